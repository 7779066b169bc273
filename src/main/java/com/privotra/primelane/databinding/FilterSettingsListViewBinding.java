/*
 * Holds typed references to the views of the filter_settings_list_view layout, whose root is a
 * RelativeLayout. The action bar and the filter button are each wrapped in their own nested
 * binding. The other fields are a RecyclerView, a HorizontalListView, a placeholder image and
 * layout, and a top bar. inflate creates the view tree and hands it to bind, which looks up each
 * child by ID in a fixed order, stops at the first missing one, and reports it by resource name.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.HorizontalListView;
import com.privotra.primelane.R;

public final class FilterSettingsListViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This wraps the child found under R.id.actionBarView, as returned by ZpActionBarBinding.bind.
   */
  @NonNull
  public final ZpActionBarBinding actionBarView;

  /**
   * This is a nested binding built from the filterButton child. That child must itself be a
   * CardView containing filterButtonTitleLabel, or FilterSettingsFilterButtonBinding.bind throws.
   */
  @NonNull
  public final FilterSettingsFilterButtonBinding filterButton;

  @NonNull
  public final RecyclerView filterListView;

  @NonNull
  public final HorizontalListView horizontalListView;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  /**
   * This refers to the same RelativeLayout as rootView.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout topBar;

  private FilterSettingsListViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ZpActionBarBinding actionBarView,
      @NonNull FilterSettingsFilterButtonBinding filterButton,
      @NonNull RecyclerView filterListView, @NonNull HorizontalListView horizontalListView,
      @NonNull ImageView placeholderImage, @NonNull LinearLayout placeholderLayout,
      @NonNull RelativeLayout rootLayout, @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.filterButton = filterButton;
    this.filterListView = filterListView;
    this.horizontalListView = horizontalListView;
    this.placeholderImage = placeholderImage;
    this.placeholderLayout = placeholderLayout;
    this.rootLayout = rootLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSettingsListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterSettingsListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here. The addView call below does the
    // attaching and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.filter_settings_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterSettingsListViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so after break missingId, id holds the first
    // required ID that was not found. For example, a layout that has every earlier view but lacks
    // topBar ends with id equal to R.id.topBar.
    missingId: {
      id = R.id.actionBarView;
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The nested view is bound right after it is found. A failure inside the nested bind
      // therefore surfaces before the checks for the later views in this layout.
      ZpActionBarBinding binding_actionBarView = ZpActionBarBinding.bind(actionBarView);

      id = R.id.filterButton;
      View filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }
      // FilterSettingsFilterButtonBinding.bind throws its own NullPointerException or
      // ClassCastException if this child does not match its layout's expectations.
      FilterSettingsFilterButtonBinding binding_filterButton = FilterSettingsFilterButtonBinding.bind(filterButton);

      id = R.id.filterListView;
      RecyclerView filterListView = ViewBindings.findChildViewById(rootView, id);
      if (filterListView == null) {
        break missingId;
      }

      id = R.id.horizontalListView;
      HorizontalListView horizontalListView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalListView == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a RelativeLayout. No lookup is needed,
      // because the root itself fills this role.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new FilterSettingsListViewBinding((RelativeLayout) rootView, binding_actionBarView,
          binding_filterButton, filterListView, horizontalListView, placeholderImage,
          placeholderLayout, rootLayout, topBar);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
