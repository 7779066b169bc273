/*
 * Holds typed references to every view of the centre-code activity layout, so callers reach them
 * through fields instead of repeated id lookups. Both inflate overloads inflate the layout and
 * pass the resulting root to bind. bind resolves each required child by id in a fixed order and
 * either builds the holder or throws naming the first id it could not find. Once built, an
 * instance never changes, and getRoot returns the RelativeLayout at the top of the layout.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

/**
 * Every public field is final and non-null, because bind reaches the constructor only after each
 * lookup has returned a view.
 */
public final class ActivityCentreCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundThemeButton cancelButton;

  @NonNull
  public final AppCompatEditText codeField;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView orTextField;

  @NonNull
  public final TextView poweredByLabel;

  @NonNull
  public final RoundThemeButton scanButton;

  @NonNull
  public final RoundThemeButton submitButton;

  @NonNull
  public final TextView titleLabel;

  /**
   * Kept private so bind is the only way to build an instance, which is what makes the non-null
   * guarantee on the fields hold.
   */
  private ActivityCentreCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundThemeButton cancelButton, @NonNull AppCompatEditText codeField,
      @NonNull LinearLayout contentLayout, @NonNull TextView description, @NonNull View divider,
      @NonNull TextView orTextField, @NonNull TextView poweredByLabel,
      @NonNull RoundThemeButton scanButton, @NonNull RoundThemeButton submitButton,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.codeField = codeField;
    this.contentLayout = contentLayout;
    this.description = description;
    this.divider = divider;
    this.orTextField = orTextField;
    this.poweredByLabel = poweredByLabel;
    this.scanButton = scanButton;
    this.submitButton = submitButton;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCentreCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the inflated root gets no layout params from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCentreCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: a given parent only supplies layout params, and any
    // attaching is done below with addView, so the inflated root itself, not the parent, is what
    // reaches bind.
    View root = inflater.inflate(R.layout.activity_centre_code, parent, false);
    // A non-null parent is required when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCentreCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so a break leaves id holding exactly the view
    // that failed and the later steps are skipped.
    missingId: {
      id = R.id.cancelButton;
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.codeField;
      AppCompatEditText codeField = ViewBindings.findChildViewById(rootView, id);
      if (codeField == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.orTextField;
      TextView orTextField = ViewBindings.findChildViewById(rootView, id);
      if (orTextField == null) {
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

      id = R.id.submitButton;
      RoundThemeButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root passed to bind must be a RelativeLayout, otherwise this cast throws
      // ClassCastException even when every child was found.
      return new ActivityCentreCodeBinding((RelativeLayout) rootView, cancelButton, codeField,
          contentLayout, description, divider, orTextField, poweredByLabel, scanButton,
          submitButton, titleLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the exception text
    // names the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
