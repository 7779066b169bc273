/*
 * Gives typed, final access to the thirteen required views of the signup layout, held under a
 * LinearLayout root. A caller reaches bind either through one of the inflate methods or by passing
 * an existing view tree. bind searches for each child id in field order and builds the binding
 * only when all are present. At the first missing id it throws a NullPointerException that names
 * that resource, and it checks the root's class only after every child has been found.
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
import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivitySignupBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to LinearLayout, so a root of any other class
   * is rejected there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelSpinner centreSpinner;

  /**
   * Held as a LabelSpinner rather than an EditText. The view under R.id.dobTextField must be that
   * class, or bind fails at its typed assignment.
   */
  @NonNull
  public final LabelSpinner dobTextField;

  @NonNull
  public final EditText emailTextField;

  @NonNull
  public final ImageView facebookButton;

  @NonNull
  public final EditText firstNameTextField;

  @NonNull
  public final ImageView googleButton;

  @NonNull
  public final EditText lastNameTextField;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView loginTypeSeparator;

  @NonNull
  public final TextView onboardDocButton;

  @NonNull
  public final EditText passwordTextField;

  /**
   * The view under R.id.signUpButton must be a RoundThemeButton or a subclass for bind to succeed.
   */
  @NonNull
  public final RoundThemeButton signUpButton;

  @NonNull
  public final TextView termConditionButton;

  private ActivitySignupBinding(@NonNull LinearLayout rootView,
      @NonNull LabelSpinner centreSpinner, @NonNull LabelSpinner dobTextField,
      @NonNull EditText emailTextField, @NonNull ImageView facebookButton,
      @NonNull EditText firstNameTextField, @NonNull ImageView googleButton,
      @NonNull EditText lastNameTextField, @NonNull TextView loginButton,
      @NonNull TextView loginTypeSeparator, @NonNull TextView onboardDocButton,
      @NonNull EditText passwordTextField, @NonNull RoundThemeButton signUpButton,
      @NonNull TextView termConditionButton) {
    this.rootView = rootView;
    this.centreSpinner = centreSpinner;
    this.dobTextField = dobTextField;
    this.emailTextField = emailTextField;
    this.facebookButton = facebookButton;
    this.firstNameTextField = firstNameTextField;
    this.googleButton = googleButton;
    this.lastNameTextField = lastNameTextField;
    this.loginButton = loginButton;
    this.loginTypeSeparator = loginTypeSeparator;
    this.onboardDocButton = onboardDocButton;
    this.passwordTextField = passwordTextField;
    this.signUpButton = signUpButton;
    this.termConditionButton = termConditionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without parent-built layout params, so its layout_
    // attributes from the layout file wait until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root itself, and the manual addView below does so at most once.
    // attachToParent true with a null parent throws a NullPointerException at parent.addView.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Worked case: if only loginTypeSeparator is missing, the first eight lookups succeed, id is
    // left as R.id.loginTypeSeparator, and onboardDocButton, passwordTextField, signUpButton and
    // termConditionButton are skipped.
    missingId: {
      id = R.id.centreSpinner;
      // findChildViewById yields null when no view under rootView has the id. A view of a
      // different class under that id throws a ClassCastException at this assignment.
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.dobTextField;
      LabelSpinner dobTextField = ViewBindings.findChildViewById(rootView, id);
      if (dobTextField == null) {
        break missingId;
      }

      id = R.id.emailTextField;
      EditText emailTextField = ViewBindings.findChildViewById(rootView, id);
      if (emailTextField == null) {
        break missingId;
      }

      id = R.id.facebookButton;
      ImageView facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.firstNameTextField;
      EditText firstNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (firstNameTextField == null) {
        break missingId;
      }

      id = R.id.googleButton;
      ImageView googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.lastNameTextField;
      EditText lastNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (lastNameTextField == null) {
        break missingId;
      }

      id = R.id.loginButton;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginTypeSeparator;
      TextView loginTypeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeSeparator == null) {
        break missingId;
      }

      id = R.id.onboardDocButton;
      TextView onboardDocButton = ViewBindings.findChildViewById(rootView, id);
      if (onboardDocButton == null) {
        break missingId;
      }

      id = R.id.passwordTextField;
      EditText passwordTextField = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextField == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      RoundThemeButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.termConditionButton;
      TextView termConditionButton = ViewBindings.findChildViewById(rootView, id);
      if (termConditionButton == null) {
        break missingId;
      }

      // The LinearLayout cast is applied only after all thirteen lookups, so a missing child is
      // reported ahead of a wrong root class.
      return new ActivitySignupBinding((LinearLayout) rootView, centreSpinner, dobTextField,
          emailTextField, facebookButton, firstNameTextField, googleButton, lastNameTextField,
          loginButton, loginTypeSeparator, onboardDocButton, passwordTextField, signUpButton,
          termConditionButton);
    }
    // The failing id is turned into its package:type/entry name for the message, for example
    // "Missing required view with ID: <package>:id/loginTypeSeparator".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
