/*
 * Turns the instructor_schedule_header_view layout into an object with typed references to an
 * arrow image and a header label under a RelativeLayout root. inflate builds the layout and passes
 * its root to bind. bind either returns a binding with both views or throws an exception naming
 * the first id it could not find.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class InstructorScheduleHeaderViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final TextView headerLabel;

  /**
   * Private so that bind is the only caller, and bind has checked both views before calling it.
   */
  private InstructorScheduleHeaderViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowImageView, @NonNull TextView headerLabel) {
    this.rootView = rootView;
    this.arrowImageView = arrowImageView;
    this.headerLabel = headerLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstructorScheduleHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstructorScheduleHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so the parent only supplies layout parameters; the addView below
    // attaches the view, and it needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.instructor_schedule_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstructorScheduleHeaderViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The arrow is looked up first. If both views are missing, only arrow_image_view is
      // reported.
      id = R.id.arrow_image_view;
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.header_label;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      return new InstructorScheduleHeaderViewBinding((RelativeLayout) rootView, arrowImageView,
          headerLabel);
    }
    // id holds whichever of the two ids failed; getResourceName turns it into a readable
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
