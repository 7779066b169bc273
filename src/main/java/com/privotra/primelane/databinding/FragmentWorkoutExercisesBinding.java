/*
 * Gives typed access to the fragment_workout_exercises layout: a LinearLayout root with a student
 * list view and a ViewPager below it. inflate builds the tree and hands its root to bind. bind
 * casts the root, looks up both children by id, and throws naming the first one it cannot find.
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
import androidx.viewpager.widget.ViewPager;

import com.privotra.activeworld_dev.views.WorkoutSelectStudentListView;
import com.privotra.primelane.R;

public final class FragmentWorkoutExercisesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the private rootView, obtained by casting in bind rather than by id lookup.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final WorkoutSelectStudentListView studentListView;

  @NonNull
  public final ViewPager viewPager;

  private FragmentWorkoutExercisesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull WorkoutSelectStudentListView studentListView,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.studentListView = studentListView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkoutExercisesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkoutExercisesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the parent only supplies layout params, and adding is done just
    // below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_workout_exercises, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkoutExercisesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before either id is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.studentListView;
      WorkoutSelectStudentListView studentListView = ViewBindings.findChildViewById(rootView, id);
      if (studentListView == null) {
        break missingId;
      }

      // Reached only if studentListView was found. If this lookup fails, id is R.id.viewPager at
      // the break, and the exception message ends with the id/viewPager resource name.
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentWorkoutExercisesBinding((LinearLayout) rootView, rootLayout, studentListView,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
