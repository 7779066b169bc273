/*
 * Binds the waitlist item layout R.layout.class_waitlist_item_view. inflate creates the tree, and
 * bind resolves ten required descendants: eight text views, one RoundThemeButton and one
 * LinearLayout. These are passed with the LinearLayout root to the private constructor. Every
 * field in the holder is non-null, because a missing id aborts bind with a NullPointerException
 * naming the first absent view in lookup order.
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
import com.privotra.primelane.R;

/**
 * Implements ViewBinding; getRoot narrows the return type to LinearLayout for callers that hold
 * this concrete type.
 */
public final class ClassWaitlistItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityNameLabel;

  @NonNull
  public final TextView centreAreaLabel;

  @NonNull
  public final TextView centreNameLabel;

  @NonNull
  public final TextView levelNameLabel;

  @NonNull
  public final TextView programNameLabel;

  /**
   * The only button in this row. The lookup expects a RoundThemeButton, and a view of another
   * class under removeWaitlistButton throws ClassCastException at the assignment in bind.
   */
  @NonNull
  public final RoundThemeButton removeWaitlistButton;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final TextView waitingPositionLabel;

  /**
   * Private, so the only way to get an instance is bind, which guarantees every argument is
   * non-null.
   */
  private ClassWaitlistItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityNameLabel, @NonNull TextView centreAreaLabel,
      @NonNull TextView centreNameLabel, @NonNull TextView levelNameLabel,
      @NonNull TextView programNameLabel, @NonNull RoundThemeButton removeWaitlistButton,
      @NonNull TextView studentNameLabel, @NonNull TextView timeLabel,
      @NonNull LinearLayout timeLayout, @NonNull TextView waitingPositionLabel) {
    this.rootView = rootView;
    this.activityNameLabel = activityNameLabel;
    this.centreAreaLabel = centreAreaLabel;
    this.centreNameLabel = centreNameLabel;
    this.levelNameLabel = levelNameLabel;
    this.programNameLabel = programNameLabel;
    this.removeWaitlistButton = removeWaitlistButton;
    this.studentNameLabel = studentNameLabel;
    this.timeLabel = timeLabel;
    this.timeLayout = timeLayout;
    this.waitingPositionLabel = waitingPositionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassWaitlistItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root's layout_* attributes are dropped, so prefer the
    // three-argument overload inside a list container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassWaitlistItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent while passing false keeps the parent's layout params but leaves
    // attaching to the flag below.
    View root = inflater.inflate(R.layout.class_waitlist_item_view, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassWaitlistItemViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves its id for the error.
    int id;
    // Lookup order decides the error message. If programNameLabel and timeLabel are both missing,
    // the programNameLabel check breaks first and its name is reported.
    missingId: {
      id = R.id.activityNameLabel;
      TextView activityNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityNameLabel == null) {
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

      id = R.id.levelNameLabel;
      TextView levelNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelNameLabel == null) {
        break missingId;
      }

      id = R.id.programNameLabel;
      TextView programNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (programNameLabel == null) {
        break missingId;
      }

      id = R.id.removeWaitlistButton;
      RoundThemeButton removeWaitlistButton = ViewBindings.findChildViewById(rootView, id);
      if (removeWaitlistButton == null) {
        break missingId;
      }

      // The studentNameLabel id constant is also used in the class item binding. Lookups are
      // confined to this rootView, so the shared id does not pick up a view from another row.
      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // This layout uses the camelCase id timeLabel but the snake_case time_layout. Lookups must
      // match the layout ids exactly; the class item binding uses time_label instead.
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

      // The root cast assumes a LinearLayout root; another root type throws ClassCastException
      // after all ten lookups have passed.
      return new ClassWaitlistItemViewBinding((LinearLayout) rootView, activityNameLabel,
          centreAreaLabel, centreNameLabel, levelNameLabel, programNameLabel, removeWaitlistButton,
          studentNameLabel, timeLabel, timeLayout, waitingPositionLabel);
    }
    // Converts the failing numeric id into its package:type/entry resource name so the exception
    // names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
