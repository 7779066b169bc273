/*
 * Binds the workout_plan_item_view layout to typed fields: a LinearLayout row with a header
 * LinearLayout and day number, description and name TextViews. WorkoutPlanSwipeItemViewBinding's
 * bind passes its included planView to this class's bind. The checks here therefore also decide
 * whether a swipe row can be bound.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WorkoutPlanItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dayNumberLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final TextView nameLabel;

  private WorkoutPlanItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dayNumberLabel, @NonNull TextView descriptionLabel,
      @NonNull LinearLayout headerView, @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.dayNumberLabel = dayNumberLabel;
    this.descriptionLabel = descriptionLabel;
    this.headerView = headerView;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutPlanItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutPlanItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. It only decides whether the root is added
    // by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.workout_plan_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutPlanItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in declaration order and set id first, so the first missing view ends
    // the block with id pointing at it. If dayNumberLabel is absent, none of the other three views
    // are checked.
    missingId: {
      id = R.id.dayNumberLabel;
      TextView dayNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayNumberLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.headerView;
      LinearLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. When this class is bound from the swipe row, that
      // root is the view the row found as planView.
      return new WorkoutPlanItemViewBinding((LinearLayout) rootView, dayNumberLabel,
          descriptionLabel, headerView, nameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
