/*
 * Binds the student_assessment_list_header layout, a LinearLayout root with a label text, an icon
 * image and a plain separator view. Both inflate overloads delegate to bind. bind looks up the
 * three children in a fixed order and either builds the binding or throws, naming the first absent
 * id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class StudentAssessmentListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childCompetencyNameLabel;

  @NonNull
  public final ImageView dashIcon;

  /**
   * Held as a plain View, so a view of any type with this id is accepted.
   */
  @NonNull
  public final View separateLine;

  private StudentAssessmentListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView childCompetencyNameLabel, @NonNull ImageView dashIcon,
      @NonNull View separateLine) {
    this.rootView = rootView;
    this.childCompetencyNameLabel = childCompetencyNameLabel;
    this.dashIcon = dashIcon;
    this.separateLine = separateLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentAssessmentListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentAssessmentListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still applies the parent's layout params. attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.student_assessment_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentAssessmentListHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failure reports the missing one.
    int id;
    // Lookups run childCompetencyNameLabel, then dashIcon, then separateLine. If the label is
    // found but dashIcon is not, the break leaves id at R.id.dashIcon, so the message names
    // dashIcon even if separateLine is also gone.
    missingId: {
      id = R.id.childCompetencyNameLabel;
      TextView childCompetencyNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (childCompetencyNameLabel == null) {
        break missingId;
      }

      id = R.id.dashIcon;
      ImageView dashIcon = ViewBindings.findChildViewById(rootView, id);
      if (dashIcon == null) {
        break missingId;
      }

      id = R.id.separateLine;
      View separateLine = ViewBindings.findChildViewById(rootView, id);
      if (separateLine == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a LinearLayout.
      return new StudentAssessmentListHeaderBinding((LinearLayout) rootView,
          childCompetencyNameLabel, dashIcon, separateLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
