/*
 * Holds direct references to the thirty child views of the generic_attendance_item_view layout,
 * whose root is a RelativeLayout, so callers reach them without repeated lookups. Both inflate
 * overloads build the view tree from that layout and pass its root to bind. bind looks up every
 * child by id in a fixed order and constructs the binding only after all of them are found. If any
 * lookup returns null, bind throws a NullPointerException naming the first missing id, so a layout
 * edit that drops or renames one of these ids fails at bind time rather than leaving a null field.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class GenericAttendanceItemViewBinding implements ViewBinding {
  /**
   * The view given to bind, stored as a RelativeLayout because bind casts it; getRoot hands back
   * this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton absentButton;

  @NonNull
  public final TextTagView accountCancelledTag;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final RadioGroup attendanceRadioGroup;

  @NonNull
  public final LinearLayout attendanceRadioTitleLayout;

  @NonNull
  public final LinearLayout avatarLayout;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextTagView billingAccountSuspendedTag;

  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextTagView cancellationPendingTag;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final RoundThemeButton genericAssessButton;

  @NonNull
  public final TextTagView lastClassTag;

  @NonNull
  public final TextView levelLabel;

  @NonNull
  public final TextTagView makeupClassTag;

  @NonNull
  public final CheckBox makeupEligibleCheckBox;

  @NonNull
  public final LinearLayout makeupEligibleLayout;

  @NonNull
  public final TextView medicalLabel;

  @NonNull
  public final TextView noPhoConsentLabel;

  @NonNull
  public final TextTagView overdueTag;

  @NonNull
  public final TextTagView paidUpfrontTag;

  @NonNull
  public final RadioButton presentButton;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView treatmentLabel;

  /**
   * Only stores references and does no lookups or checks, so the non-null guarantee of every field
   * rests on bind having checked each value first. Parameter order must match the argument order
   * in bind's return statement; with eleven TextView and seven TextTagView parameters, swapping
   * two of the same type would still compile and bind the wrong view to a field.
   */
  private GenericAttendanceItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton absentButton, @NonNull TextTagView accountCancelledTag,
      @NonNull TextView activityLabel, @NonNull TextView ageLabel,
      @NonNull RadioGroup attendanceRadioGroup, @NonNull LinearLayout attendanceRadioTitleLayout,
      @NonNull LinearLayout avatarLayout, @NonNull CircleImageView avatarView,
      @NonNull TextTagView billingAccountSuspendedTag, @NonNull RelativeLayout bodyLayout,
      @NonNull LinearLayout buttonsLayout, @NonNull TextTagView cancellationPendingTag,
      @NonNull TextView dateLabel, @NonNull TextView genderLabel,
      @NonNull RoundThemeButton genericAssessButton, @NonNull TextTagView lastClassTag,
      @NonNull TextView levelLabel, @NonNull TextTagView makeupClassTag,
      @NonNull CheckBox makeupEligibleCheckBox, @NonNull LinearLayout makeupEligibleLayout,
      @NonNull TextView medicalLabel, @NonNull TextView noPhoConsentLabel,
      @NonNull TextTagView overdueTag, @NonNull TextTagView paidUpfrontTag,
      @NonNull RadioButton presentButton, @NonNull TextView programLabel,
      @NonNull TextView studentNameLabel, @NonNull LinearLayout tagLayout,
      @NonNull TextView timeLabel, @NonNull TextView treatmentLabel) {
    this.rootView = rootView;
    this.absentButton = absentButton;
    this.accountCancelledTag = accountCancelledTag;
    this.activityLabel = activityLabel;
    this.ageLabel = ageLabel;
    this.attendanceRadioGroup = attendanceRadioGroup;
    this.attendanceRadioTitleLayout = attendanceRadioTitleLayout;
    this.avatarLayout = avatarLayout;
    this.avatarView = avatarView;
    this.billingAccountSuspendedTag = billingAccountSuspendedTag;
    this.bodyLayout = bodyLayout;
    this.buttonsLayout = buttonsLayout;
    this.cancellationPendingTag = cancellationPendingTag;
    this.dateLabel = dateLabel;
    this.genderLabel = genderLabel;
    this.genericAssessButton = genericAssessButton;
    this.lastClassTag = lastClassTag;
    this.levelLabel = levelLabel;
    this.makeupClassTag = makeupClassTag;
    this.makeupEligibleCheckBox = makeupEligibleCheckBox;
    this.makeupEligibleLayout = makeupEligibleLayout;
    this.medicalLabel = medicalLabel;
    this.noPhoConsentLabel = noPhoConsentLabel;
    this.overdueTag = overdueTag;
    this.paidUpfrontTag = paidUpfrontTag;
    this.presentButton = presentButton;
    this.programLabel = programLabel;
    this.studentNameLabel = studentNameLabel;
    this.tagLayout = tagLayout;
    this.timeLabel = timeLabel;
    this.treatmentLabel = treatmentLabel;
  }

  /**
   * Returns the RelativeLayout given to bind, narrowing the View return type of the ViewBinding
   * interface so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater builds no LayoutParams for the root from its layout_
   * attributes, so the caller supplies them when adding the root to a container.
   */
  @NonNull
  public static GenericAttendanceItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericAttendanceItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the root gets LayoutParams for the parent's
    // type while staying detached; with true, inflate would return the parent instead of the
    // layout root and bind would search the wrong view.
    View root = inflater.inflate(R.layout.generic_attendance_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if an id is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static GenericAttendanceItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block at the first missing view and skips the constructor call; the
    // block only ends normally through the return at its bottom. The label and the String declared
    // after the block share a name, which Java allows because labels and variables are separate
    // namespaces.
    missingId: {
      // Lookups run in alphabetical order of field name, so when several ids are absent the
      // exception names the one whose field sorts first, for example absentButton before
      // treatmentLabel.
      id = R.id.absentButton;
      // findChildViewById searches the views below rootView and returns null when none has this
      // id; its generic result is assigned to RadioButton without an explicit cast, so a view of
      // another type under this id raises ClassCastException here rather than giving null.
      RadioButton absentButton = ViewBindings.findChildViewById(rootView, id);
      if (absentButton == null) {
        break missingId;
      }

      id = R.id.accountCancelledTag;
      TextTagView accountCancelledTag = ViewBindings.findChildViewById(rootView, id);
      if (accountCancelledTag == null) {
        break missingId;
      }

      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      // Seven ids in this layout are snake case (age_label, avatar_view, gender_label,
      // medical_label, no_pho_consent_label, student_name_label, treatment_label) while their
      // fields are camel case, so search the layout for the id, not the field name.
      id = R.id.age_label;
      TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      id = R.id.attendanceRadioGroup;
      RadioGroup attendanceRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (attendanceRadioGroup == null) {
        break missingId;
      }

      id = R.id.attendanceRadioTitleLayout;
      LinearLayout attendanceRadioTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (attendanceRadioTitleLayout == null) {
        break missingId;
      }

      id = R.id.avatarLayout;
      LinearLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      // The element under avatar_view must be a CircleImageView or a subclass of it; a plain
      // ImageView there would fail at this assignment.
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.billingAccountSuspendedTag;
      TextTagView billingAccountSuspendedTag = ViewBindings.findChildViewById(rootView, id);
      if (billingAccountSuspendedTag == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      RelativeLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cancellationPendingTag;
      TextTagView cancellationPendingTag = ViewBindings.findChildViewById(rootView, id);
      if (cancellationPendingTag == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.gender_label;
      TextView genderLabel = ViewBindings.findChildViewById(rootView, id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.genericAssessButton;
      RoundThemeButton genericAssessButton = ViewBindings.findChildViewById(rootView, id);
      if (genericAssessButton == null) {
        break missingId;
      }

      id = R.id.lastClassTag;
      TextTagView lastClassTag = ViewBindings.findChildViewById(rootView, id);
      if (lastClassTag == null) {
        break missingId;
      }

      id = R.id.levelLabel;
      TextView levelLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelLabel == null) {
        break missingId;
      }

      id = R.id.makeupClassTag;
      TextTagView makeupClassTag = ViewBindings.findChildViewById(rootView, id);
      if (makeupClassTag == null) {
        break missingId;
      }

      id = R.id.makeupEligibleCheckBox;
      CheckBox makeupEligibleCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (makeupEligibleCheckBox == null) {
        break missingId;
      }

      id = R.id.makeupEligibleLayout;
      LinearLayout makeupEligibleLayout = ViewBindings.findChildViewById(rootView, id);
      if (makeupEligibleLayout == null) {
        break missingId;
      }

      id = R.id.medical_label;
      TextView medicalLabel = ViewBindings.findChildViewById(rootView, id);
      if (medicalLabel == null) {
        break missingId;
      }

      id = R.id.no_pho_consent_label;
      TextView noPhoConsentLabel = ViewBindings.findChildViewById(rootView, id);
      if (noPhoConsentLabel == null) {
        break missingId;
      }

      id = R.id.overdueTag;
      TextTagView overdueTag = ViewBindings.findChildViewById(rootView, id);
      if (overdueTag == null) {
        break missingId;
      }

      id = R.id.paidUpfrontTag;
      TextTagView paidUpfrontTag = ViewBindings.findChildViewById(rootView, id);
      if (paidUpfrontTag == null) {
        break missingId;
      }

      id = R.id.presentButton;
      RadioButton presentButton = ViewBindings.findChildViewById(rootView, id);
      if (presentButton == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.student_name_label;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.tagLayout;
      LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.treatment_label;
      TextView treatmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (treatmentLabel == null) {
        break missingId;
      }

      // Reached only when all thirty lookups returned non-null. The cast requires the layout root
      // to be a RelativeLayout; any other root type throws ClassCastException here, after every
      // child was already found.
      return new GenericAttendanceItemViewBinding((RelativeLayout) rootView, absentButton,
          accountCancelledTag, activityLabel, ageLabel, attendanceRadioGroup,
          attendanceRadioTitleLayout, avatarLayout, avatarView, billingAccountSuspendedTag,
          bodyLayout, buttonsLayout, cancellationPendingTag, dateLabel, genderLabel,
          genericAssessButton, lastClassTag, levelLabel, makeupClassTag, makeupEligibleCheckBox,
          makeupEligibleLayout, medicalLabel, noPhoConsentLabel, overdueTag, paidUpfrontTag,
          presentButton, programLabel, studentNameLabel, tagLayout, timeLabel, treatmentLabel);
    }
    // getResourceName turns the int id into its full name of the form package:type/entry, so the
    // message names the layout id rather than a bare number; it throws Resources.NotFoundException
    // if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object: a
    // binding either has every field set or is not created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
