/*
 * Binds the membership_confirmation_debit_view_page2 layout, holding its LinearLayout root and two
 * RoundThemeButton fields. inflate hands the root to bind, which requires both buttons, checks
 * debitPage2BackButton before debitPage2NextButton, and throws a NullPointerException naming the
 * first missing id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class MembershipConfirmationDebitViewPage2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton debitPage2BackButton;

  @NonNull
  public final RoundThemeButton debitPage2NextButton;

  /**
   * Both parameters share a type, so bind must pass the back button first and the next button
   * second; a swap would compile and bind each field to the other view.
   */
  private MembershipConfirmationDebitViewPage2Binding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton debitPage2BackButton,
      @NonNull RoundThemeButton debitPage2NextButton) {
    this.rootView = rootView;
    this.debitPage2BackButton = debitPage2BackButton;
    this.debitPage2NextButton = debitPage2NextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage2Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and the root is added below only when attachToParent is true, in
    // which case parent must be non-null.
    View root = inflater.inflate(R.layout.membership_confirmation_debit_view_page2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.debitPage2BackButton;
      RoundThemeButton debitPage2BackButton = ViewBindings.findChildViewById(rootView, id);
      if (debitPage2BackButton == null) {
        break missingId;
      }

      id = R.id.debitPage2NextButton;
      RoundThemeButton debitPage2NextButton = ViewBindings.findChildViewById(rootView, id);
      if (debitPage2NextButton == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout and is reached only once
      // both buttons are found.
      return new MembershipConfirmationDebitViewPage2Binding((LinearLayout) rootView,
          debitPage2BackButton, debitPage2NextButton);
    }
    // Resolves the failing id to its resource name, so a missing next button gives a message
    // ending in id/debitPage2NextButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
