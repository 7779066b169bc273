/*
 * Gives typed access to the views of the activity_centre_code3 layout, whose root is a
 * RelativeLayout. inflate builds the tree and hands its root to bind. bind resolves ten child
 * views by id in alphabetical order, from bottomView to scanButton. The private constructor runs
 * only after every lookup returns a view, so each public field is non-null for the life of the
 * binding. A missing view stops the search and raises a NullPointerException naming the first
 * absent id in that order.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityCentreCode3Binding implements ViewBinding {
  /**
   * Reached only through getRoot; it is the same object bind received, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final TextView cancelCentreChangeButton;

  @NonNull
  public final AppCompatEditText codeField;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView explainButton;

  @NonNull
  public final AppCompatEditText nameField;

  @NonNull
  public final TextView orLabel;

  @NonNull
  public final AppCompatEditText postcodeField;

  @NonNull
  public final TextView poweredByLabel;

  @NonNull
  public final RoundThemeButton scanButton;

  /**
   * Only bind calls this, passing views it has already checked, so the fields never hold null.
   */
  private ActivityCentreCode3Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomView, @NonNull TextView cancelCentreChangeButton,
      @NonNull AppCompatEditText codeField, @NonNull TextView description,
      @NonNull TextView explainButton, @NonNull AppCompatEditText nameField,
      @NonNull TextView orLabel, @NonNull AppCompatEditText postcodeField,
      @NonNull TextView poweredByLabel, @NonNull RoundThemeButton scanButton) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.cancelCentreChangeButton = cancelCentreChangeButton;
    this.codeField = codeField;
    this.description = description;
    this.explainButton = explainButton;
    this.nameField = nameField;
    this.orLabel = orLabel;
    this.postcodeField = postcodeField;
    this.poweredByLabel = poweredByLabel;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCentreCode3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller adds getRoot where it
    // belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCentreCode3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root, which bind
    // needs, instead of the parent. The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_centre_code3, parent, false);
    // When this is true, parent must not be null, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCentreCode3Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // When several views are missing, only the first in lookup order is reported. For example, if
    // both codeField and postcodeField are absent, id is R.id.codeField when control leaves the
    // block.
    missingId: {
      id = R.id.bottomView;
      // Returns null both when no descendant has this id and when rootView is not a ViewGroup, so
      // either case is reported as a missing view.
      RelativeLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.cancelCentreChangeButton;
      TextView cancelCentreChangeButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelCentreChangeButton == null) {
        break missingId;
      }

      id = R.id.codeField;
      AppCompatEditText codeField = ViewBindings.findChildViewById(rootView, id);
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
      AppCompatEditText nameField = ViewBindings.findChildViewById(rootView, id);
      if (nameField == null) {
        break missingId;
      }

      id = R.id.orLabel;
      TextView orLabel = ViewBindings.findChildViewById(rootView, id);
      if (orLabel == null) {
        break missingId;
      }

      id = R.id.postcodeField;
      AppCompatEditText postcodeField = ViewBindings.findChildViewById(rootView, id);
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

      // The cast to RelativeLayout fails with ClassCastException if the tree's root has another
      // type.
      return new ActivityCentreCode3Binding((RelativeLayout) rootView, bottomView,
          cancelCentreChangeButton, codeField, description, explainButton, nameField, orLabel,
          postcodeField, poweredByLabel, scanButton);
    }
    // Turns the failing id into its full resource name, e.g.
    // "com.privotra.primelane:id/postcodeField", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
