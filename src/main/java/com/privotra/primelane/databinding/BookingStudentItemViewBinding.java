/*
 * Binds the booking_student_item_view layout, whose root is a SwipeLayout, to typed references for
 * its labels, icons and delete button. inflate builds the tree and passes it to bind. bind looks
 * up twelve children by ID, then reuses the root itself as the swipe reference before calling the
 * private constructor. bind throws if any child is missing, so every public field is non-null once
 * a binding exists.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.privotra.primelane.R;

public final class BookingStudentItemViewBinding implements ViewBinding {
  /**
   * Same object as swipe, since both are set from the one view that bind receives.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final TextView centreAddressLabel;

  @NonNull
  public final ImageView centreIcon;

  @NonNull
  public final TextView centreName;

  /**
   * Typed as Button, unlike the ImageView icons, so the lookup fails with ClassCastException if
   * the layout's delete view is of another type.
   */
  @NonNull
  public final Button delete;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView initialSkill;

  @NonNull
  public final ImageView initialSkillIcon;

  @NonNull
  public final TextView levelLabel;

  @NonNull
  public final ImageView programIcon;

  @NonNull
  public final TextView programName;

  @NonNull
  public final TextView studentAge;

  @NonNull
  public final TextView studentNameLabel;

  /**
   * Public while rootView is private, so callers reach the root SwipeLayout through this named
   * field as well as through getRoot().
   */
  @NonNull
  public final SwipeLayout swipe;

  private BookingStudentItemViewBinding(@NonNull SwipeLayout rootView,
      @NonNull TextView centreAddressLabel, @NonNull ImageView centreIcon,
      @NonNull TextView centreName, @NonNull Button delete, @NonNull ImageView imageView,
      @NonNull TextView initialSkill, @NonNull ImageView initialSkillIcon,
      @NonNull TextView levelLabel, @NonNull ImageView programIcon, @NonNull TextView programName,
      @NonNull TextView studentAge, @NonNull TextView studentNameLabel, @NonNull SwipeLayout swipe) {
    this.rootView = rootView;
    this.centreAddressLabel = centreAddressLabel;
    this.centreIcon = centreIcon;
    this.centreName = centreName;
    this.delete = delete;
    this.imageView = imageView;
    this.initialSkill = initialSkill;
    this.initialSkillIcon = initialSkillIcon;
    this.levelLabel = levelLabel;
    this.programIcon = programIcon;
    this.programName = programName;
    this.studentAge = studentAge;
    this.studentNameLabel = studentNameLabel;
    this.swipe = swipe;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingStudentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingStudentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added below, so the returned root is the SwipeLayout and not
    // parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.booking_student_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a SwipeLayout. The two casts at the end throw ClassCastException
   * otherwise, and only after all twelve lookups have run.
   */
  @NonNull
  public static BookingStudentItemViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out so its ID is reported.
    int id;
    missingId: {
      // Checks run in field order. If centreAddressLabel is found but centreIcon is not, id stays
      // R.id.centreIcon and the ten later lookups never run.
      id = R.id.centreAddressLabel;
      TextView centreAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreAddressLabel == null) {
        break missingId;
      }

      id = R.id.centreIcon;
      ImageView centreIcon = ViewBindings.findChildViewById(rootView, id);
      if (centreIcon == null) {
        break missingId;
      }

      id = R.id.centreName;
      TextView centreName = ViewBindings.findChildViewById(rootView, id);
      if (centreName == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.initialSkill;
      TextView initialSkill = ViewBindings.findChildViewById(rootView, id);
      if (initialSkill == null) {
        break missingId;
      }

      id = R.id.initialSkillIcon;
      ImageView initialSkillIcon = ViewBindings.findChildViewById(rootView, id);
      if (initialSkillIcon == null) {
        break missingId;
      }

      id = R.id.levelLabel;
      TextView levelLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelLabel == null) {
        break missingId;
      }

      id = R.id.programIcon;
      ImageView programIcon = ViewBindings.findChildViewById(rootView, id);
      if (programIcon == null) {
        break missingId;
      }

      id = R.id.programName;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.studentAge;
      TextView studentAge = ViewBindings.findChildViewById(rootView, id);
      if (studentAge == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // swipe is taken from the root rather than searched for, so no missing-ID check applies to
      // it.
      SwipeLayout swipe = (SwipeLayout) rootView;

      return new BookingStudentItemViewBinding((SwipeLayout) rootView, centreAddressLabel,
          centreIcon, centreName, delete, imageView, initialSkill, initialSkillIcon, levelLabel,
          programIcon, programName, studentAge, studentNameLabel, swipe);
    }
    // id here holds the last ID assigned before the break, which is the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
