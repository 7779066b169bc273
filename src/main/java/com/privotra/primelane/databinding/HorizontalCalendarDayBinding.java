/*
 * Binds the horizontal_calendar_day layout, a LinearLayout root with two TextViews for the date
 * and weekday and a view held as underlineView. bind looks the three up by id in order and throws
 * a NullPointerException with the first missing id's name, so only a complete binding is returned;
 * inflate builds the tree and passes its root to bind.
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

public final class HorizontalCalendarDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * R.id.dateLabel is the same constant GenericAttendanceItemViewBinding uses; ids are shared
   * across layouts, and each binding searches only below its own root.
   */
  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView dayOfWeekLabel;

  /**
   * Typed as plain View, so the element with this id may be any view class; unlike the other
   * lookups, its assignment in bind cannot throw ClassCastException.
   */
  @NonNull
  public final View underlineView;

  private HorizontalCalendarDayBinding(@NonNull LinearLayout rootView, @NonNull TextView dateLabel,
      @NonNull TextView dayOfWeekLabel, @NonNull View underlineView) {
    this.rootView = rootView;
    this.dateLabel = dateLabel;
    this.dayOfWeekLabel = dayOfWeekLabel;
    this.underlineView = underlineView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.horizontal_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalCalendarDayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.dayOfWeekLabel;
      TextView dayOfWeekLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekLabel == null) {
        break missingId;
      }

      id = R.id.underlineView;
      View underlineView = ViewBindings.findChildViewById(rootView, id);
      if (underlineView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new HorizontalCalendarDayBinding((LinearLayout) rootView, dateLabel, dayOfWeekLabel,
          underlineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
