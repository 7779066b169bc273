/*
 * Binds the workout_goals_fragment layout to typed fields: two RecyclerViews and a placeholder
 * LinearLayout under a LinearLayout root. Both inflate methods end in bind, which can also be
 * given an already inflated root. bind either returns an instance holding every view or throws, so
 * a returned instance has no null fields.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WorkoutGoalsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView addGoalListView;

  @NonNull
  public final RecyclerView myGoalsListView;

  @NonNull
  public final LinearLayout placeholderLayout;

  private WorkoutGoalsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView addGoalListView, @NonNull RecyclerView myGoalsListView,
      @NonNull LinearLayout placeholderLayout) {
    this.rootView = rootView;
    this.addGoalListView = addGoalListView;
    this.myGoalsListView = myGoalsListView;
    this.placeholderLayout = placeholderLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutGoalsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutGoalsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, with attach false. Attaching is done on the
    // next lines, so when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.workout_goals_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutGoalsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so after a break id names the first absent view.
    // For example, if only myGoalsListView is missing, id is R.id.myGoalsListView when the block
    // exits.
    missingId: {
      id = R.id.addGoalListView;
      RecyclerView addGoalListView = ViewBindings.findChildViewById(rootView, id);
      if (addGoalListView == null) {
        break missingId;
      }

      id = R.id.myGoalsListView;
      RecyclerView myGoalsListView = ViewBindings.findChildViewById(rootView, id);
      if (myGoalsListView == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new WorkoutGoalsFragmentBinding((LinearLayout) rootView, addGoalListView,
          myGoalsListView, placeholderLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
