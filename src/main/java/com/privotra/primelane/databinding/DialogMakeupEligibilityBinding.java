/*
 * Binds a dialog layout whose root is a LinearLayout to typed references for two image buttons,
 * two text labels and a top bar. Callers can inflate the layout through either inflate overload,
 * or pass an already inflated root to bind. Both paths end in bind, which looks up every required
 * child by ID and builds an instance only when all of them are found. A failed lookup throws
 * instead of returning a partial binding, so every public field is non-null once an instance
 * exists.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class DialogMakeupEligibilityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookButton;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * Private, so instances come only from bind, after each view has been checked for null.
   */
  private DialogMakeupEligibilityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookButton, @NonNull ImageView cancelButton,
      @NonNull TextView messageLabel, @NonNull TextView titleLabel,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.bookButton = bookButton;
    this.cancelButton = cancelButton;
    this.messageLabel = messageLabel;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMakeupEligibilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMakeupEligibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params suited to it, but attaching is left to
    // the addView below. When attachToParent is true, parent must therefore be non-null.
    View root = inflater.inflate(R.layout.dialog_makeup_eligibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMakeupEligibilityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // The lookups run in a fixed order and id keeps the last one tried, so the first missing view
    // decides the message. For example, if both cancelButton and topBar are absent, cancelButton
    // is the one reported.
    missingId: {
      id = R.id.bookButton;
      ImageView bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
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

      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new DialogMakeupEligibilityBinding((LinearLayout) rootView, bookButton, cancelButton,
          messageLabel, titleLabel, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
