/*
 * Binds the makeup_class_detail_table layout, a LinearLayout root holding six TextView labels for
 * activity, centre, day, level, program and time. The inflate overloads inflate the layout without
 * attaching it during inflation and hand the root to bind. bind finds each label by id, throws a
 * NullPointerException naming the first missing one, and otherwise builds the binding. Callers
 * then reach the labels through the public fields.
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

public final class MakeupClassDetailTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView centreLabel;

  @NonNull
  public final TextView dayLabel;

  @NonNull
  public final TextView levelLabel;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final TextView timeLabel;

  /**
   * Private, so bind is the only way to get an instance, and every label reference has passed a
   * null check.
   */
  private MakeupClassDetailTableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityLabel, @NonNull TextView centreLabel, @NonNull TextView dayLabel,
      @NonNull TextView levelLabel, @NonNull TextView programLabel, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.activityLabel = activityLabel;
    this.centreLabel = centreLabel;
    this.dayLabel = dayLabel;
    this.levelLabel = levelLabel;
    this.programLabel = programLabel;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MakeupClassDetailTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MakeupClassDetailTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root, which bind requires; passing
    // parent still lets the layout params match that container.
    View root = inflater.inflate(R.layout.makeup_class_detail_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MakeupClassDetailTableBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Only a break reaches the code after this block, so the throw runs just when a lookup
    // returned null.
    missingId: {
      // Lookups follow field order. If dayLabel and timeLabel are both absent, activityLabel and
      // centreLabel are found, the break happens at dayLabel, and the error names dayLabel.
      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.centreLabel;
      TextView centreLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreLabel == null) {
        break missingId;
      }

      id = R.id.dayLabel;
      TextView dayLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel == null) {
        break missingId;
      }

      id = R.id.levelLabel;
      TextView levelLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelLabel == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, so a root of another type raises ClassCastException only
      // once all six labels were found.
      return new MakeupClassDetailTableBinding((LinearLayout) rootView, activityLabel, centreLabel,
          dayLabel, levelLabel, programLabel, timeLabel);
    }
    // The full resource name makes the message point at the missing id, for example one ending in
    // id/dayLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
