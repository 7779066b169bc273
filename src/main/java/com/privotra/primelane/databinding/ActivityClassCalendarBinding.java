/*
 * Gives typed access to the two views of the class calendar layout, a WeekView and a
 * RoundThemeButton under a RelativeLayout root. Inflation goes through bind, which looks up both
 * ids in order and throws a NullPointerException naming the first one absent, so an instance
 * always holds both views.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alamkanak.weekview.WeekView;
import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityClassCalendarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Must be declared as WeekView in the layout, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final WeekView calendarView;

  @NonNull
  public final RoundThemeButton jumpToDateButton;

  private ActivityClassCalendarBinding(@NonNull RelativeLayout rootView,
      @NonNull WeekView calendarView, @NonNull RoundThemeButton jumpToDateButton) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.jumpToDateButton = jumpToDateButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClassCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClassCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root instead of the parent; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_class_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassCalendarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // calendarView is checked before jumpToDateButton, so if both are absent the message names
      // calendarView.
      id = R.id.calendarView;
      WeekView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.jumpToDateButton;
      RoundThemeButton jumpToDateButton = ViewBindings.findChildViewById(rootView, id);
      if (jumpToDateButton == null) {
        break missingId;
      }

      // The root itself is cast to RelativeLayout rather than searched for, since
      // findChildViewById only looks at descendants.
      return new ActivityClassCalendarBinding((RelativeLayout) rootView, calendarView,
          jumpToDateButton);
    }
    // Reached only after a break, with id holding the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
