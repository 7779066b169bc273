/*
 * Wraps one set row of the exercise info layout: a set number label plus three field-and-label
 * pairs for reps, time and weight, all under a LinearLayout root. inflate hands the inflated root
 * to bind, which looks up all seven children in a fixed order and builds the binding only when
 * every one is found. Otherwise it throws at the first gap, so each public field is non-null on
 * any binding that exists.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WorkoutExerciseInfoSetItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Editable input for reps, typed as AppCompatEditText; the layout's view with this id must be
   * that class or a subclass for the lookup's cast to succeed.
   */
  @NonNull
  public final AppCompatEditText repsField;

  @NonNull
  public final TextView repsLabel;

  @NonNull
  public final TextView setNoLabel;

  @NonNull
  public final AppCompatEditText timeField;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final AppCompatEditText weightField;

  @NonNull
  public final TextView weightLabel;

  private WorkoutExerciseInfoSetItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText repsField, @NonNull TextView repsLabel,
      @NonNull TextView setNoLabel, @NonNull AppCompatEditText timeField,
      @NonNull TextView timeLabel, @NonNull AppCompatEditText weightField,
      @NonNull TextView weightLabel) {
    this.rootView = rootView;
    this.repsField = repsField;
    this.repsLabel = repsLabel;
    this.setNoLabel = setNoLabel;
    this.timeField = timeField;
    this.timeLabel = timeLabel;
    this.weightField = weightField;
    this.weightLabel = weightLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutExerciseInfoSetItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached variant; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutExerciseInfoSetItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row root; attaching is done by hand
    // afterwards.
    View root = inflater.inflate(R.layout.workout_exercise_info_set_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutExerciseInfoSetItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run repsField, repsLabel, setNoLabel, timeField, timeLabel, weightField,
    // weightLabel; if timeField and weightLabel are both missing, only timeField is reported.
    missingId: {
      id = R.id.repsField;
      AppCompatEditText repsField = ViewBindings.findChildViewById(rootView, id);
      if (repsField == null) {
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

      id = R.id.timeField;
      // Like the other two fields, this fails with ClassCastException rather than a null break
      // when the id exists but on a different view class.
      AppCompatEditText timeField = ViewBindings.findChildViewById(rootView, id);
      if (timeField == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.weightField;
      AppCompatEditText weightField = ViewBindings.findChildViewById(rootView, id);
      if (weightField == null) {
        break missingId;
      }

      id = R.id.weightLabel;
      TextView weightLabel = ViewBindings.findChildViewById(rootView, id);
      if (weightLabel == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root cast to LinearLayout happens last.
      return new WorkoutExerciseInfoSetItemViewBinding((LinearLayout) rootView, repsField,
          repsLabel, setNoLabel, timeField, timeLabel, weightField, weightLabel);
    }
    // Example: a missing weightLabel leaves id at R.id.weightLabel, and the message ends with its
    // package:id/weightLabel name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
