/*
 * Turns the instructor_session_header layout into an object with typed references to its labels,
 * image and time row under a RelativeLayout root. inflate builds the layout and passes its root to
 * bind. bind looks up six children by id in order, then builds the binding or throws an exception
 * naming the first missing id. classLayout is not looked up by id: bind uses the root view itself
 * as classLayout.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class InstructorSessionHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView centerNameLabel;

  @NonNull
  public final ImageView classImage;

  /**
   * Holds the same object as rootView, since bind passes the cast root for both. Changes made
   * through classLayout therefore affect the view that getRoot returns.
   */
  @NonNull
  public final RelativeLayout classLayout;

  @NonNull
  public final TextView classNameLabel;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView programNameLabel;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final LinearLayout timeLayout;

  /**
   * The arguments are positional, and five of them are TextViews. If two TextViews were swapped in
   * the call from bind, the code would compile but the views would be assigned to the wrong
   * fields.
   */
  private InstructorSessionHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView centerNameLabel, @NonNull ImageView classImage,
      @NonNull RelativeLayout classLayout, @NonNull TextView classNameLabel,
      @NonNull TextView dateLabel, @NonNull TextView programNameLabel, @NonNull TextView timeLabel,
      @NonNull LinearLayout timeLayout) {
    this.rootView = rootView;
    this.centerNameLabel = centerNameLabel;
    this.classImage = classImage;
    this.classLayout = classLayout;
    this.classNameLabel = classNameLabel;
    this.dateLabel = dateLabel;
    this.programNameLabel = programNameLabel;
    this.timeLabel = timeLabel;
    this.timeLayout = timeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstructorSessionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the root element are not turned into layout
    // parameters, and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstructorSessionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so the parent only supplies layout parameters; the addView below
    // attaches it, and it needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.instructor_session_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstructorSessionHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.center_name_label;
      TextView centerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centerNameLabel == null) {
        break missingId;
      }

      id = R.id.class_image;
      ImageView classImage = ViewBindings.findChildViewById(rootView, id);
      if (classImage == null) {
        break missingId;
      }

      // The class layout is the root view itself.
      RelativeLayout classLayout = (RelativeLayout) rootView;

      // classLayout cannot be missing, so it never sets id or breaks. The id lookups simply
      // continue from class_image to class_name_label.
      id = R.id.class_name_label;
      TextView classNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (classNameLabel == null) {
        break missingId;
      }

      id = R.id.date_label;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.program_name_label;
      TextView programNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (programNameLabel == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.time_layout;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      // rootView is cast again here and passed both as the root and as classLayout. A root that is
      // not a RelativeLayout would already have failed at the earlier cast.
      return new InstructorSessionHeaderBinding((RelativeLayout) rootView, centerNameLabel,
          classImage, classLayout, classNameLabel, dateLabel, programNameLabel, timeLabel,
          timeLayout);
    }
    // For example, if time_layout is absent, the five labels and the image are found and id is
    // R.id.time_layout. The message then ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
