/*
 * Binds the seven child views of the activity_class_wait_list layout to typed fields over a
 * RelativeLayout root. inflate creates the tree, optionally adds it to a parent, and hands the
 * root to bind. bind checks each id in order, constructs the binding only if all seven are
 * present, and otherwise throws with the first missing id's resource name.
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

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivityClassWaitListBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the given view to RelativeLayout, so another root type
   * fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LabelSpinner activitySpinner;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final LabelSpinner levelSpinner;

  /**
   * This id is also bound in other layouts as an ExpandableListView. Here it is a plain ListView,
   * and a mismatched class under this id would fail the typed assignment in bind.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout noWaitlistPlaceholderLayout;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final LabelSpinner studentSpinner;

  private ActivityClassWaitListBinding(@NonNull RelativeLayout rootView,
      @NonNull LabelSpinner activitySpinner, @NonNull LabelSpinner centreSpinner,
      @NonNull LabelSpinner levelSpinner, @NonNull ListView listView,
      @NonNull LinearLayout noWaitlistPlaceholderLayout, @NonNull LinearLayout pickerLayout,
      @NonNull LabelSpinner studentSpinner) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.centreSpinner = centreSpinner;
    this.levelSpinner = levelSpinner;
    this.listView = listView;
    this.noWaitlistPlaceholderLayout = noWaitlistPlaceholderLayout;
    this.pickerLayout = pickerLayout;
    this.studentSpinner = studentSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClassWaitListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Needs a non-null parent whenever attachToParent is true, since the root is added to it with
   * addView before bind runs.
   */
  @NonNull
  public static ActivityClassWaitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_class_wait_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassWaitListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // The four LabelSpinner lookups are interleaved with the others in field order. The first
      // null ends the block with id still set to that view's id.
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

      id = R.id.studentSpinner;
      LabelSpinner studentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (studentSpinner == null) {
        break missingId;
      }

      // Reached only with all seven views found; the root cast happens only at this point.
      return new ActivityClassWaitListBinding((RelativeLayout) rootView, activitySpinner,
          centreSpinner, levelSpinner, listView, noWaitlistPlaceholderLayout, pickerLayout,
          studentSpinner);
    }
    // Produces a readable package:type/entry name from the saved id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
