/*
 * Holds typed references to the fourteen views of a sign-in layout under a RelativeLayout root:
 * two text entry fields, image and text views used as buttons, labels, and two RoundThemeButton
 * views. Callers create it with inflate, which inflates the layout and hands the result to bind,
 * or with bind on a view they already have. bind resolves each id in turn under the root and stops
 * at the first one that is absent, so a returned instance has every field filled. Fields are
 * public and final; the root is private and reached through getRoot.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityLogin2Binding implements ViewBinding {
  /**
   * Private and typed as RelativeLayout; getRoot hands it out with that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView activeWorldLogo;

  @NonNull
  public final TextView centreCodeLabel;

  @NonNull
  public final RoundThemeButton changeCentreCodeButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final ImageView facebookButton;

  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final ImageView googleButton;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final TextView loginTypeSeparator;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final TextView poweredByLabel;

  @NonNull
  public final RoundThemeButton signInButton;

  @NonNull
  public final TextView signUpButton;

  /**
   * Only bind calls this, after all fourteen lookups succeeded; there is no other way to build an
   * instance.
   */
  private ActivityLogin2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView activeWorldLogo, @NonNull TextView centreCodeLabel,
      @NonNull RoundThemeButton changeCentreCodeButton, @NonNull TextView description,
      @NonNull EditText emailField, @NonNull ImageView facebookButton,
      @NonNull TextView forgotPasswordButton, @NonNull ImageView googleButton,
      @NonNull ImageView loginLogo, @NonNull TextView loginTypeSeparator,
      @NonNull EditText passwordField, @NonNull TextView poweredByLabel,
      @NonNull RoundThemeButton signInButton, @NonNull TextView signUpButton) {
    this.rootView = rootView;
    this.activeWorldLogo = activeWorldLogo;
    this.centreCodeLabel = centreCodeLabel;
    this.changeCentreCodeButton = changeCentreCodeButton;
    this.description = description;
    this.emailField = emailField;
    this.facebookButton = facebookButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.googleButton = googleButton;
    this.loginLogo = loginLogo;
    this.loginTypeSeparator = loginTypeSeparator;
    this.passwordField = passwordField;
    this.poweredByLabel = poweredByLabel;
    this.signInButton = signInButton;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogin2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root has no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogin2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the root is not added during inflation; when
    // attachToParent is true it is added by hand below, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_login2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogin2Binding bind(@NonNull View rootView) {
    int id;
    // The fourteen checks run in the order the fields are declared. If only signUpButton were
    // absent, the first thirteen lookups would succeed, the last would break, and id would still
    // hold R.id.signUpButton for the message.
    missingId: {
      id = R.id.activeWorldLogo;
      ImageView activeWorldLogo = ViewBindings.findChildViewById(rootView, id);
      if (activeWorldLogo == null) {
        break missingId;
      }

      id = R.id.centreCodeLabel;
      TextView centreCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreCodeLabel == null) {
        break missingId;
      }

      id = R.id.changeCentreCodeButton;
      // findChildViewById casts its result to the variable's type, so a view with this id that is
      // not a RoundThemeButton throws ClassCastException here instead of producing null.
      RoundThemeButton changeCentreCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeCentreCodeButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.emailField;
      // The same cast rule applies: a view with this id must be an EditText or a subclass of it.
      EditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.facebookButton;
      ImageView facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      TextView forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.googleButton;
      ImageView googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.loginLogo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.loginTypeSeparator;
      TextView loginTypeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeSeparator == null) {
        break missingId;
      }

      id = R.id.passwordField;
      EditText passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.poweredByLabel;
      TextView poweredByLabel = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLabel == null) {
        break missingId;
      }

      id = R.id.signInButton;
      RoundThemeButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      TextView signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      // The cast to RelativeLayout is checked only at this point, after every child was found; a
      // different root type throws ClassCastException.
      return new ActivityLogin2Binding((RelativeLayout) rootView, activeWorldLogo, centreCodeLabel,
          changeCentreCodeButton, description, emailField, facebookButton, forgotPasswordButton,
          googleButton, loginLogo, loginTypeSeparator, passwordField, poweredByLabel, signInButton,
          signUpButton);
    }
    // getResourceName maps the id int to its package:id/name text so the message points at the
    // view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
