/*
 * Binds a dialog layout with a LinearLayout root to seven children: the ageLabel, nameLabel and
 * studentNameLabel text views, a LabelTextField named dobField, a scroll view, and save and cancel
 * RoundThemeButton instances. The inflate overloads inflate the layout, optionally add it to a
 * parent, and pass the root to bind. bind looks up each child by ID and returns a binding only
 * when all of them are present. The first absent child stops the search and is reported in a
 * NullPointerException.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class DialogSessionConfirmationSetStudentDobBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final RoundThemeButton cancelButton;

  @NonNull
  public final ScrollView detailScrollView;

  @NonNull
  public final LabelTextField dobField;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final RoundThemeButton saveButton;

  @NonNull
  public final TextView studentNameLabel;

  /**
   * Only bind constructs instances, after confirming that each argument is non-null.
   */
  private DialogSessionConfirmationSetStudentDobBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ageLabel, @NonNull RoundThemeButton cancelButton,
      @NonNull ScrollView detailScrollView, @NonNull LabelTextField dobField,
      @NonNull TextView nameLabel, @NonNull RoundThemeButton saveButton,
      @NonNull TextView studentNameLabel) {
    this.rootView = rootView;
    this.ageLabel = ageLabel;
    this.cancelButton = cancelButton;
    this.detailScrollView = detailScrollView;
    this.dobField = dobField;
    this.nameLabel = nameLabel;
    this.saveButton = saveButton;
    this.studentNameLabel = studentNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSessionConfirmationSetStudentDobBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSessionConfirmationSetStudentDobBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. When attachToParent is true the root is added by addView, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_session_confirmation_set_student_dob, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSessionConfirmationSetStudentDobBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // id is reassigned before each lookup and read only after a break, so it names the absent
    // view. For example, a layout lacking only dobField breaks at that step with id equal to
    // R.id.dobField, and nameLabel and the views after it are never looked up.
    missingId: {
      id = R.id.ageLabel;
      TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.detailScrollView;
      ScrollView detailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailScrollView == null) {
        break missingId;
      }

      id = R.id.dobField;
      LabelTextField dobField = ViewBindings.findChildViewById(rootView, id);
      if (dobField == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.saveButton;
      RoundThemeButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a LinearLayout; otherwise all seven
      // references are set.
      return new DialogSessionConfirmationSetStudentDobBinding((LinearLayout) rootView, ageLabel,
          cancelButton, detailScrollView, dobField, nameLabel, saveButton, studentNameLabel);
    }
    // Only reachable through a break, so id always holds the ID of the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
