/*
 * Binds pre_exercise_questions_item_view, a layout made of a single CheckedTextView with no
 * children to look up. bind only checks for null and casts, so rootView and text1 refer to the
 * same view object, and text or checked state set through either affects that one view.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privotra.primelane.R;

public final class PreExerciseQuestionsItemViewBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private PreExerciseQuestionsItemViewBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreExerciseQuestionsItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreExerciseQuestionsItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pre_exercise_questions_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreExerciseQuestionsItemViewBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null argument would yield a binding
    // whose fields are null instead of failing here with the parameter's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CheckedTextView checkedTextView = (CheckedTextView) rootView;

    return new PreExerciseQuestionsItemViewBinding((CheckedTextView) rootView, checkedTextView);
  }
}
