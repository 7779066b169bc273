/*
 * Binds the dialog_delete_account_confirm_password layout. It inflates the layout or wraps a root
 * that already exists, and stores its two buttons, password field, title label and top bar as
 * typed fields. bind finds each one by id; at the first missing view it throws
 * NullPointerException carrying that view's resource name. So either every field is set or no
 * object is created.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class DialogDeleteAccountConfirmPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton cancelButton;

  @NonNull
  public final RoundThemeButton confirmButton;

  @NonNull
  public final LabelTextField passwordField;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * Private; bind is the only caller and passes only views it has found.
   */
  private DialogDeleteAccountConfirmPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton cancelButton, @NonNull RoundThemeButton confirmButton,
      @NonNull LabelTextField passwordField, @NonNull TextView titleLabel,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.passwordField = passwordField;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteAccountConfirmPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteAccountConfirmPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Attaching is left to addView, which throws
    // NullPointerException when parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_delete_account_confirm_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteAccountConfirmPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancelButton;
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      RoundThemeButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // findChildViewById returns a generic type, so if the view with this id is not a
      // LabelTextField, this assignment throws ClassCastException rather than the missing-view
      // error.
      id = R.id.passwordField;
      LabelTextField passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // All five lookups passed; the root must be a LinearLayout for this cast to succeed.
      return new DialogDeleteAccountConfirmPasswordBinding((LinearLayout) rootView, cancelButton,
          confirmButton, passwordField, titleLabel, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
