/*
 * Wraps the class list screen layout: an action bar include, a horizontal category strip, a class
 * RecyclerView, a filter button with its title, a placeholder layout with its label, and a top
 * bar, all under a RelativeLayout root. Callers obtain it through inflate or bind; bind checks
 * each required child in turn and only then builds the binding, so every public field is non-null
 * once construction succeeds. The filter button title label is looked up directly as a descendant
 * of this root.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.HorizontalListView;
import com.privotra.primelane.R;

public final class WexerClassListViewBinding implements ViewBinding {
  /**
   * Same object as rootLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Built from the found action bar view by ZpActionBarBinding.bind.
   */
  @NonNull
  public final ZpActionBarBinding actionBarView;

  /**
   * Its type comes from another package's views, so the id must sit on that exact class in the
   * layout, or the typed lookup below throws ClassCastException.
   */
  @NonNull
  public final HorizontalListView categoryListView;

  @NonNull
  public final RecyclerView classListView;

  @NonNull
  public final LinearLayout filterButtonLayout;

  @NonNull
  public final TextView filterButtonTitleLabel;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout topBar;

  private WexerClassListViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ZpActionBarBinding actionBarView, @NonNull HorizontalListView categoryListView,
      @NonNull RecyclerView classListView, @NonNull LinearLayout filterButtonLayout,
      @NonNull TextView filterButtonTitleLabel, @NonNull TextView placeholderLabel,
      @NonNull LinearLayout placeholderLayout, @NonNull RelativeLayout rootLayout,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.categoryListView = categoryListView;
    this.classListView = classListView;
    this.filterButtonLayout = filterButtonLayout;
    this.filterButtonTitleLabel = filterButtonTitleLabel;
    this.placeholderLabel = placeholderLabel;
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
  public static WexerClassListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate; no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WexerClassListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root itself; with attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.wexer_class_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WexerClassListViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The id assigned last before a break names the missing child, and that is what the message
    // after the block reports.
    missingId: {
      id = R.id.actionBarView;
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // Done before the other lookups, so a failure inside the nested bind surfaces before this
      // method checks any of its remaining children.
      ZpActionBarBinding binding_actionBarView = ZpActionBarBinding.bind(actionBarView);

      id = R.id.categoryListView;
      HorizontalListView categoryListView = ViewBindings.findChildViewById(rootView, id);
      if (categoryListView == null) {
        break missingId;
      }

      id = R.id.classListView;
      RecyclerView classListView = ViewBindings.findChildViewById(rootView, id);
      if (classListView == null) {
        break missingId;
      }

      id = R.id.filterButtonLayout;
      LinearLayout filterButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonLayout == null) {
        break missingId;
      }

      id = R.id.filterButtonTitleLabel;
      TextView filterButtonTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonTitleLabel == null) {
        break missingId;
      }

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      // This cast leaves id unchanged, so a missing topBar after it still reports topBar; it
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only after all eight checks pass; the root is passed both as rootView and as
      // rootLayout.
      return new WexerClassListViewBinding((RelativeLayout) rootView, binding_actionBarView,
          categoryListView, classListView, filterButtonLayout, filterButtonTitleLabel,
          placeholderLabel, placeholderLayout, rootLayout, topBar);
    }
    // Example: without placeholderLayout, id holds R.id.placeholderLayout and the message ends
    // with its package:id/placeholderLayout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
