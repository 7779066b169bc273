/*
 * Gives typed access to the fragment_workout_plans layout: a LinearLayout root with one student
 * list view. inflate creates the view tree and passes the root to bind. bind casts the root and
 * looks up the list view by id, either building the binding or throwing with the missing id's
 * resource name.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.WorkoutSelectStudentListView;
import com.privotra.primelane.R;

public final class FragmentWorkoutPlansBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate view: bind sets it to the root cast to LinearLayout, the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final WorkoutSelectStudentListView studentListView;

  private FragmentWorkoutPlansBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull WorkoutSelectStudentListView studentListView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.studentListView = studentListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkoutPlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkoutPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView call below, not by the inflater. This keeps the
    // layout root as the inflated result, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_workout_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkoutPlansBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting before the lookup means a root that is not a LinearLayout fails with
      // ClassCastException, not the missing-view exception.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.studentListView;
      WorkoutSelectStudentListView studentListView = ViewBindings.findChildViewById(rootView, id);
      if (studentListView == null) {
        break missingId;
      }

      return new FragmentWorkoutPlansBinding((LinearLayout) rootView, rootLayout, studentListView);
    }
    // The only way to get here is a failed studentListView lookup, so id always holds that view's
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
