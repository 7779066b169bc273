/*
 * Binds the dialog_add_credit_card layout, exposing an email label, a logo image, title and
 * validation labels, a Stripe CardInputWidget and two RoundThemeButton buttons. inflate builds the
 * layout and passes its root to bind, and bind on its own accepts a root created elsewhere. bind
 * requires all seven children: it checks them in a fixed order and throws a NullPointerException
 * naming the first absent id. A caller holding a binding can therefore use every field without
 * null checks.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stripe.android.view.CardInputWidget;
import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class DialogAddCreditCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountEmailLabel;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final RoundThemeButton cancelButton;

  /**
   * The card entry view from the Stripe Android library is found by id like the plain views, so
   * the layout must declare it with the id cardInputWidget.
   */
  @NonNull
  public final CardInputWidget cardInputWidget;

  @NonNull
  public final RoundThemeButton payButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView validationLabel;

  /**
   * Two RoundThemeButton parameters and three TextView parameters share types, so the order here
   * and in bind's call must stay aligned.
   */
  private DialogAddCreditCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountEmailLabel, @NonNull ImageView appLogo,
      @NonNull RoundThemeButton cancelButton, @NonNull CardInputWidget cardInputWidget,
      @NonNull RoundThemeButton payButton, @NonNull TextView titleLabel,
      @NonNull TextView validationLabel) {
    this.rootView = rootView;
    this.accountEmailLabel = accountEmailLabel;
    this.appLogo = appLogo;
    this.cancelButton = cancelButton;
    this.cardInputWidget = cardInputWidget;
    this.payButton = payButton;
    this.titleLabel = titleLabel;
    this.validationLabel = validationLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives correct layout params; attaching
    // follows only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCreditCardBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.accountEmailLabel;
      TextView accountEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountEmailLabel == null) {
        break missingId;
      }

      id = R.id.appLogo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      // findChildViewById is generic, so the result takes its type from this assignment. A view
      // with this id of another class fails here with ClassCastException.
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cardInputWidget;
      CardInputWidget cardInputWidget = ViewBindings.findChildViewById(rootView, id);
      if (cardInputWidget == null) {
        break missingId;
      }

      id = R.id.payButton;
      RoundThemeButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.validationLabel;
      TextView validationLabel = ViewBindings.findChildViewById(rootView, id);
      if (validationLabel == null) {
        break missingId;
      }

      return new DialogAddCreditCardBinding((LinearLayout) rootView, accountEmailLabel, appLogo,
          cancelButton, cardInputWidget, payButton, titleLabel, validationLabel);
    }
    // Converts the failed id to its resource name for the message, for example a name ending in
    // payButton when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
