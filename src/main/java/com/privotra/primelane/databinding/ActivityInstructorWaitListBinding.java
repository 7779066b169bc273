/*
 * Binds the instructor wait-list layout: four LabelSpinner fields, a RoundThemeButton, a ListView
 * and two LinearLayouts, all under a RelativeLayout root. inflate creates the view tree detached,
 * optionally adds it to a parent, and calls bind. bind fetches the eight children by id and stops
 * at the first one it cannot find, throwing a NullPointerException that carries its resource name;
 * otherwise it hands all eight to the private constructor.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivityInstructorWaitListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LabelSpinner activitySpinner;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final LabelSpinner levelSpinner;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout noWaitlistPlaceholderLayout;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final LabelSpinner programSpinner;

  @NonNull
  public final RoundThemeButton searchButton;

  private ActivityInstructorWaitListBinding(@NonNull RelativeLayout rootView,
      @NonNull LabelSpinner activitySpinner, @NonNull LabelSpinner centreSpinner,
      @NonNull LabelSpinner levelSpinner, @NonNull ListView listView,
      @NonNull LinearLayout noWaitlistPlaceholderLayout, @NonNull LinearLayout pickerLayout,
      @NonNull LabelSpinner programSpinner, @NonNull RoundThemeButton searchButton) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.centreSpinner = centreSpinner;
    this.levelSpinner = levelSpinner;
    this.listView = listView;
    this.noWaitlistPlaceholderLayout = noWaitlistPlaceholderLayout;
    this.pickerLayout = pickerLayout;
    this.programSpinner = programSpinner;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view that bind was called with, typed as RelativeLayout by the cast there.
    return rootView;
  }

  @NonNull
  public static ActivityInstructorWaitListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so attaching getRoot() is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructorWaitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached, so root is the layout root that bind expects; a non-null
    // parent only lends layout parameters until addView.
    View root = inflater.inflate(R.layout.activity_instructor_wait_list, parent, false);
    // Passing true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstructorWaitListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set, and the code after the block
    // turns it into an error; success returns from within.
    missingId: {
      // Spinners are checked in the order activity, centre, level, and program later on, so the
      // message names only the earliest missing view in this sequence, not all of them.
      id = R.id.activitySpinner;
      LabelSpinner activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.centreSpinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.levelSpinner;
      LabelSpinner levelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (levelSpinner == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.noWaitlistPlaceholderLayout;
      LinearLayout noWaitlistPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (noWaitlistPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = R.id.programSpinner;
      LabelSpinner programSpinner = ViewBindings.findChildViewById(rootView, id);
      if (programSpinner == null) {
        break missingId;
      }

      id = R.id.searchButton;
      RoundThemeButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // Reached only if all eight views were found; the RelativeLayout cast fails with
      // ClassCastException for any other root type.
      return new ActivityInstructorWaitListBinding((RelativeLayout) rootView, activitySpinner,
          centreSpinner, levelSpinner, listView, noWaitlistPlaceholderLayout, pickerLayout,
          programSpinner, searchButton);
    }
    // For example, a missing searchButton yields a message ending in id/searchButton, since
    // getResourceName returns the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
