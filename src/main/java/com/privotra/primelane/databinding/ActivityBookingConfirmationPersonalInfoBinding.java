/*
 * Holds typed references to the views of the booking confirmation personal info layout, whose root
 * is a ScrollView. Either inflate overload builds the view tree and hands its root to bind. bind
 * looks up the instruction label, the linear layout and the RoundThemeButton, in that order, and
 * passes them to the private constructor. The first lookup that returns null ends the search with
 * a NullPointerException naming that resource, so a returned binding never holds a null field.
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

public final class ActivityBookingConfirmationPersonalInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView billingDetailsInstructionLabel;

  @NonNull
  public final LinearLayout personalInfoLinearLayout;

  @NonNull
  public final RoundThemeButton saveOrEditButton;

  private ActivityBookingConfirmationPersonalInfoBinding(@NonNull ScrollView rootView,
      @NonNull TextView billingDetailsInstructionLabel, @NonNull LinearLayout personalInfoLinearLayout,
      @NonNull RoundThemeButton saveOrEditButton) {
    this.rootView = rootView;
    this.billingDetailsInstructionLabel = billingDetailsInstructionLabel;
    this.personalInfoLinearLayout = personalInfoLinearLayout;
    this.saveOrEditButton = saveOrEditButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root stays detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityBookingConfirmationPersonalInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingConfirmationPersonalInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // that parent without adding the root to it. When attachToParent is true, parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_booking_confirmation_personal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookingConfirmationPersonalInfoBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Each break leaves this labelled block and skips the return, with id still set to the lookup
    // that just failed.
    missingId: {
      id = R.id.billingDetailsInstructionLabel;
      TextView billingDetailsInstructionLabel = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsInstructionLabel == null) {
        break missingId;
      }

      id = R.id.personalInfoLinearLayout;
      LinearLayout personalInfoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoLinearLayout == null) {
        break missingId;
      }

      id = R.id.saveOrEditButton;
      RoundThemeButton saveOrEditButton = ViewBindings.findChildViewById(rootView, id);
      if (saveOrEditButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView, even when all three children
      // were found.
      return new ActivityBookingConfirmationPersonalInfoBinding((ScrollView) rootView,
          billingDetailsInstructionLabel, personalInfoLinearLayout, saveOrEditButton);
    }
    // For example: "Missing required view with ID: com.privotra.primelane:id/saveOrEditButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
