/*
 * Wraps the exercise header layout, a LinearLayout root with one required name label. inflate
 * passes the inflated root to bind, which finds the label or throws naming its id.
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

public final class WorkoutExerciseHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameLabel;

  private WorkoutExerciseHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutExerciseHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutExerciseHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root, not the parent, is returned and bound.
    View root = inflater.inflate(R.layout.workout_exercise_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutExerciseHeaderViewBinding bind(@NonNull View rootView) {
    // With a single child to check, the failure is thrown inline instead of breaking out of a
    // labelled block.
    int id = R.id.nameLabel;
    TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
    if (nameLabel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new WorkoutExerciseHeaderViewBinding((LinearLayout) rootView, nameLabel);
  }
}
