/*
 * Binds the workout_overview_fragment layout, whose ScrollView root holds ten looked-up children,
 * to typed fields. The children are seven LinearLayouts for plan creation, history, measurement
 * and the stat sections, plus three stat TextViews. Both inflate methods funnel into bind, which
 * looks up the ten children in a fixed order and reuses the root as rootLayout. bind throws on the
 * first absent view, so a returned instance has every field set.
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

import com.privotra.primelane.R;

public final class WorkoutOverviewFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout createGymPlanLayout;

  @NonNull
  public final LinearLayout createSwimPlanLayout;

  @NonNull
  public final LinearLayout historyLayout;

  @NonNull
  public final LinearLayout lastDayLayout;

  @NonNull
  public final TextView lastDayStatLabel;

  @NonNull
  public final LinearLayout lifetimeLayout;

  @NonNull
  public final TextView lifetimeStatLabel;

  @NonNull
  public final LinearLayout memberMeasurementLayout;

  /**
   * Same object as rootView and getRoot(). It is taken from the root itself rather than looked up
   * among its children.
   */
  @NonNull
  public final ScrollView rootLayout;

  @NonNull
  public final LinearLayout weeklyStreakLayout;

  @NonNull
  public final TextView weeklyStreakStatLabel;

  /**
   * Private, so every instance comes from bind with all fields already resolved.
   */
  private WorkoutOverviewFragmentBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout createGymPlanLayout, @NonNull LinearLayout createSwimPlanLayout,
      @NonNull LinearLayout historyLayout, @NonNull LinearLayout lastDayLayout,
      @NonNull TextView lastDayStatLabel, @NonNull LinearLayout lifetimeLayout,
      @NonNull TextView lifetimeStatLabel, @NonNull LinearLayout memberMeasurementLayout,
      @NonNull ScrollView rootLayout, @NonNull LinearLayout weeklyStreakLayout,
      @NonNull TextView weeklyStreakStatLabel) {
    this.rootView = rootView;
    this.createGymPlanLayout = createGymPlanLayout;
    this.createSwimPlanLayout = createSwimPlanLayout;
    this.historyLayout = historyLayout;
    this.lastDayLayout = lastDayLayout;
    this.lastDayStatLabel = lastDayStatLabel;
    this.lifetimeLayout = lifetimeLayout;
    this.lifetimeStatLabel = lifetimeStatLabel;
    this.memberMeasurementLayout = memberMeasurementLayout;
    this.rootLayout = rootLayout;
    this.weeklyStreakLayout = weeklyStreakLayout;
    this.weeklyStreakStatLabel = weeklyStreakStatLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent only supplies layout parameters here because attach is false. When attachToParent
    // is true the root is added by hand, which fails with a null parent.
    View root = inflater.inflate(R.layout.workout_overview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutOverviewFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before the lookup, so breaking out leaves id on the view that was not
    // found. For example, if lastDayStatLabel is absent, the lookups from lifetimeLayout onward
    // never run and the message names lastDayStatLabel.
    missingId: {
      id = R.id.createGymPlanLayout;
      LinearLayout createGymPlanLayout = ViewBindings.findChildViewById(rootView, id);
      if (createGymPlanLayout == null) {
        break missingId;
      }

      id = R.id.createSwimPlanLayout;
      LinearLayout createSwimPlanLayout = ViewBindings.findChildViewById(rootView, id);
      if (createSwimPlanLayout == null) {
        break missingId;
      }

      id = R.id.historyLayout;
      LinearLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R.id.lastDayLayout;
      LinearLayout lastDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastDayLayout == null) {
        break missingId;
      }

      id = R.id.lastDayStatLabel;
      TextView lastDayStatLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastDayStatLabel == null) {
        break missingId;
      }

      id = R.id.lifetimeLayout;
      LinearLayout lifetimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (lifetimeLayout == null) {
        break missingId;
      }

      id = R.id.lifetimeStatLabel;
      TextView lifetimeStatLabel = ViewBindings.findChildViewById(rootView, id);
      if (lifetimeStatLabel == null) {
        break missingId;
      }

      id = R.id.memberMeasurementLayout;
      LinearLayout memberMeasurementLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberMeasurementLayout == null) {
        break missingId;
      }

      // No lookup or null check is needed because rootLayout is rootView itself, and id is not
      // changed here. A root that is not a ScrollView throws ClassCastException.
      ScrollView rootLayout = (ScrollView) rootView;

      id = R.id.weeklyStreakLayout;
      LinearLayout weeklyStreakLayout = ViewBindings.findChildViewById(rootView, id);
      if (weeklyStreakLayout == null) {
        break missingId;
      }

      id = R.id.weeklyStreakStatLabel;
      TextView weeklyStreakStatLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyStreakStatLabel == null) {
        break missingId;
      }

      // rootView and rootLayout receive the same ScrollView, so both fields refer to one view.
      return new WorkoutOverviewFragmentBinding((ScrollView) rootView, createGymPlanLayout,
          createSwimPlanLayout, historyLayout, lastDayLayout, lastDayStatLabel, lifetimeLayout,
          lifetimeStatLabel, memberMeasurementLayout, rootLayout, weeklyStreakLayout,
          weeklyStreakStatLabel);
    }
    // Reached only through a break, with id still holding the failed lookup. getResourceName turns
    // that id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
