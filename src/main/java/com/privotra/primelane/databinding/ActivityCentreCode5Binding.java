/*
 * Maps the activity_centre_code5 layout to a binding with fifteen public view fields under a
 * RelativeLayout root. It holds the same views as activity_centre_code4 plus searchResultLayout.
 * inflate always inflates detached, optionally adds the root to a parent, and then calls bind.
 * bind fetches each id in alphabetical order and constructs the binding only once every view is
 * present. Otherwise it throws a NullPointerException naming the first id it could not find. Every
 * field is final and non-null, so code using the binding never needs its own null checks.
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

public final class ActivityCentreCode5Binding implements ViewBinding {
  /**
   * Not exposed directly; getRoot returns it typed as RelativeLayout, matching the cast in bind.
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
   * Last in lookup order, so it is reported as missing only if all fourteen earlier views were
   * found.
   */
  @NonNull
  public final RelativeLayout searchResultLayout;

  /**
   * Private so that construction goes only through bind, which guarantees no argument is null.
   */
  private ActivityCentreCode5Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomView, @NonNull TextView cancelCentreChangeButton,
      @NonNull ListView centreSiteListView, @NonNull ImageView clearCurrentSearchButton,
      @NonNull TextInputEditText codeField, @NonNull TextView description,
      @NonNull TextView explainButton, @NonNull TextInputEditText nameField,
      @NonNull TextView orLabel, @NonNull TextView placeholderLabel,
      @NonNull TextInputEditText postcodeField, @NonNull TextView poweredByLabel,
      @NonNull RoundThemeButton scanButton, @NonNull LinearLayout searchFieldLayout,
      @NonNull RelativeLayout searchResultLayout) {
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
    this.searchResultLayout = searchResultLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCentreCode5Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCentreCode5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root, the view bind must
    // receive. Attaching happens on the next lines instead.
    View root = inflater.inflate(R.layout.activity_centre_code5, parent, false);
    // With true, parent must be non-null; addView is called on it unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCentreCode5Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The id variable is overwritten before each lookup, so after a break it holds exactly the
    // failing id. If only searchResultLayout is missing, all fifteen assignments run and id ends
    // as R.id.searchResultLayout.
    missingId: {
      id = R.id.bottomView;
      // Looks only at the descendants of rootView and returns null when the id is absent. A view
      // of the wrong type causes a ClassCastException on assignment rather than a null.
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

      id = R.id.searchResultLayout;
      RelativeLayout searchResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchResultLayout == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if the layout's root is of
      // another type; this happens only once every lookup has succeeded.
      return new ActivityCentreCode5Binding((RelativeLayout) rootView, bottomView,
          cancelCentreChangeButton, centreSiteListView, clearCurrentSearchButton, codeField,
          description, explainButton, nameField, orLabel, placeholderLabel, postcodeField,
          poweredByLabel, scanButton, searchFieldLayout, searchResultLayout);
    }
    // Builds the full resource name of the failing id, e.g.
    // "com.privotra.primelane:id/searchResultLayout", for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
