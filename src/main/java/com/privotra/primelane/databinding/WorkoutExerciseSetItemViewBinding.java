/*
 * Gives code typed handles to the views of one set row: a completion check box and labels for the
 * set number, reps, weight and time, all inside a LinearLayout root. The inflate methods load
 * workout_exercise_set_item_view and pass its root to bind, which can also take a root inflated
 * elsewhere. bind finds the five children in order and throws a NullPointerException naming the
 * first missing one. Otherwise it returns an object whose final fields hold the found views.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WorkoutExerciseSetItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox isCompletedCheckBox;

  @NonNull
  public final TextView repsLabel;

  @NonNull
  public final TextView setNoLabel;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView weightLabel;

  /**
   * The constructor is private, and bind calls it only after all five lookups have returned views.
   */
  private WorkoutExerciseSetItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox isCompletedCheckBox, @NonNull TextView repsLabel,
      @NonNull TextView setNoLabel, @NonNull TextView timeLabel, @NonNull TextView weightLabel) {
    this.rootView = rootView;
    this.isCompletedCheckBox = isCompletedCheckBox;
    this.repsLabel = repsLabel;
    this.setNoLabel = setNoLabel;
    this.timeLabel = timeLabel;
    this.weightLabel = weightLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutExerciseSetItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutExerciseSetItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params. false keeps the inflater from attaching, so it
    // returns the row itself rather than the parent.
    View root = inflater.inflate(R.layout.workout_exercise_set_item_view, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutExerciseSetItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view.
    missingId: {
      id = R.id.isCompletedCheckBox;
      // If a view of another class has this id, the assignment throws ClassCastException before
      // the null check runs.
      CheckBox isCompletedCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (isCompletedCheckBox == null) {
        break missingId;
      }

      id = R.id.repsLabel;
      TextView repsLabel = ViewBindings.findChildViewById(rootView, id);
      if (repsLabel == null) {
        break missingId;
      }

      id = R.id.setNoLabel;
      TextView setNoLabel = ViewBindings.findChildViewById(rootView, id);
      if (setNoLabel == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.weightLabel;
      TextView weightLabel = ViewBindings.findChildViewById(rootView, id);
      if (weightLabel == null) {
        break missingId;
      }

      return new WorkoutExerciseSetItemViewBinding((LinearLayout) rootView, isCompletedCheckBox,
          repsLabel, setNoLabel, timeLabel, weightLabel);
    }
    // For example, if only weightLabel is absent, the first four lookups pass and the fifth
    // breaks. The message then ends in id/weightLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
