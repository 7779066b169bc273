/*
 * Gives typed access to the chart, date-field, placeholder and scrolling views of the
 * activity_workout_summary layout. inflate builds the tree and passes it to bind. bind resolves
 * each required child in a fixed order and builds the binding only when all are present; otherwise
 * it throws with the name of the first missing ID. The LinearLayout root is exposed both through
 * getRoot() and through the rootLayout field.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class ActivityWorkoutSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalBarChart barChartView;

  @NonNull
  public final LinearLayout bottomButtonLayout;

  @NonNull
  public final LabelTextField endDateField;

  @NonNull
  public final PieChart pieChartView;

  @NonNull
  public final TextView placeholderLabel;

  /**
   * Refers to the same LinearLayout as rootView; bind fills it by casting the root, not by a
   * lookup.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout scrollContentLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LabelTextField startDateField;

  @NonNull
  public final TextView switchDateRangeButton;

  private ActivityWorkoutSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalBarChart barChartView, @NonNull LinearLayout bottomButtonLayout,
      @NonNull LabelTextField endDateField, @NonNull PieChart pieChartView,
      @NonNull TextView placeholderLabel, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout scrollContentLayout, @NonNull ScrollView scrollView,
      @NonNull LabelTextField startDateField, @NonNull TextView switchDateRangeButton) {
    this.rootView = rootView;
    this.barChartView = barChartView;
    this.bottomButtonLayout = bottomButtonLayout;
    this.endDateField = endDateField;
    this.pieChartView = pieChartView;
    this.placeholderLabel = placeholderLabel;
    this.rootLayout = rootLayout;
    this.scrollContentLayout = scrollContentLayout;
    this.scrollView = scrollView;
    this.startDateField = startDateField;
    this.switchDateRangeButton = switchDateRangeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkoutSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkoutSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, because attach is false; attachment happens
    // just below, and only when the flag is set. A null parent with the flag true throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_workout_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkoutSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before it searches, so a break out of this block leaves id on the view
    // that failed. Checks run in the order below and stop at the first null.
    missingId: {
      id = R.id.barChartView;
      HorizontalBarChart barChartView = ViewBindings.findChildViewById(rootView, id);
      if (barChartView == null) {
        break missingId;
      }

      id = R.id.bottomButtonLayout;
      LinearLayout bottomButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonLayout == null) {
        break missingId;
      }

      id = R.id.endDateField;
      // findChildViewById returns its result cast to the variable's type, so if the layout
      // declares a different class for this ID the assignment fails with ClassCastException
      // instead of returning null.
      LabelTextField endDateField = ViewBindings.findChildViewById(rootView, id);
      if (endDateField == null) {
        break missingId;
      }

      id = R.id.pieChartView;
      PieChart pieChartView = ViewBindings.findChildViewById(rootView, id);
      if (pieChartView == null) {
        break missingId;
      }

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById skips the root itself; a
      // non-LinearLayout root throws ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.scrollContentLayout;
      LinearLayout scrollContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollContentLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.startDateField;
      LabelTextField startDateField = ViewBindings.findChildViewById(rootView, id);
      if (startDateField == null) {
        break missingId;
      }

      id = R.id.switchDateRangeButton;
      TextView switchDateRangeButton = ViewBindings.findChildViewById(rootView, id);
      if (switchDateRangeButton == null) {
        break missingId;
      }

      return new ActivityWorkoutSummaryBinding((LinearLayout) rootView, barChartView,
          bottomButtonLayout, endDateField, pieChartView, placeholderLabel, rootLayout,
          scrollContentLayout, scrollView, startDateField, switchDateRangeButton);
    }
    // The message carries the full resource name of the last ID tried, for example one ending in
    // id/startDateField when that field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
