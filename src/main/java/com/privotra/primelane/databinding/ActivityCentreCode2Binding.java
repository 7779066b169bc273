/*
 * Holds typed references to the views of the activity_centre_code2 layout, so callers can reach
 * them without doing their own id lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up ten child views by id, in alphabetical order, and only then calls
 * the private constructor. A binding therefore exists only when every view was found. The first
 * failed lookup ends the search with a NullPointerException naming that id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityCentreCode2Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; typed LinearLayout because bind casts the root to
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ListView centreSiteListView;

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
  public final TextView placeholderLabel;

  @NonNull
  public final TextView poweredByLabel;

  @NonNull
  public final RoundThemeButton scanButton;

  /**
   * Private, so every instance comes from bind, after each reference has been checked for null.
   */
  private ActivityCentreCode2Binding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
      @NonNull ListView centreSiteListView, @NonNull AppCompatEditText codeField,
      @NonNull TextView description, @NonNull TextView explainButton,
      @NonNull AppCompatEditText nameField, @NonNull TextView orLabel,
      @NonNull TextView placeholderLabel, @NonNull TextView poweredByLabel,
      @NonNull RoundThemeButton scanButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.centreSiteListView = centreSiteListView;
    this.codeField = codeField;
    this.description = description;
    this.explainButton = explainButton;
    this.nameField = nameField;
    this.orLabel = orLabel;
    this.placeholderLabel = placeholderLabel;
    this.poweredByLabel = poweredByLabel;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCentreCode2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached, so the
    // caller must attach getRoot itself, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCentreCode2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent; a non-null parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.activity_centre_code2, parent, false);
    // Passing true requires a non-null parent, since addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCentreCode2Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break skips the return and falls through to the throw, with id still holding the last id
    // assigned. If cancelButton and centreSiteListView are found but codeField is not, id is
    // R.id.codeField at the break.
    missingId: {
      id = R.id.cancelButton;
      // Searches the descendants of rootView, not rootView itself, and returns null on no match. A
      // view with this id but another type fails the assignment with a ClassCastException instead.
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.centreSiteListView;
      ListView centreSiteListView = ViewBindings.findChildViewById(rootView, id);
      if (centreSiteListView == null) {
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

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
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

      // Throws ClassCastException if the inflated root is not a LinearLayout; that check only runs
      // after all ten lookups succeed.
      return new ActivityCentreCode2Binding((LinearLayout) rootView, cancelButton,
          centreSiteListView, codeField, description, explainButton, nameField, orLabel,
          placeholderLabel, poweredByLabel, scanButton);
    }
    // getResourceName returns the full name, for example "com.privotra.primelane:id/scanButton",
    // so the message names the exact id the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
