/*
 * Binds the dialog_aw_message layout: a LinearLayout root holding a RelativeLayout top bar, title
 * and message labels, and a RoundThemeButton ok button. Both inflate overloads funnel into bind,
 * which finds the four children in a fixed order and builds the binding only when none is missing.
 * A missing child ends in a NullPointerException whose message carries the resource name of the
 * first missing id.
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
import com.privotra.primelane.R;

public final class DialogAwMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final RoundThemeButton okButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * The two TextView parameters, messageLabel and titleLabel, share a type, so swapping them in
   * bind's call would compile but show text in the wrong place.
   */
  private DialogAwMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageLabel, @NonNull RoundThemeButton okButton,
      @NonNull TextView titleLabel, @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.messageLabel = messageLabel;
    this.okButton = okButton;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAwMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAwMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. The view is added to it afterwards, only when
    // attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.dialog_aw_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAwMessageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // If messageLabel is found but okButton is not, id still holds R.id.okButton when the block
    // exits, and that is the name reported.
    missingId: {
      id = R.id.messageLabel;
      TextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.okButton;
      RoundThemeButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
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

      return new DialogAwMessageBinding((LinearLayout) rootView, messageLabel, okButton, titleLabel,
          topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
