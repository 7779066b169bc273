/*
 * Binds the centre site search layout, which holds a search field, a cancel image, a placeholder
 * label and a RecyclerView of results. inflate expands the layout and passes its root to bind,
 * which finds each child by ID in a fixed order and then builds the holder. The first view not
 * found aborts binding with an exception naming its ID. Callers reach the widgets through the
 * public fields and place getRoot in their screen.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class CentreSiteSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final SearchView searchField;

  @NonNull
  public final RecyclerView searchListView;

  @NonNull
  public final LinearLayout searchView;

  private CentreSiteSearchViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancelButton, @NonNull TextView placeholderLabel,
      @NonNull LinearLayout searchBar, @NonNull SearchView searchField,
      @NonNull RecyclerView searchListView, @NonNull LinearLayout searchView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.placeholderLabel = placeholderLabel;
    this.searchBar = searchBar;
    this.searchField = searchField;
    this.searchListView = searchListView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CentreSiteSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no layout params until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CentreSiteSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from adding the view, so the parent only supplies layout
    // params. With attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.centre_site_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CentreSiteSearchViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup leaves this block with id set to the ID just tried. For example, if only
    // searchListView is absent, the message names searchListView after four successful lookups.
    missingId: {
      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchField;
      SearchView searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.searchListView;
      RecyclerView searchListView = ViewBindings.findChildViewById(rootView, id);
      if (searchListView == null) {
        break missingId;
      }

      // searchView is the root itself. findChildViewById looks only below rootView, so this view
      // is taken by cast after the child lookups, and the root must be a LinearLayout.
      LinearLayout searchView = (LinearLayout) rootView;

      return new CentreSiteSearchViewBinding((LinearLayout) rootView, cancelButton,
          placeholderLabel, searchBar, searchField, searchListView, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
