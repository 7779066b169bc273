/*
 * Binds the staff item layout. inflate builds R.layout.class_staff_item_view, and bind collects a
 * circular image, bio and name text views, and the root itself into the holder. Unlike the other
 * fields, staffItemLayout is not looked up by id; it is the root view cast to LinearLayout, so it
 * and getRoot return the same object.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ClassStaffItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed CircleImageView from the hdodenhof library; a view of another class under R.id.imageView
   * fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final CircleImageView imageView;

  @NonNull
  public final TextView staffBioTextField;

  /**
   * Same instance as rootView, exposed under the root's own id name.
   */
  @NonNull
  public final LinearLayout staffItemLayout;

  @NonNull
  public final TextView staffNameLabel;

  private ClassStaffItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView imageView, @NonNull TextView staffBioTextField,
      @NonNull LinearLayout staffItemLayout, @NonNull TextView staffNameLabel) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.staffBioTextField = staffBioTextField;
    this.staffItemLayout = staffItemLayout;
    this.staffNameLabel = staffNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassStaffItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassStaffItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.class_staff_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassStaffItemViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves its id for the error.
    int id;
    missingId: {
      id = R.id.imageView;
      CircleImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.staffBioTextField;
      TextView staffBioTextField = ViewBindings.findChildViewById(rootView, id);
      if (staffBioTextField == null) {
        break missingId;
      }

      // No lookup or null check here. findChildViewById searches only the root's descendants and
      // cannot match the root's own id, so the root is used directly. The cast is unchecked: a
      // root that is not a LinearLayout throws ClassCastException.
      LinearLayout staffItemLayout = (LinearLayout) rootView;

      id = R.id.staffNameLabel;
      TextView staffNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (staffNameLabel == null) {
        break missingId;
      }

      return new ClassStaffItemViewBinding((LinearLayout) rootView, imageView, staffBioTextField,
          staffItemLayout, staffNameLabel);
    }
    // Reached only from a break, so staffItemLayout is never the id reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
