/*
 * Binds the workout_plan_list_view layout to typed fields: a LinearLayout root with a
 * SwipeRefreshLayout, a plan ListView, a ProgressBar, and a placeholder LinearLayout with an
 * ImageView. bind checks the five children in turn and reuses the root as rootLayout, so a
 * returned binding has every field set. Any absent child stops binding with a NullPointerException
 * naming that child.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WorkoutPlanListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final ListView planListView;

  @NonNull
  public final ProgressBar progressView;

  /**
   * Same object as rootView, exposed again under this name.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Found like the other children. Each lookup starts from rootView, so finding planListView does
   * not depend on it sitting inside this container.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private WorkoutPlanListViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView placeholderImage, @NonNull LinearLayout placeholderLayout,
      @NonNull ListView planListView, @NonNull ProgressBar progressView,
      @NonNull LinearLayout rootLayout, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.placeholderImage = placeholderImage;
    this.placeholderLayout = placeholderLayout;
    this.planListView = planListView;
    this.progressView = progressView;
    this.rootLayout = rootLayout;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutPlanListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutPlanListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. attachToParent only triggers the manual addView below, so it
    // must be paired with a non-null parent.
    View root = inflater.inflate(R.layout.workout_plan_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutPlanListViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set ahead of every lookup, so a break leaves it on the missing view. For example, a
    // layout lacking only swipeContainer passes the first four checks and reports swipeContainer.
    missingId: {
      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.planListView;
      ListView planListView = ViewBindings.findChildViewById(rootView, id);
      if (planListView == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // rootLayout is taken from the root without a lookup, so it needs no null check and does not
      // change id.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      return new WorkoutPlanListViewBinding((LinearLayout) rootView, placeholderImage,
          placeholderLayout, planListView, progressView, rootLayout, swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
