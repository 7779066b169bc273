/*
 * Binds the views of the instructor_waitlist_item_view layout, whose root is a LinearLayout, to
 * typed fields. The inflate overloads inflate the layout without attaching it during inflation and
 * pass its root to bind. bind looks up fifteen required children by id in a fixed order, throws a
 * NullPointerException naming the first absent one, and otherwise passes them all to the private
 * constructor. After that the binding only hands out references: getRoot returns the LinearLayout,
 * and each field gives direct access to one child, so callers work with the item through these
 * fields.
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

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

/**
 * Instances exist only through bind, so every public field refers to a view inside the tree
 * returned by getRoot.
 */
public final class InstructorWaitlistItemViewBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityNameLabel;

  @NonNull
  public final TextTagView bookedTagView;

  @NonNull
  public final TextView centreAreaLabel;

  @NonNull
  public final TextView centreNameLabel;

  @NonNull
  public final RoundThemeButton detailsButton;

  @NonNull
  public final TextView levelNameLabel;

  @NonNull
  public final TextTagView mailSentTagView;

  @NonNull
  public final TextTagView noMailSentTagView;

  @NonNull
  public final TextTagView notBookedTagView;

  @NonNull
  public final TextView programNameLabel;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final TextView timeLabel;

  /**
   * Bound from the id time_layout, while most other fields here match their id spelling, so search
   * the layout for time_layout when editing this view.
   */
  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final TextView waitingPositionLabel;

  /**
   * Called only from bind after every lookup returned a view, which is what makes the NonNull
   * annotations hold.
   */
  private InstructorWaitlistItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityNameLabel, @NonNull TextTagView bookedTagView,
      @NonNull TextView centreAreaLabel, @NonNull TextView centreNameLabel,
      @NonNull RoundThemeButton detailsButton, @NonNull TextView levelNameLabel,
      @NonNull TextTagView mailSentTagView, @NonNull TextTagView noMailSentTagView,
      @NonNull TextTagView notBookedTagView, @NonNull TextView programNameLabel,
      @NonNull TextView studentNameLabel, @NonNull LinearLayout tagLayout,
      @NonNull TextView timeLabel, @NonNull LinearLayout timeLayout,
      @NonNull TextView waitingPositionLabel) {
    this.rootView = rootView;
    this.activityNameLabel = activityNameLabel;
    this.bookedTagView = bookedTagView;
    this.centreAreaLabel = centreAreaLabel;
    this.centreNameLabel = centreNameLabel;
    this.detailsButton = detailsButton;
    this.levelNameLabel = levelNameLabel;
    this.mailSentTagView = mailSentTagView;
    this.noMailSentTagView = noMailSentTagView;
    this.notBookedTagView = notBookedTagView;
    this.programNameLabel = programNameLabel;
    this.studentNameLabel = studentNameLabel;
    this.tagLayout = tagLayout;
    this.timeLabel = timeLabel;
    this.timeLayout = timeLayout;
    this.waitingPositionLabel = waitingPositionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching; the root then gets no layout
   * params from a container.
   */
  @NonNull
  public static InstructorWaitlistItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. With a
   * null parent and false, the call behaves like the one-argument form.
   */
  @NonNull
  public static InstructorWaitlistItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off so that inflate returns the layout's own root, not the parent, which
    // is the view bind must receive. parent is still passed so the inflater can build matching
    // layout params.
    View root = inflater.inflate(R.layout.instructor_waitlist_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for a missing child, and ClassCastException at the final cast if
   * rootView is not a LinearLayout. A root of the wrong type is detected only after all fifteen
   * lookups succeed.
   */
  @NonNull
  public static InstructorWaitlistItemViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Every exit from this block is a return or a break. A break leaves id set to the lookup that
    // failed, and only that path reaches the throw below.
    missingId: {
      // Order decides what is reported: if both activityNameLabel and waitingPositionLabel are
      // absent, this first lookup fails, id stays R.id.activityNameLabel, and the remaining
      // lookups are skipped.
      id = R.id.activityNameLabel;
      TextView activityNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityNameLabel == null) {
        break missingId;
      }

      id = R.id.bookedTagView;
      TextTagView bookedTagView = ViewBindings.findChildViewById(rootView, id);
      if (bookedTagView == null) {
        break missingId;
      }

      id = R.id.centreAreaLabel;
      TextView centreAreaLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreAreaLabel == null) {
        break missingId;
      }

      id = R.id.centreNameLabel;
      TextView centreNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreNameLabel == null) {
        break missingId;
      }

      id = R.id.detailsButton;
      RoundThemeButton detailsButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.levelNameLabel;
      TextView levelNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelNameLabel == null) {
        break missingId;
      }

      id = R.id.mailSentTagView;
      TextTagView mailSentTagView = ViewBindings.findChildViewById(rootView, id);
      if (mailSentTagView == null) {
        break missingId;
      }

      id = R.id.noMailSentTagView;
      TextTagView noMailSentTagView = ViewBindings.findChildViewById(rootView, id);
      if (noMailSentTagView == null) {
        break missingId;
      }

      id = R.id.notBookedTagView;
      TextTagView notBookedTagView = ViewBindings.findChildViewById(rootView, id);
      if (notBookedTagView == null) {
        break missingId;
      }

      id = R.id.programNameLabel;
      TextView programNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (programNameLabel == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.tagLayout;
      LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.time_layout;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.waitingPositionLabel;
      TextView waitingPositionLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitingPositionLabel == null) {
        break missingId;
      }

      return new InstructorWaitlistItemViewBinding((LinearLayout) rootView, activityNameLabel,
          bookedTagView, centreAreaLabel, centreNameLabel, detailsButton, levelNameLabel,
          mailSentTagView, noMailSentTagView, notBookedTagView, programNameLabel, studentNameLabel,
          tagLayout, timeLabel, timeLayout, waitingPositionLabel);
    }
    // The message carries the full resource name, one ending in id/activityNameLabel in the
    // example above, which locates the view in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
