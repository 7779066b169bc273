/*
 * Wraps the login_enter_pin_dialog layout by reference to its LinearLayout root only. No child
 * views get fields, so bind does no lookups and callers reach any children through getRoot.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privotra.primelane.R;

public final class LoginEnterPinDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LoginEnterPinDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginEnterPinDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginEnterPinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_enter_pin_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginEnterPinDialogBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave the binding with a null root, so this check rejects a
    // null rootView up front.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a LinearLayout.
    return new LoginEnterPinDialogBinding((LinearLayout) rootView);
  }
}
