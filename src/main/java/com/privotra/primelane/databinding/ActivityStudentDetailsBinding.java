/*
 * Gives the student details screen typed references to each of its views, so callers use fields
 * rather than repeated id lookups. Instances come only from bind, which inflate calls after
 * inflating the layout. bind resolves each required id in turn under the given root. It either
 * builds the object holding every reference or throws an exception naming the first id it could
 * not find. The object keeps no state beyond these final references, which point at the live views
 * of the inflated hierarchy, so changing a view through a field changes what is on screen.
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.FloatingSpinner;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implementing ViewBinding lets generic code ask for the root through getRoot without knowing this
 * concrete type. Every field is final and set once in the constructor, so a binding keeps pointing
 * at the same views for as long as it exists.
 */
public final class ActivityStudentDetailsBinding implements ViewBinding {
  /**
   * This is the only private field; callers reach it through getRoot. It holds the same object
   * bind received, after the cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the other fields, this one is a nested binding rather than a view. bind finds the
   * included view by id and wraps it with ZpActionBarBinding.bind, so anything inside that
   * included view is reached through the nested object, not through fields of this class.
   */
  @NonNull
  public final ZpActionBarBinding actionBarView;

  @NonNull
  public final LinearLayout additionalSupportLayout;

  /**
   * Each yes/no pair is bound as two RadioButton fields next to their RadioGroup field. This class
   * sets no listener and no checked state, so any link between a group's selection and its note
   * field or layout must be made by code that uses the binding.
   */
  @NonNull
  public final RadioButton additionalSupportNoButton;

  @NonNull
  public final EditText additionalSupportNoteField;

  @NonNull
  public final RadioGroup additionalSupportRadioGroup;

  @NonNull
  public final RadioButton additionalSupportYesButton;

  @NonNull
  public final LabelTextField ageLabel;

  @NonNull
  public final CheckBox agreementCheckBox;

  @NonNull
  public final CircleImageView avatarButtonView;

  @NonNull
  public final RelativeLayout avatarLayout;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final RoundThemeButton bookClassStudentButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final TextView btnVerify;

  @NonNull
  public final FloatingSpinner centreSpinner;

  @NonNull
  public final EditText disabilityNoteField;

  @NonNull
  public final LabelSpinner disabilitySpinner;

  @NonNull
  public final RoundThemeButton documentsButton;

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
  public final LabelTextField emergencyMobile;

  @NonNull
  public final LabelTextField emergencyName;

  @NonNull
  public final LabelSpinner genderSpinner;

  /**
   * Declared as plain View, so whatever widget type the layout gives this id is accepted; only a
   * missing id can make its lookup fail.
   */
  @NonNull
  public final View headerBackgroundView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final CheckBox isIntepreteredCheckBox;

  @NonNull
  public final LabelSpinner languageSpinner;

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
  public final CheckBox ndisFundedCB;

  @NonNull
  public final RadioButton photoConsentNoButton;

  @NonNull
  public final RadioGroup photoConsentRadioGroup;

  @NonNull
  public final RadioButton photoConsentYesButton;

  @NonNull
  public final View pivotView;

  @NonNull
  public final RoundThemeButton preExerciseQuestionsButton;

  @NonNull
  public final FloatingSpinner programSpinner;

  @NonNull
  public final LabelSpinner relationSpinner;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView skillLabel;

  @NonNull
  public final SeekBar skillSeekBar;

  /**
   * Three image views are bound independently. This class never changes their visibility or
   * content, so whichever one is shown is decided by callers.
   */
  @NonNull
  public final ImageView studentAccountCancelled;

  @NonNull
  public final ImageView studentAccountOverDue;

  @NonNull
  public final ImageView studentAccountSuspended;

