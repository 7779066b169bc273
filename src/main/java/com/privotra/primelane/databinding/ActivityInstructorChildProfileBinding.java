/*
 * Gives typed access to the activity_instructor_child_profile layout, whose root is a ScrollView,
 * through twenty-seven final public fields: twenty LabelTextField rows, five TextView note fields,
 * a CircleImageView avatar and the root itself. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind then fetches twenty-six descendants by id in a fixed
 * order. It either returns a fully populated instance or throws a NullPointerException naming the
 * first id it did not find. The scrollView field is not looked up by id; it is the root cast to
 * ScrollView, so it and getRoot return the same object.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityInstructorChildProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LabelTextField additionalLearningSupportField;

  /**
   * Five LabelTextField rows here have a separate TextView whose name ends in NoteField. bind
   * treats each as its own required view, so the layout must contain both views of every such
   * pair.
   */
  @NonNull
  public final TextView additionalLearningSupportNoteField;

  @NonNull
  public final LabelTextField additionalSupportField;

  @NonNull
  public final TextView additionalSupportNoteField;

  @NonNull
  public final LabelTextField ageField;

  /**
   * Must be a CircleImageView in the layout. findChildViewById's result is cast to this type on
   * assignment, so a view of another class under this id throws ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final LabelTextField disabilityField;

  @NonNull
  public final TextView disabilityNoteField;

  @NonNull
  public final LabelTextField dobField;

  @NonNull
  public final LabelTextField emailField;

  @NonNull
  public final LabelTextField emergencyMobileField;

  @NonNull
  public final LabelTextField emergencyNameField;

  @NonNull
  public final LabelTextField firstNameField;

  @NonNull
  public final LabelTextField genderField;

  @NonNull
  public final LabelTextField isInterpreterField;

  @NonNull
  public final LabelTextField languageField;

  @NonNull
  public final LabelTextField lastNameField;

  @NonNull
  public final LabelTextField medicalConditionField;

  @NonNull
  public final TextView medicalNoteField;

  @NonNull
  public final LabelTextField mobileField;

  @NonNull
  public final LabelTextField ndisFundedField;

  @NonNull
  public final LabelTextField nickNameField;

  @NonNull
  public final LabelTextField photoConsentField;

  @NonNull
  public final LabelTextField relationField;

  /**
   * Filled from the root itself, not from a lookup, so it always equals getRoot().
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LabelTextField treatmentField;

  @NonNull
  public final TextView treatmentNoteField;

  /**
   * Parameters follow the alphabetical order of the fields, and bind passes its locals in that
   * same order. Many share the type LabelTextField, so swapping two would still compile; keep both
   * sides in step when editing either.
   */
  private ActivityInstructorChildProfileBinding(@NonNull ScrollView rootView,
      @NonNull LabelTextField additionalLearningSupportField,
      @NonNull TextView additionalLearningSupportNoteField,
      @NonNull LabelTextField additionalSupportField,
      @NonNull TextView additionalSupportNoteField, @NonNull LabelTextField ageField,
      @NonNull CircleImageView avatarView, @NonNull LabelTextField disabilityField,
      @NonNull TextView disabilityNoteField, @NonNull LabelTextField dobField,
      @NonNull LabelTextField emailField, @NonNull LabelTextField emergencyMobileField,
      @NonNull LabelTextField emergencyNameField, @NonNull LabelTextField firstNameField,
      @NonNull LabelTextField genderField, @NonNull LabelTextField isInterpreterField,
      @NonNull LabelTextField languageField, @NonNull LabelTextField lastNameField,
      @NonNull LabelTextField medicalConditionField, @NonNull TextView medicalNoteField,
      @NonNull LabelTextField mobileField, @NonNull LabelTextField ndisFundedField,
      @NonNull LabelTextField nickNameField, @NonNull LabelTextField photoConsentField,
      @NonNull LabelTextField relationField, @NonNull ScrollView scrollView,
      @NonNull LabelTextField treatmentField, @NonNull TextView treatmentNoteField) {
    this.rootView = rootView;
    this.additionalLearningSupportField = additionalLearningSupportField;
    this.additionalLearningSupportNoteField = additionalLearningSupportNoteField;
    this.additionalSupportField = additionalSupportField;
    this.additionalSupportNoteField = additionalSupportNoteField;
    this.ageField = ageField;
    this.avatarView = avatarView;
    this.disabilityField = disabilityField;
    this.disabilityNoteField = disabilityNoteField;
    this.dobField = dobField;
    this.emailField = emailField;
    this.emergencyMobileField = emergencyMobileField;
    this.emergencyNameField = emergencyNameField;
    this.firstNameField = firstNameField;
    this.genderField = genderField;
    this.isInterpreterField = isInterpreterField;
    this.languageField = languageField;
    this.lastNameField = lastNameField;
    this.medicalConditionField = medicalConditionField;
    this.medicalNoteField = medicalNoteField;
    this.mobileField = mobileField;
    this.ndisFundedField = ndisFundedField;
    this.nickNameField = nickNameField;
    this.photoConsentField = photoConsentField;
    this.relationField = relationField;
    this.scrollView = scrollView;
    this.treatmentField = treatmentField;
    this.treatmentNoteField = treatmentNoteField;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView instance as scrollView.
    return rootView;
  }

  @NonNull
  public static ActivityInstructorChildProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without container layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructorChildProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the root is added by addView below
    // instead. A true flag therefore needs a non-null parent, and bind always receives the root
    // itself.
    View root = inflater.inflate(R.layout.activity_instructor_child_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstructorChildProfileBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the field order above. When several views are absent, only the earliest is
    // reported; for example, additionalLearningSupportField is named before avatarView.
    missingId: {
      id = R.id.additionalLearningSupportField;
      // findChildViewById returns null when no descendant of rootView carries this id, which sends
      // control to the throw below.
      LabelTextField additionalLearningSupportField = ViewBindings.findChildViewById(rootView, id);
      if (additionalLearningSupportField == null) {
        break missingId;
      }

      id = R.id.additionalLearningSupportNoteField;
      TextView additionalLearningSupportNoteField = ViewBindings.findChildViewById(rootView, id);
      if (additionalLearningSupportNoteField == null) {
        break missingId;
      }

      id = R.id.additionalSupportField;
      LabelTextField additionalSupportField = ViewBindings.findChildViewById(rootView, id);
      if (additionalSupportField == null) {
        break missingId;
      }

      id = R.id.additionalSupportNoteField;
      TextView additionalSupportNoteField = ViewBindings.findChildViewById(rootView, id);
      if (additionalSupportNoteField == null) {
        break missingId;
      }

      id = R.id.ageField;
      LabelTextField ageField = ViewBindings.findChildViewById(rootView, id);
      if (ageField == null) {
        break missingId;
      }

      id = R.id.avatarView;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.disabilityField;
      LabelTextField disabilityField = ViewBindings.findChildViewById(rootView, id);
      if (disabilityField == null) {
        break missingId;
      }

      id = R.id.disabilityNoteField;
      TextView disabilityNoteField = ViewBindings.findChildViewById(rootView, id);
      if (disabilityNoteField == null) {
        break missingId;
      }

      id = R.id.dobField;
      LabelTextField dobField = ViewBindings.findChildViewById(rootView, id);
      if (dobField == null) {
        break missingId;
      }

      id = R.id.emailField;
      LabelTextField emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.emergencyMobileField;
      LabelTextField emergencyMobileField = ViewBindings.findChildViewById(rootView, id);
      if (emergencyMobileField == null) {
        break missingId;
      }

      id = R.id.emergencyNameField;
      LabelTextField emergencyNameField = ViewBindings.findChildViewById(rootView, id);
      if (emergencyNameField == null) {
        break missingId;
      }

      id = R.id.firstNameField;
      LabelTextField firstNameField = ViewBindings.findChildViewById(rootView, id);
      if (firstNameField == null) {
        break missingId;
      }

      id = R.id.genderField;
      LabelTextField genderField = ViewBindings.findChildViewById(rootView, id);
      if (genderField == null) {
        break missingId;
      }

      id = R.id.isInterpreterField;
      LabelTextField isInterpreterField = ViewBindings.findChildViewById(rootView, id);
      if (isInterpreterField == null) {
        break missingId;
      }

      id = R.id.languageField;
      LabelTextField languageField = ViewBindings.findChildViewById(rootView, id);
      if (languageField == null) {
        break missingId;
      }

      id = R.id.lastNameField;
      LabelTextField lastNameField = ViewBindings.findChildViewById(rootView, id);
      if (lastNameField == null) {
        break missingId;
      }

      id = R.id.medicalConditionField;
      LabelTextField medicalConditionField = ViewBindings.findChildViewById(rootView, id);
      if (medicalConditionField == null) {
        break missingId;
      }

      id = R.id.medicalNoteField;
      TextView medicalNoteField = ViewBindings.findChildViewById(rootView, id);
      if (medicalNoteField == null) {
        break missingId;
      }

      id = R.id.mobileField;
      LabelTextField mobileField = ViewBindings.findChildViewById(rootView, id);
      if (mobileField == null) {
        break missingId;
      }

      id = R.id.ndisFundedField;
      LabelTextField ndisFundedField = ViewBindings.findChildViewById(rootView, id);
      if (ndisFundedField == null) {
        break missingId;
      }

      id = R.id.nickNameField;
      LabelTextField nickNameField = ViewBindings.findChildViewById(rootView, id);
      if (nickNameField == null) {
        break missingId;
      }

      id = R.id.photoConsentField;
      LabelTextField photoConsentField = ViewBindings.findChildViewById(rootView, id);
      if (photoConsentField == null) {
        break missingId;
      }

      id = R.id.relationField;
      LabelTextField relationField = ViewBindings.findChildViewById(rootView, id);
      if (relationField == null) {
        break missingId;
      }

      // Taken from the root without any lookup, so it cannot be missing the way the others can.
      // The cast throws ClassCastException if the root is not a ScrollView, and this happens after
      // relationField is checked but before treatmentField.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.treatmentField;
      LabelTextField treatmentField = ViewBindings.findChildViewById(rootView, id);
      if (treatmentField == null) {
        break missingId;
      }

      id = R.id.treatmentNoteField;
      TextView treatmentNoteField = ViewBindings.findChildViewById(rootView, id);
      if (treatmentNoteField == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; it refers to the same object already
      // held in scrollView.
      return new ActivityInstructorChildProfileBinding((ScrollView) rootView,
          additionalLearningSupportField, additionalLearningSupportNoteField,
          additionalSupportField, additionalSupportNoteField, ageField, avatarView,
          disabilityField, disabilityNoteField, dobField, emailField, emergencyMobileField,
          emergencyNameField, firstNameField, genderField, isInterpreterField, languageField,
          lastNameField, medicalConditionField, medicalNoteField, mobileField, ndisFundedField,
          nickNameField, photoConsentField, relationField, scrollView, treatmentField,
          treatmentNoteField);
    }
    // Example: with every view present except ndisFundedField, id still holds
    // R.id.ndisFundedField. The message ends with a resource name of the form
    // package:id/ndisFundedField, and the views found earlier are discarded with no instance
    // built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
