/*
 * Binds the session_item_view layout to typed fields: its labels, class image, class type tag,
 * body layout and book button, with the root LinearLayout also exposed as sessionItemViewLayout.
 * Both inflate overloads inflate that layout and pass the root to bind, and bind can also wrap a
 * tree inflated elsewhere. bind resolves each child ID in field order and only calls the private
 * constructor when all are found, so every field is non-null on a returned binding. The first ID
 * that cannot be found is reported in a NullPointerException.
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

public final class SessionItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView areaLabel;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final RoundThemeButton bookButton;

  @NonNull
  public final TextView centerNameLabel;

  @NonNull
  public final ImageView classImageView;

  @NonNull
  public final TextView classNameLabel;

  /**
   * Typed as TextTagView, so the view under that ID must be that class or a subclass.
   */
  @NonNull
  public final TextTagView classTypeTagView;

  @NonNull
  public final TextView dateLabel;

  /**
   * Refers to the same object as rootView and getRoot(); it is taken from the root in bind, not
   * looked up by ID.
   */
  @NonNull
  public final LinearLayout sessionItemViewLayout;

  @NonNull
  public final TextView spotLeftLabel;

  @NonNull
  public final TextView staffLabel;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final TextView timeLabel;

  /**
   * Called only from bind once every lookup has succeeded.
   */
  private SessionItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView activityLabel,
      @NonNull TextView areaLabel, @NonNull LinearLayout bodyLayout,
      @NonNull RoundThemeButton bookButton, @NonNull TextView centerNameLabel,
      @NonNull ImageView classImageView, @NonNull TextView classNameLabel,
      @NonNull TextTagView classTypeTagView, @NonNull TextView dateLabel,
      @NonNull LinearLayout sessionItemViewLayout, @NonNull TextView spotLeftLabel,
      @NonNull TextView staffLabel, @NonNull TextView studentNameLabel,
      @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.activityLabel = activityLabel;
    this.areaLabel = areaLabel;
    this.bodyLayout = bodyLayout;
    this.bookButton = bookButton;
    this.centerNameLabel = centerNameLabel;
    this.classImageView = classImageView;
    this.classNameLabel = classNameLabel;
    this.classTypeTagView = classTypeTagView;
    this.dateLabel = dateLabel;
    this.sessionItemViewLayout = sessionItemViewLayout;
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

  /**
   * Inflates with no parent and without attaching; the root's layout_ attributes are ignored until
   * it is added to a container.
   */
  @NonNull
  public static SessionItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root, which bind needs;
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.session_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionItemViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID so it can be reported.
    int id;
    // A break skips the return at the end of the block; id then holds the ID that was just tried
    // and not found.
    missingId: {
      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.areaLabel;
      TextView areaLabel = ViewBindings.findChildViewById(rootView, id);
      if (areaLabel == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.bookButton;
      RoundThemeButton bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.centerNameLabel;
      TextView centerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centerNameLabel == null) {
        break missingId;
      }

      id = R.id.classImageView;
      ImageView classImageView = ViewBindings.findChildViewById(rootView, id);
      if (classImageView == null) {
        break missingId;
      }

      id = R.id.classNameLabel;
      TextView classNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (classNameLabel == null) {
        break missingId;
      }

      // The type comes from this assignment; a view with this ID that is not a TextTagView throws
      // ClassCastException here instead of being reported missing.
      id = R.id.classTypeTagView;
      TextTagView classTypeTagView = ViewBindings.findChildViewById(rootView, id);
      if (classTypeTagView == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      // The root itself fills this field, so it needs no lookup; the cast throws
      // ClassCastException before the later lookups if the root is not a LinearLayout.
      LinearLayout sessionItemViewLayout = (LinearLayout) rootView;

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

      // If studentNameLabel and timeLabel are both missing, only studentNameLabel is reported,
      // because lookups stop at the first failure.
      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      return new SessionItemViewBinding((LinearLayout) rootView, activityLabel, areaLabel,
          bodyLayout, bookButton, centerNameLabel, classImageView, classNameLabel,
          classTypeTagView, dateLabel, sessionItemViewLayout, spotLeftLabel, staffLabel,
          studentNameLabel, timeLabel);
    }
    // The numeric ID becomes a package:id/entry name, so the message ends in the readable view
    // name, e.g. id/timeLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
