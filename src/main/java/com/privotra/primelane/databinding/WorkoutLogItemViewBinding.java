/*
 * Binds the workout_log_item_view layout, a LinearLayout holding name, result and time TextViews,
 * to typed fields. Callers inflate through either inflate method or pass an existing row view to
 * bind. bind finds all three labels or throws a NullPointerException naming the first one it could
 * not find.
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

public final class WorkoutLogItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView resultLabel;

  @NonNull
  public final TextView timeLabel;

  private WorkoutLogItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView nameLabel,
      @NonNull TextView resultLabel, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.nameLabel = nameLabel;
    this.resultLabel = resultLabel;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutLogItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutLogItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout parameters. With
    // attachToParent true the root is added by hand, so parent must not be null.
    View root = inflater.inflate(R.layout.workout_log_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutLogItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order nameLabel, resultLabel, timeLabel, and id is updated before each
    // one. The exception therefore reports the first label not found: a row lacking both
    // resultLabel and timeLabel reports resultLabel.
    missingId: {
      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.resultLabel;
      TextView resultLabel = ViewBindings.findChildViewById(rootView, id);
      if (resultLabel == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      return new WorkoutLogItemViewBinding((LinearLayout) rootView, nameLabel, resultLabel,
          timeLabel);
    }
    // getResourceName gives the package:type/entry form of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
