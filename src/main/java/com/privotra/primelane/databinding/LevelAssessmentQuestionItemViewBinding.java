/*
 * Binds the level_assessment_question_item_view layout, a LinearLayout root with a question label,
 * a radio group and two radio buttons, each exposed as a field. The inflate overloads inflate the
 * layout without attaching it during inflation and pass it to bind. bind looks up the four
 * children and throws a NullPointerException naming the first one that is absent.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class LevelAssessmentQuestionItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton noButton;

  @NonNull
  public final TextView questionLabel;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton yesButton;

  /**
   * Private, so bind is the only way to get an instance, and every reference it receives has
   * passed a null check.
   */
  private LevelAssessmentQuestionItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton noButton, @NonNull TextView questionLabel,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton yesButton) {
    this.rootView = rootView;
    this.noButton = noButton;
    this.questionLabel = questionLabel;
    this.radioGroup = radioGroup;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LevelAssessmentQuestionItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LevelAssessmentQuestionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left off so this returns the layout's root rather than parent. Passing true for
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.level_assessment_question_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LevelAssessmentQuestionItemViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order, noButton first, so with both radio buttons missing the error
    // names noButton and yesButton is never searched.
    missingId: {
      id = R.id.noButton;
      RadioButton noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.questionLabel;
      TextView questionLabel = ViewBindings.findChildViewById(rootView, id);
      if (questionLabel == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.yesButton;
      RadioButton yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all four lookups, so a wrong root type surfaces as
      // ClassCastException only when every child exists.
      return new LevelAssessmentQuestionItemViewBinding((LinearLayout) rootView, noButton,
          questionLabel, radioGroup, yesButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
