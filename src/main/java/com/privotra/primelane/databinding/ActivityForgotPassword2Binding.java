/*
 * Holds references to the views of the activity_forgot_password2 layout under a RelativeLayout
 * root: an email field, a request button, a back button, two logos and a label. inflate creates
 * the layout and passes its root to bind, which can also wrap a tree inflated elsewhere. bind
 * searches for the six children one after another and throws a NullPointerException naming the
 * first absent one, so a returned binding has all six fields set.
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

public final class ActivityForgotPassword2Binding implements ViewBinding {
  /**
   * Layout root; bind casts the passed view to RelativeLayout, so the binding only works with a
   * root of that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView activeWorldLogo;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final EditText emailTextField;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final TextView poweredByLabel;

  @NonNull
  public final RoundThemeButton requestButton;

  private ActivityForgotPassword2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView activeWorldLogo, @NonNull ImageView backButton,
      @NonNull EditText emailTextField, @NonNull ImageView loginLogo,
      @NonNull TextView poweredByLabel, @NonNull RoundThemeButton requestButton) {
    this.rootView = rootView;
    this.activeWorldLogo = activeWorldLogo;
    this.backButton = backButton;
    this.emailTextField = emailTextField;
    this.loginLogo = loginLogo;
    this.poweredByLabel = poweredByLabel;
    this.requestButton = requestButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPassword2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPassword2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so the inflater returns the layout root for bind;
    // the parent, if given, still provides layout parameters, and attachToParent true with a null
    // parent fails in addView.
    View root = inflater.inflate(R.layout.activity_forgot_password2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPassword2Binding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves id naming the
    // view that was missing; views after it are not searched.
    missingId: {
      id = R.id.activeWorldLogo;
      // The found view is cast to the declared type on assignment, so a view with this id but a
      // different class causes ClassCastException.
      ImageView activeWorldLogo = ViewBindings.findChildViewById(rootView, id);
      if (activeWorldLogo == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emailTextField;
      EditText emailTextField = ViewBindings.findChildViewById(rootView, id);
      if (emailTextField == null) {
        break missingId;
      }

      id = R.id.loginLogo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.poweredByLabel;
      TextView poweredByLabel = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLabel == null) {
        break missingId;
      }

      id = R.id.requestButton;
      RoundThemeButton requestButton = ViewBindings.findChildViewById(rootView, id);
      if (requestButton == null) {
        break missingId;
      }

      return new ActivityForgotPassword2Binding((RelativeLayout) rootView, activeWorldLogo,
          backButton, emailTextField, loginLogo, poweredByLabel, requestButton);
    }
    // getResourceName gives the full resource name in package:type/entry form, with the entry
    // being, for example, backButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
