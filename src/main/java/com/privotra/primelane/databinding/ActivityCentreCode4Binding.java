/*
 * Binds the fourteen named child views of the activity_centre_code4 layout to final fields, under
 * a RelativeLayout root. The inflate overloads create the tree and delegate to bind. bind checks
 * each id in alphabetical order and builds the object only after all fourteen views are found. Its
 * text inputs are typed TextInputEditText, so a layout holding a different input type under those
 * ids fails the assignment with ClassCastException. The first absent id is reported through a
 * NullPointerException, and no partial binding is ever returned.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityCentreCode4Binding implements ViewBinding {
  /**
   * Returned by getRoot; it is the root view passed to bind, not one of the searched children.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final TextView cancelCentreChangeButton;

  @NonNull
  public final ListView centreSiteListView;

  @NonNull
  public final ImageView clearCurrentSearchButton;

  @NonNull
  public final TextInputEditText codeField;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView explainButton;

  @NonNull
  public final TextInputEditText nameField;

  @NonNull
  public final TextView orLabel;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final TextInputEditText postcodeField;

  @NonNull
  public final TextView poweredByLabel;

  @NonNull
  public final RoundThemeButton scanButton;

  @NonNull
  public final LinearLayout searchFieldLayout;

  /**
   * Reachable only from bind, which supplies fourteen references it has already checked, plus the
   * cast root.
   */
  private ActivityCentreCode4Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomView, @NonNull TextView cancelCentreChangeButton,
      @NonNull ListView centreSiteListView, @NonNull ImageView clearCurrentSearchButton,
      @NonNull TextInputEditText codeField, @NonNull TextView description,
      @NonNull TextView explainButton, @NonNull TextInputEditText nameField,
      @NonNull TextView orLabel, @NonNull TextView placeholderLabel,
      @NonNull TextInputEditText postcodeField, @NonNull TextView poweredByLabel,
      @NonNull RoundThemeButton scanButton, @NonNull LinearLayout searchFieldLayout) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.cancelCentreChangeButton = cancelCentreChangeButton;
    this.centreSiteListView = centreSiteListView;
    this.clearCurrentSearchButton = clearCurrentSearchButton;
    this.codeField = codeField;
    this.description = description;
    this.explainButton = explainButton;
    this.nameField = nameField;
    this.orLabel = orLabel;
    this.placeholderLabel = placeholderLabel;
    this.postcodeField = postcodeField;
    this.poweredByLabel = poweredByLabel;
    this.scanButton = scanButton;
    this.searchFieldLayout = searchFieldLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCentreCode4Binding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent; the root is left detached, so the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCentreCode4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so that inflate returns the layout root itself. Attaching is
    // done separately below, which keeps bind's input the same whether or not a parent is given.
    View root = inflater.inflate(R.layout.activity_centre_code4, parent, false);
    // A true flag with a null parent throws at addView, so callers must pass both together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCentreCode4Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block replaces fourteen separate throws. Each failed lookup breaks out with id
    // set to the id just tried, for example R.id.clearCurrentSearchButton when that is the first
    // view not found after the three before it succeed.
    missingId: {
      id = R.id.bottomView;
      // Only views below rootView are searched. A null result stops the search at once, so later
      // ids are never looked up.
      RelativeLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.cancelCentreChangeButton;
      TextView cancelCentreChangeButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelCentreChangeButton == null) {
        break missingId;
      }

      id = R.id.centreSiteListView;
      ListView centreSiteListView = ViewBindings.findChildViewById(rootView, id);
      if (centreSiteListView == null) {
        break missingId;
      }

      id = R.id.clearCurrentSearchButton;
      // The declared type here is ImageView, so the layout's view with this id must be an
      // ImageView or a subclass of it.
      ImageView clearCurrentSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCurrentSearchButton == null) {
        break missingId;
      }

      id = R.id.codeField;
      TextInputEditText codeField = ViewBindings.findChildViewById(rootView, id);
      if (codeField == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.explainButton;
      TextView explainButton = ViewBindings.findChildViewById(rootView, id);
      if (explainButton == null) {
        break missingId;
      }

      id = R.id.nameField;
      TextInputEditText nameField = ViewBindings.findChildViewById(rootView, id);
      if (nameField == null) {
        break missingId;
      }

      id = R.id.orLabel;
      TextView orLabel = ViewBindings.findChildViewById(rootView, id);
      if (orLabel == null) {
        break missingId;
      }

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      id = R.id.postcodeField;
      TextInputEditText postcodeField = ViewBindings.findChildViewById(rootView, id);
      if (postcodeField == null) {
        break missingId;
      }

      id = R.id.poweredByLabel;
      TextView poweredByLabel = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLabel == null) {
        break missingId;
      }

      id = R.id.scanButton;
      RoundThemeButton scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.searchFieldLayout;
      LinearLayout searchFieldLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchFieldLayout == null) {
        break missingId;
      }

      // Passes the root cast to RelativeLayout; a root of another type throws ClassCastException
      // at this point, after all lookups.
      return new ActivityCentreCode4Binding((RelativeLayout) rootView, bottomView,
          cancelCentreChangeButton, centreSiteListView, clearCurrentSearchButton, codeField,
          description, explainButton, nameField, orLabel, placeholderLabel, postcodeField,
          poweredByLabel, scanButton, searchFieldLayout);
    }
    // Produces a name such as "com.privotra.primelane:id/searchFieldLayout" from the id recorded
    // at the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
