/*
 * Gives typed access to the 23 required child views of the schedule_item_view layout, whose root
 * is a LinearLayout. The inflate overloads build that tree, and bind resolves every child by id in
 * a fixed sequence. Any id that does not resolve ends the sequence, and bind throws a
 * NullPointerException naming that id. When all ids resolve, the private constructor stores each
 * view in a final public field, so callers reach the text labels, tag views, buttons, image and
 * inner layouts directly instead of searching the tree again.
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

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

public final class ScheduleItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is one of seven TextTagView references. Like every field here it is non-null once bind
   * returns, so callers can set text or visibility without null checks.
   */
  @NonNull
  public final TextTagView absentTagView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextTagView appliedForMakeupTagView;

  /**
   * Both attendanceTagLayout and bodyLayout are looked up like the leaf views. bind checks only
   * that each id resolves under the root, not where in the tree it sits or which container holds
   * the tag views.
   */
  @NonNull
  public final LinearLayout attendanceTagLayout;

  @NonNull
  public final LinearLayout bodyLayout;

  /**
   * bookMakeupButton, cancelMakeupButton and cannotAttendButton are the three RoundThemeButton
   * references.
   */
  @NonNull
  public final RoundThemeButton bookMakeupButton;

  @NonNull
  public final RoundThemeButton cancelMakeupButton;

  @NonNull
  public final RoundThemeButton cannotAttendButton;

  @NonNull
  public final TextView centerNameLabel;

  @NonNull
  public final TextView centreAddressLabel;

  @NonNull
  public final TextView centreProgramLabel;

  @NonNull
  public final ImageView classImage;

  @NonNull
  public final TextView classNameLabel;

  @NonNull
  public final TextTagView classTypeTagView;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextTagView makeupTagView;

  @NonNull
  public final TextTagView notMarkedTagView;

  @NonNull
  public final TextTagView oldClassTagView;

  @NonNull
  public final TextTagView presentTagView;

  @NonNull
  public final TextView spotLeftLabel;

  @NonNull
  public final TextView staffLabel;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final TextView timeLabel;

  /**
   * The parameter order must match the call in bind exactly. Many neighbouring parameters share a
   * type (ten TextView, seven TextTagView), so swapping two of them still compiles but stores the
   * wrong view in a field.
   */
  private ScheduleItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextTagView absentTagView, @NonNull TextView activityLabel,
      @NonNull TextTagView appliedForMakeupTagView, @NonNull LinearLayout attendanceTagLayout,
      @NonNull LinearLayout bodyLayout, @NonNull RoundThemeButton bookMakeupButton,
      @NonNull RoundThemeButton cancelMakeupButton, @NonNull RoundThemeButton cannotAttendButton,
      @NonNull TextView centerNameLabel, @NonNull TextView centreAddressLabel,
      @NonNull TextView centreProgramLabel, @NonNull ImageView classImage,
      @NonNull TextView classNameLabel, @NonNull TextTagView classTypeTagView,
      @NonNull TextView dateLabel, @NonNull TextTagView makeupTagView,
      @NonNull TextTagView notMarkedTagView, @NonNull TextTagView oldClassTagView,
      @NonNull TextTagView presentTagView, @NonNull TextView spotLeftLabel,
      @NonNull TextView staffLabel, @NonNull TextView studentNameLabel,
      @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.absentTagView = absentTagView;
    this.activityLabel = activityLabel;
    this.appliedForMakeupTagView = appliedForMakeupTagView;
    this.attendanceTagLayout = attendanceTagLayout;
    this.bodyLayout = bodyLayout;
    this.bookMakeupButton = bookMakeupButton;
    this.cancelMakeupButton = cancelMakeupButton;
    this.cannotAttendButton = cannotAttendButton;
    this.centerNameLabel = centerNameLabel;
    this.centreAddressLabel = centreAddressLabel;
    this.centreProgramLabel = centreProgramLabel;
    this.classImage = classImage;
    this.classNameLabel = classNameLabel;
    this.classTypeTagView = classTypeTagView;
    this.dateLabel = dateLabel;
    this.makeupTagView = makeupTagView;
    this.notMarkedTagView = notMarkedTagView;
    this.oldClassTagView = oldClassTagView;
    this.presentTagView = presentTagView;
    this.spotLeftLabel = spotLeftLabel;
    this.staffLabel = staffLabel;
    this.studentNameLabel = studentNameLabel;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This returns the same LinearLayout that bind received, cast to that type.
    return rootView;
  }

  @NonNull
  public static ScheduleItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates without a parent, so no layout params come from a container and the view is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout params. Attachment is done
    // separately below, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.schedule_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups run in this order and the block exits at the first null, so the order decides
    // which id an error reports.
    missingId: {
      id = R.id.absentTagView;
      // The type comes from the declared variable. A view with this id but a different class
      // throws ClassCastException here instead of reaching the null branch.
      TextTagView absentTagView = ViewBindings.findChildViewById(rootView, id);
      if (absentTagView == null) {
        break missingId;
      }

      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.appliedForMakeupTagView;
      TextTagView appliedForMakeupTagView = ViewBindings.findChildViewById(rootView, id);
      if (appliedForMakeupTagView == null) {
        break missingId;
      }

      id = R.id.attendanceTagLayout;
      LinearLayout attendanceTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (attendanceTagLayout == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.bookMakeupButton;
      RoundThemeButton bookMakeupButton = ViewBindings.findChildViewById(rootView, id);
      if (bookMakeupButton == null) {
        break missingId;
      }

      id = R.id.cancelMakeupButton;
      RoundThemeButton cancelMakeupButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelMakeupButton == null) {
        break missingId;
      }

      id = R.id.cannotAttendButton;
      RoundThemeButton cannotAttendButton = ViewBindings.findChildViewById(rootView, id);
      if (cannotAttendButton == null) {
        break missingId;
      }

      // The R.id name has to match the id in the layout, while the field name is chosen
      // separately. Here R.id.center_name_label fills centerNameLabel, and class_image,
      // class_name_label, date_label and time_label follow the same pattern.
      id = R.id.center_name_label;
      TextView centerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centerNameLabel == null) {
        break missingId;
      }

      id = R.id.centreAddressLabel;
      TextView centreAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreAddressLabel == null) {
        break missingId;
      }

      id = R.id.centreProgramLabel;
      TextView centreProgramLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreProgramLabel == null) {
        break missingId;
      }

      id = R.id.class_image;
      ImageView classImage = ViewBindings.findChildViewById(rootView, id);
      if (classImage == null) {
        break missingId;
      }

      id = R.id.class_name_label;
      TextView classNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (classNameLabel == null) {
        break missingId;
      }

      id = R.id.classTypeTagView;
      TextTagView classTypeTagView = ViewBindings.findChildViewById(rootView, id);
      if (classTypeTagView == null) {
        break missingId;
      }

      id = R.id.date_label;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.makeupTagView;
      TextTagView makeupTagView = ViewBindings.findChildViewById(rootView, id);
      if (makeupTagView == null) {
        break missingId;
      }

      id = R.id.notMarkedTagView;
      TextTagView notMarkedTagView = ViewBindings.findChildViewById(rootView, id);
      if (notMarkedTagView == null) {
        break missingId;
      }

      id = R.id.oldClassTagView;
      TextTagView oldClassTagView = ViewBindings.findChildViewById(rootView, id);
      if (oldClassTagView == null) {
        break missingId;
      }

      id = R.id.presentTagView;
      TextTagView presentTagView = ViewBindings.findChildViewById(rootView, id);
      if (presentTagView == null) {
        break missingId;
      }

      id = R.id.spotLeftLabel;
      TextView spotLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (spotLeftLabel == null) {
        break missingId;
      }

      id = R.id.staffLabel;
      TextView staffLabel = ViewBindings.findChildViewById(rootView, id);
      if (staffLabel == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up, so changing the layout's root element to
      // another type makes this cast throw ClassCastException.
      return new ScheduleItemViewBinding((LinearLayout) rootView, absentTagView, activityLabel,
          appliedForMakeupTagView, attendanceTagLayout, bodyLayout, bookMakeupButton,
          cancelMakeupButton, cannotAttendButton, centerNameLabel, centreAddressLabel,
          centreProgramLabel, classImage, classNameLabel, classTypeTagView, dateLabel,
          makeupTagView, notMarkedTagView, oldClassTagView, presentTagView, spotLeftLabel,
          staffLabel, studentNameLabel, timeLabel);
    }
    // The message carries the full resource name, such as
    // "com.privotra.primelane:id/absentTagView", which points to the layout entry to restore.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if both staffLabel and time_label are missing, staffLabel is checked first, so
    // only staffLabel appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
