/*
 * Gives typed access to the fragment_workout_log layout, whose LinearLayout root holds a single
 * student list view. inflate builds the tree, optionally adds it to a parent, and passes the root
 * to bind. bind casts the root and finds the list view by id, throwing with its resource name if
 * it is absent.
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

public final class FragmentWorkoutLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, so getRoot and rootLayout return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final WorkoutSelectStudentListView studentListView;

  private FragmentWorkoutLogBinding(@NonNull LinearLayout rootView,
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
  public static FragmentWorkoutLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkoutLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the parent is used only for layout params. A null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_workout_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkoutLogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs first, so a root of any other type throws ClassCastException before the
      // lookup.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.studentListView;
      WorkoutSelectStudentListView studentListView = ViewBindings.findChildViewById(rootView, id);
      if (studentListView == null) {
        break missingId;
      }

      return new FragmentWorkoutLogBinding((LinearLayout) rootView, rootLayout, studentListView);
    }
    // Only reachable after the single lookup fails, so the message always names the
    // studentListView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
