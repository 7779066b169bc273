/*
 * Binds the student_item_view layout, a LinearLayout row with a circular image, a name label and a
 * delete control. The inflate overloads build the view and pass it to bind, which fetches the
 * three children in a fixed order. bind either returns a fully populated binding or throws with
 * the resource name of the first missing id.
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

public final class StudentItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deleteButton;

  /**
   * Typed as the circle image library's CircleImageView, so the layout's view with this id must be
   * that class or a subclass.
   */
  @NonNull
  public final CircleImageView imageView;

  @NonNull
  public final TextView studentNameLabel;

  private StudentItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView deleteButton,
      @NonNull CircleImageView imageView, @NonNull TextView studentNameLabel) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.imageView = imageView;
    this.studentNameLabel = studentNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, with the parent used only for layout params. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.student_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentItemViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failure reports the missing one.
    int id;
    // If deleteButton is present but imageView is absent, the break leaves id at R.id.imageView
    // and studentNameLabel is never looked up.
    missingId: {
      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      CircleImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // Casting the root requires the layout's root to be a LinearLayout.
      return new StudentItemViewBinding((LinearLayout) rootView, deleteButton, imageView,
          studentNameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
