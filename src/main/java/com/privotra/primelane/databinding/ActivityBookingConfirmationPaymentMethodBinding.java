/*
 * Binds the activity_booking_confirmation_payment_method layout, whose root must be a ScrollView,
 * to its two required child views, paymentInfoLinearLayout and saveOrEditButton. inflate builds
 * the tree detached, optionally adds it to parent, and passes the root to bind, which throws
 * naming the first view that is absent.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityBookingConfirmationPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout paymentInfoLinearLayout;

  @NonNull
  public final RoundThemeButton saveOrEditButton;

  /**
   * Private, so bind is the only way to get an instance, and both arguments are non-null once it
   * does.
   */
  private ActivityBookingConfirmationPaymentMethodBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout paymentInfoLinearLayout,
      @NonNull RoundThemeButton saveOrEditButton) {
    this.rootView = rootView;
    this.paymentInfoLinearLayout = paymentInfoLinearLayout;
    this.saveOrEditButton = saveOrEditButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookingConfirmationPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingConfirmationPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned view the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_booking_confirmation_payment_method, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookingConfirmationPaymentMethodBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If paymentInfoLinearLayout is missing, id still holds its value and saveOrEditButton is
    // never looked up.
    missingId: {
      id = R.id.paymentInfoLinearLayout;
      LinearLayout paymentInfoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfoLinearLayout == null) {
        break missingId;
      }

      id = R.id.saveOrEditButton;
      RoundThemeButton saveOrEditButton = ViewBindings.findChildViewById(rootView, id);
      if (saveOrEditButton == null) {
        break missingId;
      }

      // A root that is not a ScrollView throws ClassCastException here, after both lookups have
      // succeeded.
      return new ActivityBookingConfirmationPaymentMethodBinding((ScrollView) rootView,
          paymentInfoLinearLayout, saveOrEditButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
