/*
 * Binds the activity_booking_confirmation_address_info layout, whose root must be a ScrollView, to
 * three typed child views. inflate builds the tree detached, adds it to parent when asked, and
 * passes the root to bind. bind finds addressInfoLinearLayout, billingDetailsInstructionLabel and
 * saveOrEditButton by id in that order, throws naming the first one that is absent, and otherwise
 * constructs the binding.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityBookingConfirmationAddressInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout addressInfoLinearLayout;

  @NonNull
  public final TextView billingDetailsInstructionLabel;

  @NonNull
  public final RoundThemeButton saveOrEditButton;

  private ActivityBookingConfirmationAddressInfoBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout addressInfoLinearLayout,
      @NonNull TextView billingDetailsInstructionLabel,
      @NonNull RoundThemeButton saveOrEditButton) {
    this.rootView = rootView;
    this.addressInfoLinearLayout = addressInfoLinearLayout;
    this.billingDetailsInstructionLabel = billingDetailsInstructionLabel;
    this.saveOrEditButton = saveOrEditButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookingConfirmationAddressInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingConfirmationAddressInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout's own root; parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.activity_booking_confirmation_address_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookingConfirmationAddressInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The id assigned last before a break is the one reported, so when two views are missing only
    // the earlier one is named.
    missingId: {
      id = R.id.addressInfoLinearLayout;
      LinearLayout addressInfoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressInfoLinearLayout == null) {
        break missingId;
      }

      id = R.id.billingDetailsInstructionLabel;
      TextView billingDetailsInstructionLabel = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsInstructionLabel == null) {
        break missingId;
      }

      id = R.id.saveOrEditButton;
      RoundThemeButton saveOrEditButton = ViewBindings.findChildViewById(rootView, id);
      if (saveOrEditButton == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all three lookups succeed.
      return new ActivityBookingConfirmationAddressInfoBinding((ScrollView) rootView,
          addressInfoLinearLayout, billingDetailsInstructionLabel, saveOrEditButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
