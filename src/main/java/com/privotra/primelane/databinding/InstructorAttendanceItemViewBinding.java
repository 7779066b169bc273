/*
 * Turns the instructor_attendance_item_view layout into an object with typed references to sixteen
 * child views under a RelativeLayout root. inflate builds the layout and passes its root to bind.
 * bind looks up the children one by one in a fixed order and stops at the first one that is
 * missing. If all are found, it passes them to the private constructor in that same order;
 * otherwise it throws an exception naming the missing id. Once built, the fields are never looked
 * up again.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class InstructorAttendanceItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView absentButton;

  /**
   * Named by converting the snake_case id account_cancelled to camelCase. Ids already in
   * camelCase, such as absentButton, keep their exact spelling.
   */
  @NonNull
  public final ImageView accountCancelled;

  @NonNull
  public final ImageView accountOverDue;

  @NonNull
  public final ImageView accountSuspended;

  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final LinearLayout attendanceButtonLayout;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final TextTagView lastClassTag;

  @NonNull
  public final TextTagView makeupTag;

  @NonNull
  public final TextView medicalLabel;

  @NonNull
  public final TextView noPhoConsentLabel;

  @NonNull
  public final ImageView presentButton;

  /**
   * Looked up under R.id.student_name_label. The field of the same name in
   * InstructorClassHeaderViewBinding uses a different id, R.id.studentNameLabel.
   */
  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final LinearLayout topLeftTagLayout;

  @NonNull
  public final TextView treatmentLabel;

  /**
   * The arguments are positional, and several share a type: five ImageViews, six TextViews, two
   * TextTagViews and two LinearLayouts. If two of the same type were swapped in the call from
   * bind, the code would still compile but the views would be assigned to the wrong fields.
   */
  private InstructorAttendanceItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView absentButton, @NonNull ImageView accountCancelled,
      @NonNull ImageView accountOverDue, @NonNull ImageView accountSuspended,
      @NonNull TextView ageLabel, @NonNull LinearLayout attendanceButtonLayout,
      @NonNull CircleImageView avatarView, @NonNull TextView genderLabel,
      @NonNull TextTagView lastClassTag, @NonNull TextTagView makeupTag,
      @NonNull TextView medicalLabel, @NonNull TextView noPhoConsentLabel,
      @NonNull ImageView presentButton, @NonNull TextView studentNameLabel,
      @NonNull LinearLayout topLeftTagLayout, @NonNull TextView treatmentLabel) {
    this.rootView = rootView;
    this.absentButton = absentButton;
    this.accountCancelled = accountCancelled;
    this.accountOverDue = accountOverDue;
    this.accountSuspended = accountSuspended;
    this.ageLabel = ageLabel;
    this.attendanceButtonLayout = attendanceButtonLayout;
    this.avatarView = avatarView;
    this.genderLabel = genderLabel;
    this.lastClassTag = lastClassTag;
    this.makeupTag = makeupTag;
    this.medicalLabel = medicalLabel;
    this.noPhoConsentLabel = noPhoConsentLabel;
    this.presentButton = presentButton;
    this.studentNameLabel = studentNameLabel;
    this.topLeftTagLayout = topLeftTagLayout;
    this.treatmentLabel = treatmentLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstructorAttendanceItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means layout_ attributes on the layout's root element are not turned
    // into layout parameters, and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstructorAttendanceItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false here, so the parent only supplies layout parameters and attaching
    // is done by the addView call below. Passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.instructor_attendance_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstructorAttendanceItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The checks run in the constructor's argument order and stop at the first missing view. A
    // layout missing several ids therefore reports them one at a time, one per failed bind.
    missingId: {
      id = R.id.absentButton;
      ImageView absentButton = ViewBindings.findChildViewById(rootView, id);
      if (absentButton == null) {
        break missingId;
      }

      id = R.id.account_cancelled;
      ImageView accountCancelled = ViewBindings.findChildViewById(rootView, id);
      if (accountCancelled == null) {
        break missingId;
      }

      id = R.id.account_over_due;
      ImageView accountOverDue = ViewBindings.findChildViewById(rootView, id);
      if (accountOverDue == null) {
        break missingId;
      }

      id = R.id.account_suspended;
      ImageView accountSuspended = ViewBindings.findChildViewById(rootView, id);
      if (accountSuspended == null) {
        break missingId;
      }

      id = R.id.age_label;
      TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      id = R.id.attendanceButtonLayout;
      LinearLayout attendanceButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (attendanceButtonLayout == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      // The lookup is generic, so the view found under this id must be a CircleImageView or a
      // subclass of it. Otherwise this assignment throws ClassCastException rather than reaching
      // the missing-view branch.
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.gender_label;
      TextView genderLabel = ViewBindings.findChildViewById(rootView, id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.lastClassTag;
      // lastClassTag and makeupTag use TextTagView, so the layout must declare that class or a
      // subclass under these ids.
      TextTagView lastClassTag = ViewBindings.findChildViewById(rootView, id);
      if (lastClassTag == null) {
        break missingId;
      }

      id = R.id.makeupTag;
      TextTagView makeupTag = ViewBindings.findChildViewById(rootView, id);
      if (makeupTag == null) {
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

      id = R.id.presentButton;
      ImageView presentButton = ViewBindings.findChildViewById(rootView, id);
      if (presentButton == null) {
        break missingId;
      }

      id = R.id.student_name_label;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.topLeftTagLayout;
      LinearLayout topLeftTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLeftTagLayout == null) {
        break missingId;
      }

      id = R.id.treatment_label;
      TextView treatmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (treatmentLabel == null) {
        break missingId;
      }

      // Runs only after all sixteen lookups succeed. A root that is not a RelativeLayout throws
      // ClassCastException here instead of the missing-view exception.
      return new InstructorAttendanceItemViewBinding((RelativeLayout) rootView, absentButton,
          accountCancelled, accountOverDue, accountSuspended, ageLabel, attendanceButtonLayout,
          avatarView, genderLabel, lastClassTag, makeupTag, medicalLabel, noPhoConsentLabel,
          presentButton, studentNameLabel, topLeftTagLayout, treatmentLabel);
    }
    // For example, if the layout has no treatment_label, every earlier lookup succeeds and id is
    // left as R.id.treatment_label. The message then ends with that resource's name in
    // package:id/treatment_label form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
