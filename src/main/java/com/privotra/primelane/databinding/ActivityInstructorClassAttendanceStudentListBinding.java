/*
 * Gives typed, null-checked access to the views of the attendance student-list layout. Both
 * inflate overloads end in bind, which looks up each required child by id in a fixed order and
 * passes them all to the private constructor, so an instance either has every field set or is
 * never created. The nested header is wrapped in its own InstructorClassHeaderViewBinding, and its
 * children are reached through headerView. All fields are final and set once, so the binding keeps
 * pointing at the views found when bind ran.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityInstructorClassAttendanceStudentListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView absentAllButton;

  @NonNull
  public final LinearLayout attendanceAllLayout;

  @NonNull
  public final LinearLayout attendanceButtonLayout;

  /**
   * Holds the binding of the header layout rather than a plain View; that binding's own fields
   * expose the header's children.
   */
  @NonNull
  public final InstructorClassHeaderViewBinding headerView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout markAllLayout;

  @NonNull
  public final LinearLayout markAllTitleLayout;

  @NonNull
  public final ImageView presentAllButton;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final ImageView resetAbsentButton;

  @NonNull
  public final LinearLayout resetButtonLayout;

  @NonNull
  public final ImageView resetPresentButton;

  private ActivityInstructorClassAttendanceStudentListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView absentAllButton, @NonNull LinearLayout attendanceAllLayout,
      @NonNull LinearLayout attendanceButtonLayout,
      @NonNull InstructorClassHeaderViewBinding headerView, @NonNull ListView listView,
      @NonNull LinearLayout markAllLayout, @NonNull LinearLayout markAllTitleLayout,
      @NonNull ImageView presentAllButton, @NonNull ProgressBar progressView,
      @NonNull ImageView resetAbsentButton, @NonNull LinearLayout resetButtonLayout,
      @NonNull ImageView resetPresentButton) {
    this.rootView = rootView;
    this.absentAllButton = absentAllButton;
    this.attendanceAllLayout = attendanceAllLayout;
    this.attendanceButtonLayout = attendanceButtonLayout;
    this.headerView = headerView;
    this.listView = listView;
    this.markAllLayout = markAllLayout;
    this.markAllTitleLayout = markAllTitleLayout;
    this.presentAllButton = presentAllButton;
    this.progressView = progressView;
    this.resetAbsentButton = resetAbsentButton;
    this.resetButtonLayout = resetButtonLayout;
    this.resetPresentButton = resetPresentButton;
  }

  /**
   * Returns the same view that was passed to bind, already cast to RelativeLayout there.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstructorClassAttendanceStudentListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout attributes have no container to resolve against
    // and the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructorClassAttendanceStudentListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand afterwards, so root is the
    // layout's own root and not parent, which is what bind expects; a non-null parent still
    // supplies matching layout parameters.
    View root = inflater.inflate(R.layout.activity_instructor_class_attendance_student_list, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstructorClassAttendanceStudentListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path, with id still naming
    // the missing view; only the path where every lookup succeeds returns from inside.
    missingId: {
      // Lookups run in the order below, so when several views are missing only the first one in
      // this order is reported.
      id = R.id.absentAllButton;
      ImageView absentAllButton = ViewBindings.findChildViewById(rootView, id);
      if (absentAllButton == null) {
        break missingId;
      }

      id = R.id.attendanceAllLayout;
      LinearLayout attendanceAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (attendanceAllLayout == null) {
        break missingId;
      }

      id = R.id.attendanceButtonLayout;
      LinearLayout attendanceButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (attendanceButtonLayout == null) {
        break missingId;
      }

      id = R.id.headerView;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The header is wrapped as soon as it is found, before the later lookups run, so anything
      // thrown while binding it surfaces before a missing view further down could be reported.
      InstructorClassHeaderViewBinding binding_headerView = InstructorClassHeaderViewBinding.bind(headerView);

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.markAllLayout;
      LinearLayout markAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (markAllLayout == null) {
        break missingId;
      }

      id = R.id.markAllTitleLayout;
      LinearLayout markAllTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (markAllTitleLayout == null) {
        break missingId;
      }

      id = R.id.presentAllButton;
      ImageView presentAllButton = ViewBindings.findChildViewById(rootView, id);
      if (presentAllButton == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.resetAbsentButton;
      ImageView resetAbsentButton = ViewBindings.findChildViewById(rootView, id);
      if (resetAbsentButton == null) {
        break missingId;
      }

      id = R.id.resetButtonLayout;
      LinearLayout resetButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetButtonLayout == null) {
        break missingId;
      }

      id = R.id.resetPresentButton;
      ImageView resetPresentButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPresentButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityInstructorClassAttendanceStudentListBinding((RelativeLayout) rootView,
          absentAllButton, attendanceAllLayout, attendanceButtonLayout, binding_headerView,
          listView, markAllLayout, markAllTitleLayout, presentAllButton, progressView,
          resetAbsentButton, resetButtonLayout, resetPresentButton);
    }
    // getResourceName gives the full package:type/entry form, so a missing listView is reported by
    // a name ending in id/listView rather than by its bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
