/*
 * Wraps the workout day item layout: a RelativeLayout root holding a day number label, a circular
 * progress view and an underline view. inflate hands the inflated root to bind, which resolves
 * these three children in order and throws, naming the id, at the first one missing.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.privotra.primelane.R;

public final class WorkoutDayItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dayNumberLabel;

  /**
   * A CircleProgressView from the at.grabner circleprogress library; the typed lookup casts to
   * that class.
   */
  @NonNull
  public final CircleProgressView progressView;

  /**
   * Typed as plain View, so any view class with this id is accepted without a cast failure.
   */
  @NonNull
  public final View underline;

  private WorkoutDayItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dayNumberLabel, @NonNull CircleProgressView progressView,
      @NonNull View underline) {
    this.rootView = rootView;
    this.dayNumberLabel = dayNumberLabel;
    this.progressView = progressView;
    this.underline = underline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutDayItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached variant with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutDayItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the root itself; a requested attach goes through parent.addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.workout_day_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutDayItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Order of checks is dayNumberLabel, progressView, underline; only the first missing one is
    // named.
    missingId: {
      id = R.id.dayNumberLabel;
      TextView dayNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayNumberLabel == null) {
        break missingId;
      }

      id = R.id.progressView;
      CircleProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.underline;
      View underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      return new WorkoutDayItemViewBinding((RelativeLayout) rootView, dayNumberLabel, progressView,
          underline);
    }
    // getResourceName turns the integer id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
