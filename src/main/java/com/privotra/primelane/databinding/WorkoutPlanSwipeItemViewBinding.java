/*
 * Binds the workout_plan_swipe_item_view layout, a SwipeLayout row, to typed fields. The fields
 * are a main RelativeLayout, left and right LinearLayouts, two RoundThemeButtons, and two included
 * layouts exposed as nested bindings. bind finds each child under the root in a fixed order, and
 * for each include it binds the found view with the nested class. A failure inside an include
 * therefore surfaces before the outer lookups continue. A returned instance has every field set,
 * and swipe is the root itself.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class WorkoutPlanSwipeItemViewBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  /**
   * A nested binding rather than a View; its root is the view found under R.id.addButton.
   */
  @NonNull
  public final WorkoutAddPlanItemViewBinding addButton;

  @NonNull
  public final RoundThemeButton deleteButton;

  @NonNull
  public final RoundThemeButton inactivePlanButton;

  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * Nested WorkoutPlanItemViewBinding built from the view found under R.id.planView, giving direct
   * access to that row's labels and header.
   */
  @NonNull
  public final WorkoutPlanItemViewBinding planView;

  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final LinearLayout swipeLayoutLeft;

  @NonNull
  public final LinearLayout swipeLayoutRight;

  private WorkoutPlanSwipeItemViewBinding(@NonNull SwipeLayout rootView,
      @NonNull WorkoutAddPlanItemViewBinding addButton, @NonNull RoundThemeButton deleteButton,
      @NonNull RoundThemeButton inactivePlanButton, @NonNull RelativeLayout mainLayout,
      @NonNull WorkoutPlanItemViewBinding planView, @NonNull SwipeLayout swipe,
      @NonNull LinearLayout swipeLayoutLeft, @NonNull LinearLayout swipeLayoutRight) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.deleteButton = deleteButton;
    this.inactivePlanButton = inactivePlanButton;
    this.mainLayout = mainLayout;
    this.planView = planView;
    this.swipe = swipe;
    this.swipeLayoutLeft = swipeLayoutLeft;
    this.swipeLayoutRight = swipeLayoutRight;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutPlanSwipeItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutPlanSwipeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A true attachToParent adds the root by hand below, so parent
    // must not be null.
    View root = inflater.inflate(R.layout.workout_plan_swipe_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutPlanSwipeItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addButton;
      // The include is found as a plain View and then handed to the nested bind, which resolves
      // its inner children.
      View addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }
      WorkoutAddPlanItemViewBinding binding_addButton = WorkoutAddPlanItemViewBinding.bind(addButton);

      id = R.id.deleteButton;
      RoundThemeButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.inactivePlanButton;
      RoundThemeButton inactivePlanButton = ViewBindings.findChildViewById(rootView, id);
      if (inactivePlanButton == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.planView;
      View planView = ViewBindings.findChildViewById(rootView, id);
      if (planView == null) {
        break missingId;
      }
      // WorkoutPlanItemViewBinding.bind throws its own NullPointerException if the included row
      // lacks one of its four views, and ClassCastException if it is not a LinearLayout. Either
      // exception ends this bind before swipeLayoutLeft is checked.
      WorkoutPlanItemViewBinding binding_planView = WorkoutPlanItemViewBinding.bind(planView);

      // swipe is the root cast to SwipeLayout, so swipe and rootView are the same view, and no
      // lookup or id change is involved.
      SwipeLayout swipe = (SwipeLayout) rootView;

      id = R.id.swipeLayoutLeft;
      LinearLayout swipeLayoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayoutLeft == null) {
        break missingId;
      }

      id = R.id.swipeLayoutRight;
      LinearLayout swipeLayoutRight = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayoutRight == null) {
        break missingId;
      }

      return new WorkoutPlanSwipeItemViewBinding((SwipeLayout) rootView, binding_addButton,
          deleteButton, inactivePlanButton, mainLayout, binding_planView, swipe, swipeLayoutLeft,
          swipeLayoutRight);
    }
    // Only breaks from this method's own lookups land here, so the message names an outer id.
    // Failures inside the nested binds surface from those methods instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
