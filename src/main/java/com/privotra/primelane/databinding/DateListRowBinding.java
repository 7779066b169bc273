/*
 * Binds the date_list_row layout, a RelativeLayout root holding a day-of-month label and a
 * day-of-week label. Both inflate overloads end in bind. bind looks up the two labels in order and
 * builds the binding only when both exist; otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class DateListRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dateOfMonthLabel;

  @NonNull
  public final TextView dayOfWeekLabel;

  private DateListRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dateOfMonthLabel, @NonNull TextView dayOfWeekLabel) {
    this.rootView = rootView;
    this.dateOfMonthLabel = dateOfMonthLabel;
    this.dayOfWeekLabel = dayOfWeekLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, because the view is added to it right
    // after inflation.
    View root = inflater.inflate(R.layout.date_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateListRowBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.dateOfMonthLabel;
      TextView dateOfMonthLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateOfMonthLabel == null) {
        break missingId;
      }

      // Reached only after dateOfMonthLabel was found. If both labels are missing, the error names
      // dateOfMonthLabel because it is checked first.
      id = R.id.dayOfWeekLabel;
      TextView dayOfWeekLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekLabel == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a RelativeLayout, for
      // example when bind is called on a view from another layout.
      return new DateListRowBinding((RelativeLayout) rootView, dateOfMonthLabel, dayOfWeekLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
