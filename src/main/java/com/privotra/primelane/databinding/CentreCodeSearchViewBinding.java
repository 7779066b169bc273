/*
 * Binds the centre code search layout to typed view references. inflate expands the layout and
 * hands its root to bind, which looks up each required child by ID and passes them all to the
 * private constructor. The object only points at views inside that inflated hierarchy, so callers
 * work with the widgets through its public fields and put getRoot on screen. The first ID that is
 * not found ends binding with an exception that names it.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class CentreCodeSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ListView centreSiteListView;

  @NonNull
  public final LabelSpinner optionSpinner;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final SearchView searchField;

  /**
   * Same object as the root: bind fills it by casting rootView rather than searching, so this
   * field and getRoot are two names for one view.
   */
  @NonNull
  public final LinearLayout searchView;

  @NonNull
  public final LinearLayout spinnerBar;

  @NonNull
  public final TextView titleLabel;

  private CentreCodeSearchViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancelButton, @NonNull ListView centreSiteListView,
      @NonNull LabelSpinner optionSpinner, @NonNull TextView placeholderLabel,
      @NonNull LinearLayout searchBar, @NonNull SearchView searchField,
      @NonNull LinearLayout searchView, @NonNull LinearLayout spinnerBar,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.centreSiteListView = centreSiteListView;
    this.optionSpinner = optionSpinner;
    this.placeholderLabel = placeholderLabel;
    this.searchBar = searchBar;
    this.searchField = searchField;
    this.searchView = searchView;
    this.spinnerBar = spinnerBar;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CentreCodeSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CentreCodeSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the parent only supplies layout params and
    // the view is added by hand below. attachToParent may therefore be true only when parent is
    // non-null, or addView fails.
    View root = inflater.inflate(R.layout.centre_code_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CentreCodeSearchViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the ID just tried.
    // The exception therefore names the first missing view in lookup order, for example
    // searchField when the five views before it exist.
    missingId: {
      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.centreSiteListView;
      ListView centreSiteListView = ViewBindings.findChildViewById(rootView, id);
      if (centreSiteListView == null) {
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

      // searchView is the root layout itself. findChildViewById searches only the children of
      // rootView, so a lookup here would return null. The cast requires the layout's root to be a
      // LinearLayout.
      LinearLayout searchView = (LinearLayout) rootView;

      id = R.id.spinnerBar;
      LinearLayout spinnerBar = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBar == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new CentreCodeSearchViewBinding((LinearLayout) rootView, cancelButton,
          centreSiteListView, optionSpinner, placeholderLabel, searchBar, searchField, searchView,
          spinnerBar, titleLabel);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
