/*
 * Binds the award_student_item_view layout, a LinearLayout row holding a circular avatar, an
 * AppCompatCheckBox and a name label. inflate builds the row and hands it to bind. bind requires
 * all three children and throws on the first one not found, checking the avatar, then the check
 * box, then the label.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AwardStudentItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final TextView studentNameLabel;

  private AwardStudentItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView avatarView, @NonNull AppCompatCheckBox checkBox,
      @NonNull TextView studentNameLabel) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.checkBox = checkBox;
    this.studentNameLabel = studentNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwardStudentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AwardStudentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout parameters; the row is
    // added to the parent only when attachToParent is true, and a null parent with that flag fails
    // at addView.
    View root = inflater.inflate(R.layout.award_student_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwardStudentItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById skips the root itself, so these IDs must sit on descendants of the row;
      // an ID placed on the root LinearLayout would count as missing.
      id = R.id.avatarView;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.checkBox;
      AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new AwardStudentItemViewBinding((LinearLayout) rootView, avatarView, checkBox,
          studentNameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