  @NonNull
  public final ProgressBar studentImageProgressbar;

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
   * Private, so bind is the only way to get an instance, and it passes only views that have
   * already passed their null checks. Neighbouring parameters often share a type, such as the
   * RadioButton pairs and the LabelTextField runs, so an argument list in the wrong order would
   * still compile but would wire fields to the wrong views.
   */
  private ActivityStudentDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ZpActionBarBinding actionBarView, @NonNull LinearLayout additionalSupportLayout,
      @NonNull RadioButton additionalSupportNoButton,
      @NonNull EditText additionalSupportNoteField,
      @NonNull RadioGroup additionalSupportRadioGroup,
      @NonNull RadioButton additionalSupportYesButton, @NonNull LabelTextField ageLabel,
      @NonNull CheckBox agreementCheckBox, @NonNull CircleImageView avatarButtonView,
      @NonNull RelativeLayout avatarLayout, @NonNull CircleImageView avatarView,
      @NonNull RoundThemeButton bookClassStudentButton, @NonNull LinearLayout bottomLayout,
      @NonNull Button btnNext, @NonNull TextView btnVerify, @NonNull FloatingSpinner centreSpinner,
      @NonNull EditText disabilityNoteField, @NonNull LabelSpinner disabilitySpinner,
      @NonNull RoundThemeButton documentsButton, @NonNull LabelTextField edtDob,
      @NonNull ImageView edtEmailVerify, @NonNull LabelTextField edtFirstName,
      @NonNull LabelTextField edtLastName, @NonNull LabelTextField edtMobile,
      @NonNull LabelTextField edtNickname, @NonNull EditText emailTextField,
      @NonNull LabelTextField emergencyMobile, @NonNull LabelTextField emergencyName,
      @NonNull LabelSpinner genderSpinner, @NonNull View headerBackgroundView,
      @NonNull RelativeLayout headerLayout, @NonNull CheckBox isIntepreteredCheckBox,
      @NonNull LabelSpinner languageSpinner, @NonNull LinearLayout learningSupportLayout,
      @NonNull RadioButton learningSupportNoButton, @NonNull EditText learningSupportNoteField,
      @NonNull RadioGroup learningSupportRadioGroup,
      @NonNull RadioButton learningSupportYesButton,
      @NonNull LinearLayout medicalConditionLayout, @NonNull RadioButton medicalNoButton,
      @NonNull EditText medicalNoteField, @NonNull RadioGroup medicalRadioGroup,
      @NonNull RadioButton medicalYesButton, @NonNull CheckBox ndisFundedCB,
      @NonNull RadioButton photoConsentNoButton, @NonNull RadioGroup photoConsentRadioGroup,
      @NonNull RadioButton photoConsentYesButton, @NonNull View pivotView,
      @NonNull RoundThemeButton preExerciseQuestionsButton,
      @NonNull FloatingSpinner programSpinner, @NonNull LabelSpinner relationSpinner,
      @NonNull ScrollView scrollView, @NonNull TextView skillLabel,
      @NonNull SeekBar skillSeekBar, @NonNull ImageView studentAccountCancelled,
      @NonNull ImageView studentAccountOverDue, @NonNull ImageView studentAccountSuspended,
      @NonNull ProgressBar studentImageProgressbar, @NonNull EditText treatmentNoteField,
      @NonNull LinearLayout treatmentPlanLayout, @NonNull RadioButton treatmentPlanNoButton,
      @NonNull RadioGroup treatmentPlanRadioGroup, @NonNull RadioButton treatmentPlanYesButton) {
    // Plain reference copies: no view is cloned, moved or re-parented here, so the fields and the
    // hierarchy under rootView stay the same objects.
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.additionalSupportLayout = additionalSupportLayout;
    this.additionalSupportNoButton = additionalSupportNoButton;
    this.additionalSupportNoteField = additionalSupportNoteField;
    this.additionalSupportRadioGroup = additionalSupportRadioGroup;
    this.additionalSupportYesButton = additionalSupportYesButton;
    this.ageLabel = ageLabel;
    this.agreementCheckBox = agreementCheckBox;
    this.avatarButtonView = avatarButtonView;
    this.avatarLayout = avatarLayout;
    this.avatarView = avatarView;
    this.bookClassStudentButton = bookClassStudentButton;
    this.bottomLayout = bottomLayout;
    this.btnNext = btnNext;
    this.btnVerify = btnVerify;
    this.centreSpinner = centreSpinner;
    this.disabilityNoteField = disabilityNoteField;
    this.disabilitySpinner = disabilitySpinner;
    this.documentsButton = documentsButton;
    this.edtDob = edtDob;
    this.edtEmailVerify = edtEmailVerify;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtMobile = edtMobile;
    this.edtNickname = edtNickname;
    this.emailTextField = emailTextField;
    this.emergencyMobile = emergencyMobile;
    this.emergencyName = emergencyName;
    this.genderSpinner = genderSpinner;
    this.headerBackgroundView = headerBackgroundView;
    this.headerLayout = headerLayout;
    this.isIntepreteredCheckBox = isIntepreteredCheckBox;
    this.languageSpinner = languageSpinner;
    this.learningSupportLayout = learningSupportLayout;
    this.learningSupportNoButton = learningSupportNoButton;
    this.learningSupportNoteField = learningSupportNoteField;
    this.learningSupportRadioGroup = learningSupportRadioGroup;
    this.learningSupportYesButton = learningSupportYesButton;
    this.medicalConditionLayout = medicalConditionLayout;
    this.medicalNoButton = medicalNoButton;
    this.medicalNoteField = medicalNoteField;
    this.medicalRadioGroup = medicalRadioGroup;
    this.medicalYesButton = medicalYesButton;
    this.ndisFundedCB = ndisFundedCB;
    this.photoConsentNoButton = photoConsentNoButton;
    this.photoConsentRadioGroup = photoConsentRadioGroup;
    this.photoConsentYesButton = photoConsentYesButton;
    this.pivotView = pivotView;
    this.preExerciseQuestionsButton = preExerciseQuestionsButton;
    this.programSpinner = programSpinner;
    this.relationSpinner = relationSpinner;
    this.scrollView = scrollView;
    this.skillLabel = skillLabel;
    this.skillSeekBar = skillSeekBar;
    this.studentAccountCancelled = studentAccountCancelled;
    this.studentAccountOverDue = studentAccountOverDue;
    this.studentAccountSuspended = studentAccountSuspended;
    this.studentImageProgressbar = studentImageProgressbar;
    this.treatmentNoteField = treatmentNoteField;
    this.treatmentPlanLayout = treatmentPlanLayout;
    this.treatmentPlanNoButton = treatmentPlanNoButton;
    this.treatmentPlanRadioGroup = treatmentPlanRadioGroup;
    this.treatmentPlanYesButton = treatmentPlanYesButton;
  }

  /**
   * Returns the same LinearLayout on every call. When inflate was called without attaching, this
   * is the view the caller must still put into a window or container before any bound view can
   * appear.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent the inflater has no container to
   * build layout parameters from, so the root's own layout_ attributes from the XML are not turned
   * into parameters.
   */
  @NonNull
  public static ActivityStudentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStudentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching is wanted. Passing parent still lets the
    // inflater build layout parameters suited to that parent, and the returned view stays the
    // layout root instead of the parent, which bind needs for its lookups and its LinearLayout
    // cast.
    View root = inflater.inflate(R.layout.activity_student_details, parent, false);
    // A true attachToParent requires a non-null parent; with null, the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required id is missing the exception is thrown after
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Looks up every required id below rootView in a fixed order and returns a binding holding all
   * of them. The first id that finds nothing ends the search, and its resource name goes into the
   * exception message. rootView may come from inflate or from anywhere else, as long as it is a
   * LinearLayout that contains all these ids.
   */
  @NonNull
  public static ActivityStudentDetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the id of the failed lookup after a
    // break. Each step must assign id before its lookup; otherwise the error message would name
    // the previous, successful view.
    int id;
    // The labeled block works as an early exit. break missingId skips the return and lands on the
    // error code below, so reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.actionBarView;
      // The included view is fetched as a plain View first, so its null check runs before
      // ZpActionBarBinding.bind is handed anything.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The nested bind runs here, before any of the remaining ids are checked, so whatever it
      // does with its own contents happens first.
      ZpActionBarBinding binding_actionBarView = ZpActionBarBinding.bind(actionBarView);

      // Every remaining step follows the same three moves: record the id, search below rootView,
      // and break on null. Adding a view to the layout as required means adding one more step of
      // this shape, a constructor parameter, a field and a matching argument in the final call.
      id = R.id.additionalSupportLayout;
      LinearLayout additionalSupportLayout = ViewBindings.findChildViewById(rootView, id);
      if (additionalSupportLayout == null) {
        break missingId;
      }

      id = R.id.additionalSupportNoButton;
      // findChildViewById hands back its result through an unchecked generic cast. If the layout
      // gives this id to a widget that is not a RadioButton, the assignment throws
      // ClassCastException, and the null check and the missing-id message are never reached.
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

      id = R.id.ageLabel;
      LabelTextField ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      id = R.id.agreementCheckBox;
      CheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckBox == null) {
        break missingId;
      }

      // The resource id uses underscores while the field name is camel case. The error message
      // reports the resource name, for example avatar_button_view, never the field name.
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

      id = R.id.bookClassStudentButton;
      RoundThemeButton bookClassStudentButton = ViewBindings.findChildViewById(rootView, id);
      if (bookClassStudentButton == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // Worked case: a layout without btn_next passes the first fourteen lookups. id is then
      // R.id.btn_next, the lookup returns null, and the break skips every later lookup. The
      // message ends with that id's resource name, even if later ids are missing too.
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_verify;
      TextView btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.centre_spinner;
      FloatingSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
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

      id = R.id.documentsButton;
      RoundThemeButton documentsButton = ViewBindings.findChildViewById(rootView, id);
      if (documentsButton == null) {
        break missingId;
      }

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

      id = R.id.emergencyMobile;
      LabelTextField emergencyMobile = ViewBindings.findChildViewById(rootView, id);
      if (emergencyMobile == null) {
        break missingId;
      }

      id = R.id.emergencyName;
      LabelTextField emergencyName = ViewBindings.findChildViewById(rootView, id);
      if (emergencyName == null) {
        break missingId;
      }

      id = R.id.genderSpinner;
      LabelSpinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.id.headerBackgroundView;
      // Typed as View like headerBackgroundView, so no cast can fail on this step; only absence
      // stops it.
      View headerBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (headerBackgroundView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.isIntepreteredCheckBox;
      CheckBox isIntepreteredCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (isIntepreteredCheckBox == null) {
        break missingId;
      }

      id = R.id.languageSpinner;
      LabelSpinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (languageSpinner == null) {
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

      id = R.id.pivotView;
      // Also typed as plain View, so any widget carrying this id satisfies the lookup.
      View pivotView = ViewBindings.findChildViewById(rootView, id);
      if (pivotView == null) {
        break missingId;
      }

      id = R.id.preExerciseQuestionsButton;
      RoundThemeButton preExerciseQuestionsButton = ViewBindings.findChildViewById(rootView, id);
      if (preExerciseQuestionsButton == null) {
        break missingId;
      }

      id = R.id.programSpinner;
      FloatingSpinner programSpinner = ViewBindings.findChildViewById(rootView, id);
      if (programSpinner == null) {
        break missingId;
      }

      id = R.id.relationSpinner;
      LabelSpinner relationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (relationSpinner == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.skillLabel;
      TextView skillLabel = ViewBindings.findChildViewById(rootView, id);
      if (skillLabel == null) {
        break missingId;
      }

      id = R.id.skillSeekBar;
      SeekBar skillSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (skillSeekBar == null) {
        break missingId;
      }

      id = R.id.studentAccountCancelled;
      ImageView studentAccountCancelled = ViewBindings.findChildViewById(rootView, id);
      if (studentAccountCancelled == null) {
        break missingId;
      }

      id = R.id.studentAccountOverDue;
      ImageView studentAccountOverDue = ViewBindings.findChildViewById(rootView, id);
      if (studentAccountOverDue == null) {
        break missingId;
      }

      id = R.id.studentAccountSuspended;
      ImageView studentAccountSuspended = ViewBindings.findChildViewById(rootView, id);
      if (studentAccountSuspended == null) {
        break missingId;
      }

      id = R.id.student_image_progressbar;
      ProgressBar studentImageProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (studentImageProgressbar == null) {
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

      id = R.id.treatmentPlanYesButton;
      // This is the last of the 63 lookups, one per public field. Passing its check means every
      // local variable below is non-null, which is what the @NonNull marks on all fields depend
      // on.
      RadioButton treatmentPlanYesButton = ViewBindings.findChildViewById(rootView, id);
      if (treatmentPlanYesButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Casting rootView to LinearLayout throws
      // ClassCastException if the caller bound a root of any other type, even when all ids were
      // found.
      return new ActivityStudentDetailsBinding((LinearLayout) rootView, binding_actionBarView,
          additionalSupportLayout, additionalSupportNoButton, additionalSupportNoteField,
          additionalSupportRadioGroup, additionalSupportYesButton, ageLabel, agreementCheckBox,
          avatarButtonView, avatarLayout, avatarView, bookClassStudentButton, bottomLayout, btnNext,
          btnVerify, centreSpinner, disabilityNoteField, disabilitySpinner, documentsButton, edtDob,
          edtEmailVerify, edtFirstName, edtLastName, edtMobile, edtNickname, emailTextField,
          emergencyMobile, emergencyName, genderSpinner, headerBackgroundView, headerLayout,
          isIntepreteredCheckBox, languageSpinner, learningSupportLayout, learningSupportNoButton,
          learningSupportNoteField, learningSupportRadioGroup, learningSupportYesButton,
          medicalConditionLayout, medicalNoButton, medicalNoteField, medicalRadioGroup,
          medicalYesButton, ndisFundedCB, photoConsentNoButton, photoConsentRadioGroup,
          photoConsentYesButton, pivotView, preExerciseQuestionsButton, programSpinner,
          relationSpinner, scrollView, skillLabel, skillSeekBar, studentAccountCancelled,
          studentAccountOverDue, studentAccountSuspended, studentImageProgressbar,
          treatmentNoteField, treatmentPlanLayout, treatmentPlanNoButton, treatmentPlanRadioGroup,
          treatmentPlanYesButton);
    }
    // Turns the numeric id left over from the failed step into its resource name, a string of the
    // form package:id/entry. The message therefore names the view rather than showing a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // No partially filled binding is ever returned: a layout missing any required id always ends
    // here with a NullPointerException that carries the name of the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
