/*
 * Binds a dialog for picking a student while confirming a session. Under its LinearLayout root are
 * a name label, a LabelSpinner, a scroll view, and add-student, cancel and continue buttons of
 * type RoundThemeButton. The inflate overloads build the view tree and pass its root to bind,
 * which can also be used on a tree inflated elsewhere. bind finds each child by ID in a fixed
 * order. It either returns a binding with all six references set or throws NullPointerException
 * naming the first missing ID.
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
import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class DialogSessionConfirmationSelectStudentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton addStudentButton;

  @NonNull
  public final RoundThemeButton cancelButton;

  @NonNull
  public final RoundThemeButton continueButton;

  @NonNull
  public final ScrollView detailScrollView;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final LabelSpinner studentSpinner;

  /**
   * Private, because bind is the only caller and passes views it has already null-checked.
   */
  private DialogSessionConfirmationSelectStudentBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton addStudentButton, @NonNull RoundThemeButton cancelButton,
      @NonNull RoundThemeButton continueButton, @NonNull ScrollView detailScrollView,
      @NonNull TextView nameLabel, @NonNull LabelSpinner studentSpinner) {
    this.rootView = rootView;
    this.addStudentButton = addStudentButton;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.detailScrollView = detailScrollView;
    this.nameLabel = nameLabel;
    this.studentSpinner = studentSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSessionConfirmationSelectStudentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach set to false, so the result is unattached and its
    // root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSessionConfirmationSelectStudentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attaching, when requested, happens through addView. That call
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_session_confirmation_select_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSessionConfirmationSelectStudentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // The three buttons are looked up first, then the scroll view, label and spinner. For example,
    // with continueButton and studentSpinner both missing, the message names continueButton.
    missingId: {
      id = R.id.addStudentButton;
      RoundThemeButton addStudentButton = ViewBindings.findChildViewById(rootView, id);
      if (addStudentButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      RoundThemeButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.detailScrollView;
      ScrollView detailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailScrollView == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.studentSpinner;
      LabelSpinner studentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (studentSpinner == null) {
        break missingId;
      }

      return new DialogSessionConfirmationSelectStudentBinding((LinearLayout) rootView,
          addStudentButton, cancelButton, continueButton, detailScrollView, nameLabel,
          studentSpinner);
    }
    // getResourceName turns the numeric id into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
