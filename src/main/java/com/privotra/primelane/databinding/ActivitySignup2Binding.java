/*
 * Gives typed, final access to the seventeen required views of the second signup layout, held
 * under a RelativeLayout root. Both inflate methods inflate the layout without attaching it,
 * attach it by hand if asked, and then hand the root to bind. bind looks up each child id in field
 * order and either builds the binding with all seventeen views or stops at the first absent one
 * with a NullPointerException that names its resource. The root's type is checked only once every
 * child has been found, so a missing view is always reported before a wrong root class.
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
import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivitySignup2Binding implements ViewBinding {
  /**
   * Returned by getRoot. bind obtains it by casting the passed view, so bind succeeds only when
   * the root is a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView activeWorldLogo;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final TextView description;

  /**
   * Declared as a LabelSpinner, not an EditText. The view under R.id.dobTextField must be of that
   * class, or the assignment in bind throws a ClassCastException.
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
  public final ImageView loginLogo;

  @NonNull
  public final TextView loginTypeSeparator;

  @NonNull
  public final TextView onboardDocButton;

  @NonNull
  public final EditText passwordTextField;

  @NonNull
  public final TextView poweredByLabel;

  /**
   * Typed as RoundThemeButton, so the view under R.id.signUpButton must be that class or a
   * subclass. Any other button class there makes bind throw a ClassCastException.
   */
  @NonNull
  public final RoundThemeButton signUpButton;

  @NonNull
  public final TextView termConditionButton;

  private ActivitySignup2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView activeWorldLogo, @NonNull LabelSpinner centreSpinner,
      @NonNull TextView description, @NonNull LabelSpinner dobTextField,
      @NonNull EditText emailTextField, @NonNull ImageView facebookButton,
      @NonNull EditText firstNameTextField, @NonNull ImageView googleButton,
      @NonNull EditText lastNameTextField, @NonNull TextView loginButton,
      @NonNull ImageView loginLogo, @NonNull TextView loginTypeSeparator,
      @NonNull TextView onboardDocButton, @NonNull EditText passwordTextField,
      @NonNull TextView poweredByLabel, @NonNull RoundThemeButton signUpButton,
      @NonNull TextView termConditionButton) {
    // The fields are assigned once here and are final. The binding keeps references to the
    // inflated views and adds nothing to their lifetime handling.
    this.rootView = rootView;
    this.activeWorldLogo = activeWorldLogo;
    this.centreSpinner = centreSpinner;
    this.description = description;
    this.dobTextField = dobTextField;
    this.emailTextField = emailTextField;
    this.facebookButton = facebookButton;
    this.firstNameTextField = firstNameTextField;
    this.googleButton = googleButton;
    this.lastNameTextField = lastNameTextField;
    this.loginButton = loginButton;
    this.loginLogo = loginLogo;
    this.loginTypeSeparator = loginTypeSeparator;
    this.onboardDocButton = onboardDocButton;
    this.passwordTextField = passwordTextField;
    this.poweredByLabel = poweredByLabel;
    this.signUpButton = signUpButton;
    this.termConditionButton = termConditionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignup2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes from the layout file get no layout params
    // until the caller places the root in some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignup2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point. Attaching happens below, so passing
    // attachToParent true with a null parent fails at parent.addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_signup2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignup2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Worked case: if the layout lacks only poweredByLabel, the first fourteen lookups succeed, id
    // ends as R.id.poweredByLabel, and signUpButton and termConditionButton are never searched.
    missingId: {
      id = R.id.activeWorldLogo;
      // findChildViewById returns null when no view under rootView carries the id. A view of
      // another class under that id throws a ClassCastException at this typed assignment instead.
      ImageView activeWorldLogo = ViewBindings.findChildViewById(rootView, id);
      if (activeWorldLogo == null) {
        break missingId;
      }

      id = R.id.centreSpinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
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

      id = R.id.poweredByLabel;
      TextView poweredByLabel = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLabel == null) {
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

      // The RelativeLayout cast comes after all seventeen lookups. A non-RelativeLayout root whose
      // children are all present throws a ClassCastException here, not the missing-view exception.
      return new ActivitySignup2Binding((RelativeLayout) rootView, activeWorldLogo, centreSpinner,
          description, dobTextField, emailTextField, facebookButton, firstNameTextField,
          googleButton, lastNameTextField, loginButton, loginLogo, loginTypeSeparator,
          onboardDocButton, passwordTextField, poweredByLabel, signUpButton, termConditionButton);
    }
    // The id left over from the break is converted to its package:type/entry name, giving a
    // message such as "Missing required view with ID: <package>:id/poweredByLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
