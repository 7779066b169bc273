/*
 * Holds typed references to the eleven views of a sign-in layout under a LinearLayout root: email
 * and password fields, image and text views used as buttons, labels, and two RoundThemeButton
 * views. Both inflate overloads inflate the layout and pass it to bind, and bind can also be used
 * on its own with a view that was already inflated. bind resolves every id under the root in
 * declaration order and throws at the first one it cannot find, so no instance exists with a
 * missing view.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView centreCodeLabel;

  @NonNull
  public final RoundThemeButton changeCentreCodeButton;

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
  public final RoundThemeButton signInButton;

  @NonNull
  public final TextView signUpButton;

  /**
   * Private, so every instance comes from bind with all eleven references already checked for
   * null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView centreCodeLabel,
      @NonNull RoundThemeButton changeCentreCodeButton, @NonNull EditText emailField,
      @NonNull ImageView facebookButton, @NonNull TextView forgotPasswordButton,
      @NonNull ImageView googleButton, @NonNull ImageView loginLogo,
      @NonNull TextView loginTypeSeparator, @NonNull EditText passwordField,
      @NonNull RoundThemeButton signInButton, @NonNull TextView signUpButton) {
    this.rootView = rootView;
    this.centreCodeLabel = centreCodeLabel;
    this.changeCentreCodeButton = changeCentreCodeButton;
    this.emailField = emailField;
    this.facebookButton = facebookButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.googleButton = googleButton;
    this.loginLogo = loginLogo;
    this.loginTypeSeparator = loginTypeSeparator;
    this.passwordField = passwordField;
    this.signInButton = signInButton;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; a given parent only supplies layout
    // parameters, and attaching is the explicit addView step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so on a break it names the first absent view. For
    // example, if emailField is missing, the first two checks pass, the third breaks, and the
    // remaining eight ids are never looked up.
    missingId: {
      id = R.id.centreCodeLabel;
      TextView centreCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreCodeLabel == null) {
        break missingId;
      }

      id = R.id.changeCentreCodeButton;
      // The lookup's generic result is cast to RoundThemeButton, so a view of another class under
      // this id throws ClassCastException rather than being treated as missing.
      RoundThemeButton changeCentreCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeCentreCodeButton == null) {
        break missingId;
      }

      id = R.id.emailField;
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

      // The root cast is checked only now; a root that is not a LinearLayout throws
      // ClassCastException after all eleven lookups passed.
      return new ActivityLoginBinding((LinearLayout) rootView, centreCodeLabel,
          changeCentreCodeButton, emailField, facebookButton, forgotPasswordButton, googleButton,
          loginLogo, loginTypeSeparator, passwordField, signInButton, signUpButton);
    }
    // The error is raised as a NullPointerException whose message carries the id's resource name
    // in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
