/*
 * Binds a layout whose only exposed view is its LinearLayout root; inflate creates the tree, and
 * bind wraps it without looking up any child views.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privotra.primelane.R;

public final class ActivityPreExerciseQuestionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityPreExerciseQuestionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreExerciseQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreExerciseQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pre_exercise_questions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreExerciseQuestionsBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only guard against a null root, and it rejects null
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout root to be a LinearLayout, otherwise a ClassCastException is
    // raised.
    return new ActivityPreExerciseQuestionsBinding((LinearLayout) rootView);
  }
}
