/*
 * Binds the activity_edit_profile layout: a root LinearLayout that holds a profile form with
 * avatar and header views, name, contact and address fields, account status icons, medical and
 * treatment-plan radio groups and action buttons, plus an included action bar that gets its own
 * nested binding. inflate builds the tree and passes it to bind. bind looks up each required child
 * in a fixed order and wraps the action bar view through ZpActionBarBinding.bind. Only after every
 * lookup passes does it call the private constructor, so no field of a returned instance is null.
 * The first missing id aborts the call with an exception naming it.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ZpActionBarBinding actionBarView;

  @NonNull
  public final RoundThemeButton addStudentButton;

  @NonNull
  public final CircleImageView avatarButtonView;

  @NonNull
  public final RelativeLayout avatarLayout;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final RoundThemeButton bookClassButton;

  @NonNull
  public final TextView btnVerify;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final EditText cityTextField;

  @NonNull
  public final EditText countryTextField;

  @NonNull
  public final ImageView customerAccountCancelled;

  @NonNull
  public final ImageView customerAccountOverDue;

  @NonNull
  public final ImageView customerAccountSuspended;

  @NonNull
  public final RoundThemeButton deleteAccountButton;

  /**
   * Points at the root itself, because bind fills it by casting the root rather than by a lookup.
   */
  @NonNull
  public final LinearLayout editProfileLinearLayout;

  @NonNull
  public final LabelTextField edtDob;

  @NonNull
  public final ImageView edtEmailVerify;

  @NonNull
  public final LabelTextField edtFirstName;

  @NonNull
  public final LabelTextField edtLastName;

  @NonNull
  public final LabelTextField edtMobile;

  @NonNull
  public final LabelTextField edtNickname;

  @NonNull
  public final EditText emailTextField;

  @NonNull
  public final LabelSpinner genderSpinner;

  /**
   * Typed as plain View, so any view class with this id passes; the only way this lookup fails is
   * when the id is absent.
   */
  @NonNull
  public final View headerBackgroundView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ProgressBar imageProgressBar;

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
  public final View pivotView;

  @NonNull
  public final EditText postcodeTextField;

  /**
   * An inner ScrollView found among the root's descendants; unlike the direct debit summary
   * binding, the root here is the LinearLayout.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button searchAddressButton;

  @NonNull
  public final RelativeLayout searchIconLayout;

  @NonNull
  public final ImageView searchIconView;

  @NonNull
  public final EditText stateTextField;

  @NonNull
  public final EditText streetTextField1;

  @NonNull
  public final EditText streetTextField2;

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
   * Private, and only bind calls it. It receives the root twice, once as rootView and once as
   * editProfileLinearLayout. Nine parameters are EditText and several others share a type, so
   * swapping two same-typed arguments at the call in bind would still compile but bind the wrong
   * views. Keep the call's order matched to this list.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ZpActionBarBinding actionBarView, @NonNull RoundThemeButton addStudentButton,
      @NonNull CircleImageView avatarButtonView, @NonNull RelativeLayout avatarLayout,
      @NonNull CircleImageView avatarView, @NonNull RoundThemeButton bookClassButton,
      @NonNull TextView btnVerify, @NonNull LabelSpinner centreSpinner,
      @NonNull EditText cityTextField, @NonNull EditText countryTextField,
      @NonNull ImageView customerAccountCancelled, @NonNull ImageView customerAccountOverDue,
      @NonNull ImageView customerAccountSuspended, @NonNull RoundThemeButton deleteAccountButton,
      @NonNull LinearLayout editProfileLinearLayout, @NonNull LabelTextField edtDob,
      @NonNull ImageView edtEmailVerify, @NonNull LabelTextField edtFirstName,
      @NonNull LabelTextField edtLastName, @NonNull LabelTextField edtMobile,
      @NonNull LabelTextField edtNickname, @NonNull EditText emailTextField,
      @NonNull LabelSpinner genderSpinner, @NonNull View headerBackgroundView,
      @NonNull RelativeLayout headerLayout, @NonNull ProgressBar imageProgressBar,
      @NonNull LinearLayout medicalConditionLayout, @NonNull RadioButton medicalNoButton,
      @NonNull EditText medicalNoteField, @NonNull RadioGroup medicalRadioGroup,
      @NonNull RadioButton medicalYesButton, @NonNull View pivotView,
      @NonNull EditText postcodeTextField, @NonNull ScrollView scrollView,
      @NonNull Button searchAddressButton, @NonNull RelativeLayout searchIconLayout,
      @NonNull ImageView searchIconView, @NonNull EditText stateTextField,
      @NonNull EditText streetTextField1, @NonNull EditText streetTextField2,
      @NonNull EditText treatmentNoteField, @NonNull LinearLayout treatmentPlanLayout,
      @NonNull RadioButton treatmentPlanNoButton, @NonNull RadioGroup treatmentPlanRadioGroup,
      @NonNull RadioButton treatmentPlanYesButton) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.addStudentButton = addStudentButton;
    this.avatarButtonView = avatarButtonView;
    this.avatarLayout = avatarLayout;
    this.avatarView = avatarView;
    this.bookClassButton = bookClassButton;
    this.btnVerify = btnVerify;
    this.centreSpinner = centreSpinner;
    this.cityTextField = cityTextField;
    this.countryTextField = countryTextField;
    this.customerAccountCancelled = customerAccountCancelled;
    this.customerAccountOverDue = customerAccountOverDue;
    this.customerAccountSuspended = customerAccountSuspended;
    this.deleteAccountButton = deleteAccountButton;
    this.editProfileLinearLayout = editProfileLinearLayout;
    this.edtDob = edtDob;
    this.edtEmailVerify = edtEmailVerify;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtMobile = edtMobile;
    this.edtNickname = edtNickname;
    this.emailTextField = emailTextField;
    this.genderSpinner = genderSpinner;
    this.headerBackgroundView = headerBackgroundView;
    this.headerLayout = headerLayout;
    this.imageProgressBar = imageProgressBar;
    this.medicalConditionLayout = medicalConditionLayout;
    this.medicalNoButton = medicalNoButton;
    this.medicalNoteField = medicalNoteField;
    this.medicalRadioGroup = medicalRadioGroup;
    this.medicalYesButton = medicalYesButton;
    this.pivotView = pivotView;
    this.postcodeTextField = postcodeTextField;
    this.scrollView = scrollView;
    this.searchAddressButton = searchAddressButton;
    this.searchIconLayout = searchIconLayout;
    this.searchIconView = searchIconView;
    this.stateTextField = stateTextField;
    this.streetTextField1 = streetTextField1;
    this.streetTextField2 = streetTextField2;
    this.treatmentNoteField = treatmentNoteField;
    this.treatmentPlanLayout = treatmentPlanLayout;
    this.treatmentPlanNoButton = treatmentPlanNoButton;
    this.treatmentPlanRadioGroup = treatmentPlanRadioGroup;
    this.treatmentPlanYesButton = treatmentPlanYesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, and the root is added manually afterwards.
    // attachToParent true needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true, the root is already in parent before bind runs. If a required
    // view is missing, the exception leaves it attached there.
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Lookups run in field-name order, and only the first failure is reported. For example, if
    // both addStudentButton and deleteAccountButton are absent, only addStudentButton's id is
    // named.
    missingId: {
      id = R.id.actionBarView;
      // Fetched as a plain View because the included layout decides its own root type; the typed
      // wrapping happens next.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so anything it throws ends this call
      // before later ids are checked and before the missing-id message below is built.
      ZpActionBarBinding binding_actionBarView = ZpActionBarBinding.bind(actionBarView);

      id = R.id.addStudentButton;
      RoundThemeButton addStudentButton = ViewBindings.findChildViewById(rootView, id);
      if (addStudentButton == null) {
        break missingId;
      }

      // The ids here are snake_case (avatar_button_view, avatar_view), while the fields are
      // camelCase. Search for the id in its snake form when changing the layout.
      id = R.id.avatar_button_view;
      CircleImageView avatarButtonView = ViewBindings.findChildViewById(rootView, id);
      if (avatarButtonView == null) {
        break missingId;
      }

      id = R.id.avatarLayout;
      RelativeLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.bookClassButton;
      RoundThemeButton bookClassButton = ViewBindings.findChildViewById(rootView, id);
      if (bookClassButton == null) {
        break missingId;
      }

      // Declared as TextView, so any TextView subclass with this id, such as a Button, also
      // satisfies the cast.
      id = R.id.btn_verify;
      TextView btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.centreSpinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.cityTextField;
      EditText cityTextField = ViewBindings.findChildViewById(rootView, id);
      if (cityTextField == null) {
        break missingId;
      }

      id = R.id.countryTextField;
      EditText countryTextField = ViewBindings.findChildViewById(rootView, id);
      if (countryTextField == null) {
        break missingId;
      }

      id = R.id.customerAccountCancelled;
      ImageView customerAccountCancelled = ViewBindings.findChildViewById(rootView, id);
      if (customerAccountCancelled == null) {
        break missingId;
      }

      id = R.id.customerAccountOverDue;
      ImageView customerAccountOverDue = ViewBindings.findChildViewById(rootView, id);
      if (customerAccountOverDue == null) {
        break missingId;
      }

      id = R.id.customerAccountSuspended;
      ImageView customerAccountSuspended = ViewBindings.findChildViewById(rootView, id);
      if (customerAccountSuspended == null) {
        break missingId;
      }

      id = R.id.deleteAccountButton;
      RoundThemeButton deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      // There is no lookup and no break here. findChildViewById searches only descendants, never
      // the root itself, so the root is cast directly. A root that is not a LinearLayout throws
      // ClassCastException at this point, after fourteen lookups have already succeeded. id is not
      // updated.
      LinearLayout editProfileLinearLayout = (LinearLayout) rootView;

      id = R.id.edt_dob;
      LabelTextField edtDob = ViewBindings.findChildViewById(rootView, id);
      if (edtDob == null) {
        break missingId;
      }

      id = R.id.edt_email_verify;
      ImageView edtEmailVerify = ViewBindings.findChildViewById(rootView, id);
      if (edtEmailVerify == null) {
        break missingId;
      }

      id = R.id.edt_first_name;
      LabelTextField edtFirstName = ViewBindings.findChildViewById(rootView, id);
      if (edtFirstName == null) {
        break missingId;
      }

      id = R.id.edt_last_name;
      LabelTextField edtLastName = ViewBindings.findChildViewById(rootView, id);
      if (edtLastName == null) {
        break missingId;
      }

      id = R.id.edt_mobile;
      LabelTextField edtMobile = ViewBindings.findChildViewById(rootView, id);
      if (edtMobile == null) {
        break missingId;
      }

      id = R.id.edt_nickname;
      LabelTextField edtNickname = ViewBindings.findChildViewById(rootView, id);
      if (edtNickname == null) {
        break missingId;
      }

      id = R.id.emailTextField;
      EditText emailTextField = ViewBindings.findChildViewById(rootView, id);
      if (emailTextField == null) {
        break missingId;
      }

      id = R.id.genderSpinner;
      LabelSpinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.id.headerBackgroundView;
      // Like pivotView, this is typed as plain View, so only a missing id can make it fail.
      View headerBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (headerBackgroundView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imageProgressBar;
      ProgressBar imageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (imageProgressBar == null) {
        break missingId;
      }

      id = R.id.medicalConditionLayout;
      LinearLayout medicalConditionLayout = ViewBindings.findChildViewById(rootView, id);
      if (medicalConditionLayout == null) {
        break missingId;
      }

      // Each radio button is searched from the root, not from its RadioGroup, so a button with
      // this id anywhere in the tree passes. Nothing here checks that it sits inside
      // medicalRadioGroup.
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

      id = R.id.pivotView;
      View pivotView = ViewBindings.findChildViewById(rootView, id);
      if (pivotView == null) {
        break missingId;
      }

      id = R.id.postcodeTextField;
      EditText postcodeTextField = ViewBindings.findChildViewById(rootView, id);
      if (postcodeTextField == null) {
        break missingId;
      }

      // The id is scroll_view while the field is scrollView; it must name a ScrollView or the cast
      // fails.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.searchAddressButton;
      Button searchAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (searchAddressButton == null) {
        break missingId;
      }

      id = R.id.searchIconLayout;
      RelativeLayout searchIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchIconLayout == null) {
        break missingId;
      }

      id = R.id.searchIconView;
      ImageView searchIconView = ViewBindings.findChildViewById(rootView, id);
      if (searchIconView == null) {
        break missingId;
      }

      id = R.id.stateTextField;
      EditText stateTextField = ViewBindings.findChildViewById(rootView, id);
      if (stateTextField == null) {
        break missingId;
      }

      // Both street fields use separate ids and both are required; a layout with only one of them
      // fails at the missing one.
      id = R.id.streetTextField1;
      EditText streetTextField1 = ViewBindings.findChildViewById(rootView, id);
      if (streetTextField1 == null) {
        break missingId;
      }

      id = R.id.streetTextField2;
      EditText streetTextField2 = ViewBindings.findChildViewById(rootView, id);
      if (streetTextField2 == null) {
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

      // This is the last lookup. Reaching the return means all 44 looked-up views were found, and
      // together with the cast root they fill all 45 public fields.
      id = R.id.treatmentPlanYesButton;
      RadioButton treatmentPlanYesButton = ViewBindings.findChildViewById(rootView, id);
      if (treatmentPlanYesButton == null) {
        break missingId;
      }

      // editProfileLinearLayout appears both as the first argument and as the sixteenth, so
      // rootView and that field hold the same view.
      return new ActivityEditProfileBinding(editProfileLinearLayout, binding_actionBarView, addStudentButton,
          avatarButtonView, avatarLayout, avatarView, bookClassButton, btnVerify, centreSpinner,
          cityTextField, countryTextField, customerAccountCancelled, customerAccountOverDue,
          customerAccountSuspended, deleteAccountButton, editProfileLinearLayout, edtDob,
          edtEmailVerify, edtFirstName, edtLastName, edtMobile, edtNickname, emailTextField,
          genderSpinner, headerBackgroundView, headerLayout, imageProgressBar,
          medicalConditionLayout, medicalNoButton, medicalNoteField, medicalRadioGroup,
          medicalYesButton, pivotView, postcodeTextField, scrollView, searchAddressButton,
          searchIconLayout, searchIconView, stateTextField, streetTextField1, streetTextField2,
          treatmentNoteField, treatmentPlanLayout, treatmentPlanNoButton, treatmentPlanRadioGroup,
          treatmentPlanYesButton);
    }
    // getResourceName gives the full package:type/entry form, which goes into the message. The
    // failure is signalled as a NullPointerException, so callers that catch missing views must
    // catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
