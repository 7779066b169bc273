/*
 * Gives typed access to the views of the instructor session screen: a header, a list, a session
 * plan title, a button container, four RelativeLayout button areas and four CircleImageView images
 * from the hdodenhof library. inflate inflates the layout detached, optionally adds it to a
 * parent, and hands the root to bind. bind resolves each child by id in a fixed order and wraps
 * the header in its own InstructorClassHeaderViewBinding before calling the private constructor,
 * so every field of a returned instance is set. A missing child ends the lookups with a
 * NullPointerException naming that id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityInstructorSessionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView attendanceImageView;

  @NonNull
  public final RelativeLayout awardsButtonLayout;

  @NonNull
  public final CircleImageView awardsImageView;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Holds a binding object for the header layout, not a View; the header's children are reached
   * through its fields.
   */
  @NonNull
  public final InstructorClassHeaderViewBinding headerView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout markAttendanceButtonLayout;

  @NonNull
  public final TextView sessionPlanTitleLabel;

  @NonNull
  public final CircleImageView studentListImageView;

  @NonNull
  public final RelativeLayout studentsButtonLayout;

  @NonNull
  public final CircleImageView uploadImageView;

  @NonNull
  public final RelativeLayout uploadPhotosButtonLayout;

  private ActivityInstructorSessionBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView attendanceImageView,
      @NonNull RelativeLayout awardsButtonLayout,
      @NonNull CircleImageView awardsImageView,
      @NonNull LinearLayout buttonLayout, @NonNull InstructorClassHeaderViewBinding headerView,
      @NonNull ListView listView, @NonNull RelativeLayout markAttendanceButtonLayout,
      @NonNull TextView sessionPlanTitleLabel,
      @NonNull CircleImageView studentListImageView,
      @NonNull RelativeLayout studentsButtonLayout, @NonNull CircleImageView uploadImageView,
      @NonNull RelativeLayout uploadPhotosButtonLayout) {
    this.rootView = rootView;
    this.attendanceImageView = attendanceImageView;
    this.awardsButtonLayout = awardsButtonLayout;
    this.awardsImageView = awardsImageView;
    this.buttonLayout = buttonLayout;
    this.headerView = headerView;
    this.listView = listView;
    this.markAttendanceButtonLayout = markAttendanceButtonLayout;
    this.sessionPlanTitleLabel = sessionPlanTitleLabel;
    this.studentListImageView = studentListImageView;
    this.studentsButtonLayout = studentsButtonLayout;
    this.uploadImageView = uploadImageView;
    this.uploadPhotosButtonLayout = uploadPhotosButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object that bind received, held as a RelativeLayout after the cast in bind.
    return rootView;
  }

  @NonNull
  public static ActivityInstructorSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate: the root has no parent to resolve its layout attributes
    // against, and the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructorSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on here; inflating detached keeps root as the layout's own
    // root, which bind relies on, while a non-null parent still provides layout parameters.
    View root = inflater.inflate(R.layout.activity_instructor_session, parent, false);
    // Requires a non-null parent when true, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstructorSessionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup below either yields a view or breaks out of this block with id set to the id
    // that failed; returning from inside is the only way out when nothing is missing.
    missingId: {
      // Order matters only for error reporting: if attendanceImageView and listView are both
      // missing, the message names attendanceImageView because it is checked first.
      id = R.id.attendanceImageView;
      CircleImageView attendanceImageView = ViewBindings.findChildViewById(rootView, id);
      if (attendanceImageView == null) {
        break missingId;
      }

      id = R.id.awardsButtonLayout;
      RelativeLayout awardsButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (awardsButtonLayout == null) {
        break missingId;
      }

      id = R.id.awardsImageView;
      CircleImageView awardsImageView = ViewBindings.findChildViewById(rootView, id);
      if (awardsImageView == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.headerView;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Header binding runs in the middle of the lookups, so any exception from binding the header
      // comes before listView and the views after it are checked.
      InstructorClassHeaderViewBinding binding_headerView = InstructorClassHeaderViewBinding.bind(headerView);

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.markAttendanceButtonLayout;
      RelativeLayout markAttendanceButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (markAttendanceButtonLayout == null) {
        break missingId;
      }

      id = R.id.sessionPlanTitleLabel;
      TextView sessionPlanTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionPlanTitleLabel == null) {
        break missingId;
      }

      id = R.id.studentListImageView;
      CircleImageView studentListImageView = ViewBindings.findChildViewById(rootView, id);
      if (studentListImageView == null) {
        break missingId;
      }

      id = R.id.studentsButtonLayout;
      RelativeLayout studentsButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (studentsButtonLayout == null) {
        break missingId;
      }

      id = R.id.uploadImageView;
      CircleImageView uploadImageView = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageView == null) {
        break missingId;
      }

      id = R.id.uploadPhotosButtonLayout;
      RelativeLayout uploadPhotosButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotosButtonLayout == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all twelve lookups pass, and a root of any
      // other type then throws ClassCastException.
      return new ActivityInstructorSessionBinding((RelativeLayout) rootView, attendanceImageView,
          awardsButtonLayout, awardsImageView, buttonLayout, binding_headerView, listView,
          markAttendanceButtonLayout, sessionPlanTitleLabel, studentListImageView,
          studentsButtonLayout, uploadImageView, uploadPhotosButtonLayout);
    }
    // The id left over from the failed lookup is turned into its package:type/entry name, for
    // example one ending in id/buttonLayout if that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
