/*
 * Wraps R.layout.fragment_login_enter_pin in a binding that holds its LinearLayout root and five
 * typed children, including a CirclePinField from an outside library and a RoundThemeButton.
 * inflate builds the view tree and, if asked, adds it to a parent before calling bind; bind also
 * accepts a tree inflated elsewhere. bind resolves the children in a fixed order and calls the
 * private constructor only when all five are present, otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.poovam.pinedittextfield.CirclePinField;
import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class FragmentLoginEnterPinBinding implements ViewBinding {
  /**
   * Returned from getRoot as a LinearLayout; bind's cast of the root fails with ClassCastException
   * for any other root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout biometricLoginOptionLayout;

  @NonNull
  public final Button cancelButton;

  /**
   * A CirclePinField from the pinedittextfield library; the layout entry under dialogPinView must
   * be of that class for the cast in bind to succeed.
   */
  @NonNull
  public final CirclePinField dialogPinView;

  @NonNull
  public final ImageView loginAlertView;

  @NonNull
  public final RoundThemeButton loginWithFingerprintButton;

  /**
   * Private, so the only instances are those bind builds after every lookup returned a view.
   */
  private FragmentLoginEnterPinBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout biometricLoginOptionLayout, @NonNull Button cancelButton,
      @NonNull CirclePinField dialogPinView, @NonNull ImageView loginAlertView,
      @NonNull RoundThemeButton loginWithFingerprintButton) {
    this.rootView = rootView;
    this.biometricLoginOptionLayout = biometricLoginOptionLayout;
    this.cancelButton = cancelButton;
    this.dialogPinView = dialogPinView;
    this.loginAlertView = loginAlertView;
    this.loginWithFingerprintButton = loginWithFingerprintButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginEnterPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginEnterPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters, and attachment is forced to false so bind
    // gets the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_login_enter_pin, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, because addView is called on it whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginEnterPinBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.biometricLoginOptionLayout;
      // findChildViewById searches only below the root and casts its result to the declared type
      // on assignment.
      LinearLayout biometricLoginOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (biometricLoginOptionLayout == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialogPinView;
      CirclePinField dialogPinView = ViewBindings.findChildViewById(rootView, id);
      if (dialogPinView == null) {
        break missingId;
      }

      id = R.id.loginAlertView;
      ImageView loginAlertView = ViewBindings.findChildViewById(rootView, id);
      if (loginAlertView == null) {
        break missingId;
      }

      id = R.id.loginWithFingerprintButton;
      // A view under this id that is not a RoundThemeButton fails the assignment cast before the
      // null check is reached.
      RoundThemeButton loginWithFingerprintButton = ViewBindings.findChildViewById(rootView, id);
      if (loginWithFingerprintButton == null) {
        break missingId;
      }

      return new FragmentLoginEnterPinBinding((LinearLayout) rootView, biometricLoginOptionLayout,
          cancelButton, dialogPinView, loginAlertView, loginWithFingerprintButton);
    }
    // If biometricLoginOptionLayout and cancelButton are found but dialogPinView is not, id holds
    // R.id.dialogPinView and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
