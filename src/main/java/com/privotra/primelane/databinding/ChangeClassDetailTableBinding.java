/*
 * Binds the change-class detail layout of five text labels for centre, day, level, program and
 * time. inflate expands the layout, and bind looks up each label under the root in that order and
 * wraps them with the root in one holder. Callers set the labels' text through the public fields.
 * If any label is missing, binding throws and names the first one not found.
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

public final class ChangeClassDetailTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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

  private ChangeClassDetailTableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView centreLabel, @NonNull TextView dayLabel, @NonNull TextView levelLabel,
      @NonNull TextView programLabel, @NonNull TextView timeLabel) {
    this.rootView = rootView;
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
  public static ChangeClassDetailTableBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root lacks layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeClassDetailTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; a given parent only shapes layout params, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.change_class_detail_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeClassDetailTableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup jumps straight to the error with id naming that view. For example, with the
    // centre and day labels present but no levelLabel, id is R.id.levelLabel when the block exits.
    missingId: {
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

      // The root cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ChangeClassDetailTableBinding((LinearLayout) rootView, centreLabel, dayLabel,
          levelLabel, programLabel, timeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
