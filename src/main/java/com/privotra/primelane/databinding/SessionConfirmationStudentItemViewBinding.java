/*
 * Gives typed access to the two required TextView children of
 * session_confirmation_student_item_view, whose root is a LinearLayout. inflate builds the tree
 * and calls bind, which finds each child by id and throws a NullPointerException naming the first
 * one that is absent.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class SessionConfirmationStudentItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final TextView nameLabel;

  /**
   * The constructor is private, so bind is the only way to create an instance, and both fields
   * come from lookups that succeeded.
   */
  private SessionConfirmationStudentItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ageLabel, @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.ageLabel = ageLabel;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionConfirmationStudentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionConfirmationStudentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here. Attaching happens next, and it needs a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.session_confirmation_student_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionConfirmationStudentItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ageLabel;
      // A view with this id but not a TextView throws ClassCastException at this assignment.
      TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      // This is checked after ageLabel, so if both are missing, the error names ageLabel.
      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new SessionConfirmationStudentItemViewBinding((LinearLayout) rootView, ageLabel,
          nameLabel);
    }
    // The message carries the full resource name, such as "com.privotra.primelane:id/ageLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
