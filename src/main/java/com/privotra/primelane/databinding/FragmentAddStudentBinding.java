/*
 * Gives typed, non-null references to the controls of the add-student layout, so callers reach
 * each control without looking it up again. Control enters through either inflate method: it
 * inflates R.layout.fragment_add_student, may add it to a parent, and hands the root to bind. bind
 * can also be called on a view that is already inflated. bind looks up each required child by id
 * in a fixed order and throws as soon as one is absent; the private constructor runs only after
 * every lookup has succeeded. The root must be a LinearLayout, and an instance holds nothing but
 * final view references.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class FragmentAddStudentBinding implements ViewBinding {
  /**
   * The top view of the layout, kept private and exposed through getRoot; bind sets it by casting
   * its argument to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton addStudentButton;

  @NonNull
  public final LinearLayout additionalSupportLayout;

  @NonNull
  public final RadioButton additionalSupportNoButton;

  @NonNull
  public final EditText additionalSupportNoteField;

  @NonNull
  public final RadioGroup additionalSupportRadioGroup;

  @NonNull
  public final RadioButton additionalSupportYesButton;

  @NonNull
  public final LabelTextField ageField;

  /**
   * Typed as a plain View rather than a button class, so callers get only View methods, such as
   * click listeners, unless they cast it.
   */
  @NonNull
  public final View cancelButton;

  @NonNull
  public final ImageView cancelButtonIcon;

  @NonNull
  public final EditText disabilityNoteField;

  @NonNull
  public final LabelSpinner disabilitySpinner;

  @NonNull
  public final LabelTextField dobField;

  @NonNull
  public final LabelTextField emailField;

  @NonNull
  public final LabelTextField emergencyNameField;

  @NonNull
  public final LabelTextField emergencyPhoneField;

  @NonNull
  public final RadioButton female;

  @NonNull
  public final LabelTextField firstNameField;

  @NonNull
  public final TextView fragmentLoginAlert;

  @NonNull
  public final RadioGroup genderRadioGroup;

  @NonNull
  public final LabelSpinner genderSpinner;

  @NonNull
  public final LabelTextField lastNameField;

  @NonNull
  public final LinearLayout learningSupportLayout;

  @NonNull
  public final RadioButton learningSupportNoButton;

  @NonNull
  public final EditText learningSupportNoteField;

  @NonNull
  public final RadioGroup learningSupportRadioGroup;

  @NonNull
  public final RadioButton learningSupportYesButton;

  @NonNull
  public final RadioButton male;

  @NonNull
  public final LinearLayout medicalConditionLayout;

  @NonNull
  public final RadioButton medicalNoButton;

  @NonNull
  public final EditText medicalNoteField;

  @NonNull
  public final RadioGroup medicalRadioGroup;

  @NonNull
  public final RadioButton medicalYesButton;

  @NonNull
  public final LabelTextField mobileField;

  /**
   * Bound from R.id.ndisFundedCB and kept under that name; like every field here, it is non-null
   * once construction has finished.
   */
  @NonNull
  public final CheckBox ndisFundedCB;

  @NonNull
  public final RadioButton photoConsentNoButton;

  @NonNull
  public final RadioGroup photoConsentRadioGroup;

  @NonNull
  public final RadioButton photoConsentYesButton;

  @NonNull
  public final Button printButton;

  @NonNull
  public final LabelSpinner relationSpinner;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final EditText treatmentNoteField;

  @NonNull
  public final LinearLayout treatmentPlanLayout;

  @NonNull
  public final RadioButton treatmentPlanNoButton;

  @NonNull
  public final RadioGroup treatmentPlanRadioGroup;

  @NonNull
  public final RadioButton treatmentPlanYesButton;

  /**
   * Private, so instances come only from bind, and by then every argument has been checked for
   * null; adding a view means changing this signature, the field list and the call at the end of
   * bind together.
   */
  private FragmentAddStudentBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton addStudentButton, @NonNull LinearLayout additionalSupportLayout,
      @NonNull RadioButton additionalSupportNoButton,
      @NonNull EditText additionalSupportNoteField,
      @NonNull RadioGroup additionalSupportRadioGroup,
      @NonNull RadioButton additionalSupportYesButton, @NonNull LabelTextField ageField,
      @NonNull View cancelButton, @NonNull ImageView cancelButtonIcon,
      @NonNull EditText disabilityNoteField, @NonNull LabelSpinner disabilitySpinner,
      @NonNull LabelTextField dobField, @NonNull LabelTextField emailField,
      @NonNull LabelTextField emergencyNameField, @NonNull LabelTextField emergencyPhoneField,
      @NonNull RadioButton female, @NonNull LabelTextField firstNameField,
      @NonNull TextView fragmentLoginAlert, @NonNull RadioGroup genderRadioGroup,
      @NonNull LabelSpinner genderSpinner, @NonNull LabelTextField lastNameField,
      @NonNull LinearLayout learningSupportLayout, @NonNull RadioButton learningSupportNoButton,
      @NonNull EditText learningSupportNoteField, @NonNull RadioGroup learningSupportRadioGroup,
      @NonNull RadioButton learningSupportYesButton, @NonNull RadioButton male,
      @NonNull LinearLayout medicalConditionLayout, @NonNull RadioButton medicalNoButton,
      @NonNull EditText medicalNoteField, @NonNull RadioGroup medicalRadioGroup,
      @NonNull RadioButton medicalYesButton, @NonNull LabelTextField mobileField,
      @NonNull CheckBox ndisFundedCB, @NonNull RadioButton photoConsentNoButton,
      @NonNull RadioGroup photoConsentRadioGroup, @NonNull RadioButton photoConsentYesButton,
      @NonNull Button printButton, @NonNull LabelSpinner relationSpinner,
      @NonNull TextView titleView, @NonNull RelativeLayout topBar,
      @NonNull EditText treatmentNoteField, @NonNull LinearLayout treatmentPlanLayout,
      @NonNull RadioButton treatmentPlanNoButton, @NonNull RadioGroup treatmentPlanRadioGroup,
      @NonNull RadioButton treatmentPlanYesButton) {
    // Stores the references exactly as passed, with no checks of its own, because bind has already
    // rejected a missing view before reaching this point.
    this.rootView = rootView;
    this.addStudentButton = addStudentButton;
    this.additionalSupportLayout = additionalSupportLayout;
    this.additionalSupportNoButton = additionalSupportNoButton;
    this.additionalSupportNoteField = additionalSupportNoteField;
    this.additionalSupportRadioGroup = additionalSupportRadioGroup;
    this.additionalSupportYesButton = additionalSupportYesButton;
    this.ageField = ageField;
    this.cancelButton = cancelButton;
    this.cancelButtonIcon = cancelButtonIcon;
    this.disabilityNoteField = disabilityNoteField;
    this.disabilitySpinner = disabilitySpinner;
    this.dobField = dobField;
    this.emailField = emailField;
    this.emergencyNameField = emergencyNameField;
    this.emergencyPhoneField = emergencyPhoneField;
    this.female = female;
    this.firstNameField = firstNameField;
    this.fragmentLoginAlert = fragmentLoginAlert;
    this.genderRadioGroup = genderRadioGroup;
    this.genderSpinner = genderSpinner;
    this.lastNameField = lastNameField;
    this.learningSupportLayout = learningSupportLayout;
    this.learningSupportNoButton = learningSupportNoButton;
    this.learningSupportNoteField = learningSupportNoteField;
    this.learningSupportRadioGroup = learningSupportRadioGroup;
    this.learningSupportYesButton = learningSupportYesButton;
    this.male = male;
    this.medicalConditionLayout = medicalConditionLayout;
    this.medicalNoButton = medicalNoButton;
    this.medicalNoteField = medicalNoteField;
    this.medicalRadioGroup = medicalRadioGroup;
    this.medicalYesButton = medicalYesButton;
    this.mobileField = mobileField;
    this.ndisFundedCB = ndisFundedCB;
    this.photoConsentNoButton = photoConsentNoButton;
    this.photoConsentRadioGroup = photoConsentRadioGroup;
    this.photoConsentYesButton = photoConsentYesButton;
    this.printButton = printButton;
    this.relationSpinner = relationSpinner;
    this.titleView = titleView;
    this.topBar = topBar;
    this.treatmentNoteField = treatmentNoteField;
    this.treatmentPlanLayout = treatmentPlanLayout;
    this.treatmentPlanNoButton = treatmentPlanNoButton;
    this.treatmentPlanRadioGroup = treatmentPlanRadioGroup;
    this.treatmentPlanYesButton = treatmentPlanYesButton;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods without
   * a cast; it is the same view that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the layout attributes on the root element are not
   * given parent-derived LayoutParams; use the three-argument form when the parent is known.
   */
  @NonNull
  public static FragmentAddStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the code calls parent.addView
   * directly. When it is false, parent may be null or non-null and only shapes the root's
   * LayoutParams.
   */
  @NonNull
  public static FragmentAddStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when parent is given, so the inflater returns the
    // layout's own root rather than the parent; the parent is still used to build the root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.fragment_add_student, parent, false);
    if (attachToParent) {
      // Attaches by hand after inflation, which keeps root pointing at the inflated layout, which
      // is what bind must receive.
      parent.addView(root);
    }
    // Binding happens after any attachment, so if a required view is missing the exception is
    // thrown with the root already added to the parent.
    return bind(root);
  }

  /**
   * Finds each child through ViewBindings.findChildViewById under rootView and reports only the
   * first missing id in the order below, even if several are absent. For example, if every view up
   * to cancelButton exists but cancel_button_icon does not, id still holds R.id.cancel_button_icon
   * at the break, and the message ends with a resource name of the form
   * package:id/cancel_button_icon.
   */
  @NonNull
  public static FragmentAddStudentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each check below leaves id set to the lookup that just failed. The return at the end of the
    // block is therefore reached only when no break happened, and the code after the block is
    // reached only after a break.
    missingId: {
      id = R.id.addStudentButton;
      // The lookup returns whatever type the assignment expects, so a view with this id but an
      // unrelated class fails here with a ClassCastException rather than being reported as
      // missing.
      RoundThemeButton addStudentButton = ViewBindings.findChildViewById(rootView, id);
      if (addStudentButton == null) {
        break missingId;
      }

      id = R.id.additionalSupportLayout;
      LinearLayout additionalSupportLayout = ViewBindings.findChildViewById(rootView, id);
      if (additionalSupportLayout == null) {
        break missingId;
      }

      id = R.id.additionalSupportNoButton;
      RadioButton additionalSupportNoButton = ViewBindings.findChildViewById(rootView, id);
      if (additionalSupportNoButton == null) {
        break missingId;
      }

      id = R.id.additionalSupportNoteField;
      EditText additionalSupportNoteField = ViewBindings.findChildViewById(rootView, id);
      if (additionalSupportNoteField == null) {
        break missingId;
      }

      id = R.id.additionalSupportRadioGroup;
      RadioGroup additionalSupportRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (additionalSupportRadioGroup == null) {
        break missingId;
      }

      id = R.id.additionalSupportYesButton;
      RadioButton additionalSupportYesButton = ViewBindings.findChildViewById(rootView, id);
      if (additionalSupportYesButton == null) {
        break missingId;
      }

      id = R.id.ageField;
      LabelTextField ageField = ViewBindings.findChildViewById(rootView, id);
      if (ageField == null) {
        break missingId;
      }

      // The declared type is View, so any view carrying this id satisfies the lookup regardless of
      // its class.
      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The field name is derived from the snake-case id, so the view is found by
      // R.id.cancel_button_icon whatever the field is called.
      id = R.id.cancel_button_icon;
      ImageView cancelButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelButtonIcon == null) {
        break missingId;
      }

      id = R.id.disabilityNoteField;
      EditText disabilityNoteField = ViewBindings.findChildViewById(rootView, id);
      if (disabilityNoteField == null) {
        break missingId;
      }

      id = R.id.disabilitySpinner;
      LabelSpinner disabilitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (disabilitySpinner == null) {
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

      id = R.id.emergencyNameField;
      LabelTextField emergencyNameField = ViewBindings.findChildViewById(rootView, id);
      if (emergencyNameField == null) {
        break missingId;
      }

      id = R.id.emergencyPhoneField;
      LabelTextField emergencyPhoneField = ViewBindings.findChildViewById(rootView, id);
      if (emergencyPhoneField == null) {
        break missingId;
      }

      id = R.id.female;
      RadioButton female = ViewBindings.findChildViewById(rootView, id);
      if (female == null) {
        break missingId;
      }

      id = R.id.firstNameField;
      LabelTextField firstNameField = ViewBindings.findChildViewById(rootView, id);
      if (firstNameField == null) {
        break missingId;
      }

      // The id is looked up as it stands in the resources, and the name of the bound field is
      // taken from it.
      id = R.id.fragment_login_alert;
      TextView fragmentLoginAlert = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginAlert == null) {
        break missingId;
      }

      id = R.id.genderRadioGroup;
      RadioGroup genderRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (genderRadioGroup == null) {
        break missingId;
      }

      id = R.id.genderSpinner;
      LabelSpinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.id.lastNameField;
      LabelTextField lastNameField = ViewBindings.findChildViewById(rootView, id);
      if (lastNameField == null) {
        break missingId;
      }

      id = R.id.learningSupportLayout;
      LinearLayout learningSupportLayout = ViewBindings.findChildViewById(rootView, id);
      if (learningSupportLayout == null) {
        break missingId;
      }

      id = R.id.learningSupportNoButton;
      RadioButton learningSupportNoButton = ViewBindings.findChildViewById(rootView, id);
      if (learningSupportNoButton == null) {
        break missingId;
      }

      id = R.id.learningSupportNoteField;
      EditText learningSupportNoteField = ViewBindings.findChildViewById(rootView, id);
      if (learningSupportNoteField == null) {
        break missingId;
      }

      id = R.id.learningSupportRadioGroup;
      RadioGroup learningSupportRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (learningSupportRadioGroup == null) {
        break missingId;
      }

      id = R.id.learningSupportYesButton;
      RadioButton learningSupportYesButton = ViewBindings.findChildViewById(rootView, id);
      if (learningSupportYesButton == null) {
        break missingId;
      }

      id = R.id.male;
      RadioButton male = ViewBindings.findChildViewById(rootView, id);
      if (male == null) {
        break missingId;
      }

      id = R.id.medicalConditionLayout;
      LinearLayout medicalConditionLayout = ViewBindings.findChildViewById(rootView, id);
      if (medicalConditionLayout == null) {
        break missingId;
      }

      id = R.id.medicalNoButton;
      RadioButton medicalNoButton = ViewBindings.findChildViewById(rootView, id);
      if (medicalNoButton == null) {
        break missingId;
      }

      id = R.id.medicalNoteField;
      EditText medicalNoteField = ViewBindings.findChildViewById(rootView, id);
      if (medicalNoteField == null) {
        break missingId;
      }

      id = R.id.medicalRadioGroup;
      RadioGroup medicalRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (medicalRadioGroup == null) {
        break missingId;
      }

      id = R.id.medicalYesButton;
      RadioButton medicalYesButton = ViewBindings.findChildViewById(rootView, id);
      if (medicalYesButton == null) {
        break missingId;
      }

      id = R.id.mobileField;
      LabelTextField mobileField = ViewBindings.findChildViewById(rootView, id);
      if (mobileField == null) {
        break missingId;
      }

      // A view with this id that is not a CheckBox fails the assignment with a ClassCastException,
      // not with the missing-view message.
      id = R.id.ndisFundedCB;
      CheckBox ndisFundedCB = ViewBindings.findChildViewById(rootView, id);
      if (ndisFundedCB == null) {
        break missingId;
      }

      id = R.id.photoConsentNoButton;
      RadioButton photoConsentNoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoConsentNoButton == null) {
        break missingId;
      }

      id = R.id.photoConsentRadioGroup;
      RadioGroup photoConsentRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (photoConsentRadioGroup == null) {
        break missingId;
      }

      id = R.id.photoConsentYesButton;
      RadioButton photoConsentYesButton = ViewBindings.findChildViewById(rootView, id);
      if (photoConsentYesButton == null) {
        break missingId;
      }

      // Typed as Button, so a RoundThemeButton or other Button subclass with this id would also
      // bind here.
      id = R.id.print_button;
      Button printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.relationSpinner;
      LabelSpinner relationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (relationSpinner == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.treatmentNoteField;
      EditText treatmentNoteField = ViewBindings.findChildViewById(rootView, id);
      if (treatmentNoteField == null) {
        break missingId;
      }

      id = R.id.treatmentPlanLayout;
      LinearLayout treatmentPlanLayout = ViewBindings.findChildViewById(rootView, id);
      if (treatmentPlanLayout == null) {
        break missingId;
      }

      id = R.id.treatmentPlanNoButton;
      RadioButton treatmentPlanNoButton = ViewBindings.findChildViewById(rootView, id);
      if (treatmentPlanNoButton == null) {
        break missingId;
      }

      id = R.id.treatmentPlanRadioGroup;
      RadioGroup treatmentPlanRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (treatmentPlanRadioGroup == null) {
        break missingId;
      }

      // This is the last lookup; when it succeeds, control falls through to the constructor call
      // with every local known to be non-null.
      id = R.id.treatmentPlanYesButton;
      RadioButton treatmentPlanYesButton = ViewBindings.findChildViewById(rootView, id);
      if (treatmentPlanYesButton == null) {
        break missingId;
      }

      // The root is cast only after all child lookups succeed. A root of another type therefore
      // surfaces as a ClassCastException, and only when no child is missing.
      return new FragmentAddStudentBinding((LinearLayout) rootView, addStudentButton,
          additionalSupportLayout, additionalSupportNoButton, additionalSupportNoteField,
          additionalSupportRadioGroup, additionalSupportYesButton, ageField, cancelButton,
          cancelButtonIcon, disabilityNoteField, disabilitySpinner, dobField, emailField,
          emergencyNameField, emergencyPhoneField, female, firstNameField, fragmentLoginAlert,
          genderRadioGroup, genderSpinner, lastNameField, learningSupportLayout,
          learningSupportNoButton, learningSupportNoteField, learningSupportRadioGroup,
          learningSupportYesButton, male, medicalConditionLayout, medicalNoButton, medicalNoteField,
          medicalRadioGroup, medicalYesButton, mobileField, ndisFundedCB, photoConsentNoButton,
          photoConsentRadioGroup, photoConsentYesButton, printButton, relationSpinner, titleView,
          topBar, treatmentNoteField, treatmentPlanLayout, treatmentPlanNoButton,
          treatmentPlanRadioGroup, treatmentPlanYesButton);
    }
    // Reached only through a break; converts the failing numeric id into its resource name, so the
    // message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the name of that view, so
    // callers cannot tell it apart from other null errors by type alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
