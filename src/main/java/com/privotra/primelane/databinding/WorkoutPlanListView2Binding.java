/*
 * Binds the workout_plan_list_view2 layout to typed fields: a LinearLayout root holding a plan
 * ListView, a ProgressBar, and a placeholder LinearLayout with an ImageView. It matches
 * WorkoutPlanListViewBinding except that it has no swipeContainer. Callers go through inflate or
 * bind, and bind returns only when all four children are found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WorkoutPlanListView2Binding implements ViewBinding {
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
   * Refers to the same LinearLayout as rootView; it is not a separate child view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private WorkoutPlanListView2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView placeholderImage, @NonNull LinearLayout placeholderLayout,
      @NonNull ListView planListView, @NonNull ProgressBar progressView,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.placeholderImage = placeholderImage;
    this.placeholderLayout = placeholderLayout;
    this.planListView = planListView;
    this.progressView = progressView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutPlanListView2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutPlanListView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call, so the parent only shapes layout parameters.
    // Adding the root to a parent happens below and requires parent to be non-null.
    View root = inflater.inflate(R.layout.workout_plan_list_view2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutPlanListView2Binding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the view being sought. A break therefore reports the first
    // absent child in the order placeholderImage, placeholderLayout, planListView, progressView.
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

      // Needs no lookup since the root is used directly. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new WorkoutPlanListView2Binding((LinearLayout) rootView, placeholderImage,
          placeholderLayout, planListView, progressView, rootLayout);
    }
    // getResourceName reports id as a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
