/*
 * Binds quick_search_view, a LinearLayout holding a cancel ImageView, two LabelSpinner controls, a
 * placeholder TextView, a search bar LinearLayout, an AppCompat SearchView and a RecyclerView; the
 * root itself is also exposed as searchView. inflate creates the tree, and bind looks up seven
 * children by id in field order and then reuses the root for searchView. It either throws with the
 * first missing id's name or returns a binding whose fields are all non-null.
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

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class QuickSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final LabelSpinner optionSpinner;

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

  /**
   * Takes the root plus eight fields; when built by bind, searchView and rootView are the same
   * object.
   */
  private QuickSearchViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancelButton,
      @NonNull LabelSpinner centreSpinner, @NonNull LabelSpinner optionSpinner,
      @NonNull TextView placeholderLabel, @NonNull LinearLayout searchBar,
      @NonNull SearchView searchField, @NonNull RecyclerView searchListView,
      @NonNull LinearLayout searchView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.centreSpinner = centreSpinner;
    this.optionSpinner = optionSpinner;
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
  public static QuickSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the root's layout params and attaching is done
    // by hand below. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.quick_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickSearchViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run cancelButton, centreSpinner, optionSpinner, placeholderLabel, searchBar,
    // searchField, searchListView. If, for example, searchField is absent, id equals
    // R.id.searchField when the break fires, searchListView is never looked up, and the message
    // names searchField.
    missingId: {
      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.centreSpinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.optionSpinner;
      LabelSpinner optionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (optionSpinner == null) {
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

      // searchView is the root cast again rather than a child lookup, so it can never trigger the
      // missing-view exception. Because this cast comes after the lookups, a root of the wrong
      // type is reported with ClassCastException only once all seven children were found.
      LinearLayout searchView = (LinearLayout) rootView;

      return new QuickSearchViewBinding((LinearLayout) rootView, cancelButton, centreSpinner,
          optionSpinner, placeholderLabel, searchBar, searchField, searchListView, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
