/*
 * Turns the instructor_class_header_view layout into an object with typed references to twenty-one
 * child views under a LinearLayout root. Among them are tag views, two RoundThemeButtons, an image
 * and several text labels. inflate builds the layout and passes its root to bind, which looks up
 * every child by id in a fixed order. If all are present, bind builds the binding with them in
 * that order; at the first missing id it throws an exception naming that id. The fields are
 * resolved once and are final.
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

public final class InstructorClassHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * absentTagView is one of seven TextTagView fields. Each must be found under its own id as a
   * TextTagView or a subclass of it.
   */
  @NonNull
  public final TextTagView absentTagView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextTagView appliedForMakeupTagView;

  @NonNull
  public final LinearLayout bodyLayout;

  /**
   * The view under this id must be a RoundThemeButton, the same class imported above; a different
   * button class fails the generic cast in bind.
   */
  @NonNull
  public final RoundThemeButton bookMakeupButton;

  @NonNull
  public final RoundThemeButton cannotAttendButton;

  @NonNull
  public final TextView centerNameLabel;

  /**
   * The names use both spellings, center and centre, and each matches its id as written. Renaming
   * a field without renaming its id in the layout would break the lookup in bind.
   */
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

  /**
   * Looked up under R.id.studentNameLabel. The field of the same name in
   * InstructorAttendanceItemViewBinding uses R.id.student_name_label, which is a separate id.
   */
  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final TextView timeLabel;

  /**
   * Twenty-one arguments in alphabetical field order, including ten TextViews and seven
   * TextTagViews. If two of the same type were swapped in the call from bind, the code would
   * compile but the views would be assigned to the wrong fields.
   */
  private InstructorClassHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextTagView absentTagView, @NonNull TextView activityLabel,
      @NonNull TextTagView appliedForMakeupTagView, @NonNull LinearLayout bodyLayout,
      @NonNull RoundThemeButton bookMakeupButton, @NonNull RoundThemeButton cannotAttendButton,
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
    this.bodyLayout = bodyLayout;
    this.bookMakeupButton = bookMakeupButton;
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
    return rootView;
  }

  @NonNull
  public static InstructorClassHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root element are not turned into layout
    // parameters, and the caller must add the view to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstructorClassHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so the parent only supplies layout parameters; the addView below
    // does the attaching. Passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.instructor_class_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstructorClassHeaderViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in constructor argument order. Only the first missing view is reported, so one
    // bind call can never list more than one absent id.
    missingId: {
      id = R.id.absentTagView;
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

      id = R.id.cannotAttendButton;
      RoundThemeButton cannotAttendButton = ViewBindings.findChildViewById(rootView, id);
      if (cannotAttendButton == null) {
        break missingId;
      }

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

      // class_image is also looked up by InstructorSessionHeaderBinding. The search starts at this
      // binding's rootView, so the same id in another layout does not interfere.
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

      // The id is written in camelCase, so the field keeps its name unchanged. Snake_case ids such
      // as date_label are turned into camelCase field names.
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

      // Runs only after all twenty-one lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new InstructorClassHeaderViewBinding((LinearLayout) rootView, absentTagView,
          activityLabel, appliedForMakeupTagView, bodyLayout, bookMakeupButton, cannotAttendButton,
          centerNameLabel, centreAddressLabel, centreProgramLabel, classImage, classNameLabel,
          classTypeTagView, dateLabel, makeupTagView, notMarkedTagView, oldClassTagView,
          presentTagView, spotLeftLabel, staffLabel, studentNameLabel, timeLabel);
    }
    // For example, if only spotLeftLabel is missing, every earlier lookup succeeds and id is
    // R.id.spotLeftLabel. The message then names that resource in package:id/spotLeftLabel form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
