/*
 * Wraps the booking row layout, whose root is a RelativeLayout, in an object holding typed
 * references to its buttons, tag views and labels. The inflate overloads build the view tree
 * without attaching it, add it to a parent only on request, and then hand the root to bind. bind
 * looks up each required child by ID in a fixed order and, at the first absent one, throws a
 * NullPointerException naming that ID. It calls the private constructor only when all twelve
 * lookups succeed, so every public field of a returned instance is set.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

public final class ManageBookingItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundThemeButton cancelButton;

  @NonNull
  public final TextTagView cancellationPendingTagView;

  @NonNull
  public final TextTagView cancelledTagView;

  @NonNull
  public final RoundThemeButton changeClassButton;

  @NonNull
  public final TextView classDetailsLabel;

  @NonNull
  public final TextTagView overdueAmountTagView;

  @NonNull
  public final TextTagView overdueStatusTagView;

  @NonNull
  public final TextView paymentDetailsLabel;

  @NonNull
  public final TextTagView paymentTypeTagView;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final RoundThemeButton suspendButton;

  @NonNull
  public final TextTagView suspendedTagView;

  /**
   * Private so that instances come only from bind, which passes a view for every argument after
   * checking each lookup result against null.
   */
  private ManageBookingItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundThemeButton cancelButton, @NonNull TextTagView cancellationPendingTagView,
      @NonNull TextTagView cancelledTagView, @NonNull RoundThemeButton changeClassButton,
      @NonNull TextView classDetailsLabel, @NonNull TextTagView overdueAmountTagView,
      @NonNull TextTagView overdueStatusTagView, @NonNull TextView paymentDetailsLabel,
      @NonNull TextTagView paymentTypeTagView, @NonNull TextView studentNameLabel,
      @NonNull RoundThemeButton suspendButton, @NonNull TextTagView suspendedTagView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancellationPendingTagView = cancellationPendingTagView;
    this.cancelledTagView = cancelledTagView;
    this.changeClassButton = changeClassButton;
    this.classDetailsLabel = classDetailsLabel;
    this.overdueAmountTagView = overdueAmountTagView;
    this.overdueStatusTagView = overdueStatusTagView;
    this.paymentDetailsLabel = paymentDetailsLabel;
    this.paymentTypeTagView = paymentTypeTagView;
    this.studentNameLabel = studentNameLabel;
    this.suspendButton = suspendButton;
    this.suspendedTagView = suspendedTagView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageBookingItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no container from which to build layout params for
    // the root, and the returned tree is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageBookingItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so that inflate returns the layout root itself rather than the
    // parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.manage_booking_item_view, parent, false);
    // With attachToParent true and a null parent, the addView call throws a NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageBookingItemViewBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup currently being tried, so that after a break it still names the
    // view that was not found.
    int id;
    // Any break out of this labelled block skips the return and lands on the exception below the
    // block.
    missingId: {
      id = R.id.cancelButton;
      // The result type is inferred from the variable, so a view with this ID but of another class
      // fails with a ClassCastException instead of reaching the null check.
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancellationPendingTagView;
      TextTagView cancellationPendingTagView = ViewBindings.findChildViewById(rootView, id);
      if (cancellationPendingTagView == null) {
        break missingId;
      }

      id = R.id.cancelledTagView;
      TextTagView cancelledTagView = ViewBindings.findChildViewById(rootView, id);
      if (cancelledTagView == null) {
        break missingId;
      }

      id = R.id.changeClassButton;
      RoundThemeButton changeClassButton = ViewBindings.findChildViewById(rootView, id);
      if (changeClassButton == null) {
        break missingId;
      }

      id = R.id.classDetailsLabel;
      TextView classDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (classDetailsLabel == null) {
        break missingId;
      }

      id = R.id.overdueAmountTagView;
      TextTagView overdueAmountTagView = ViewBindings.findChildViewById(rootView, id);
      if (overdueAmountTagView == null) {
        break missingId;
      }

      id = R.id.overdueStatusTagView;
      TextTagView overdueStatusTagView = ViewBindings.findChildViewById(rootView, id);
      if (overdueStatusTagView == null) {
        break missingId;
      }

      id = R.id.paymentDetailsLabel;
      TextView paymentDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetailsLabel == null) {
        break missingId;
      }

      id = R.id.paymentTypeTagView;
      TextTagView paymentTypeTagView = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeTagView == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.suspendButton;
      RoundThemeButton suspendButton = ViewBindings.findChildViewById(rootView, id);
      if (suspendButton == null) {
        break missingId;
      }

      id = R.id.suspendedTagView;
      TextTagView suspendedTagView = ViewBindings.findChildViewById(rootView, id);
      if (suspendedTagView == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if bind was handed a root that is not a
      // RelativeLayout.
      return new ManageBookingItemViewBinding((RelativeLayout) rootView, cancelButton,
          cancellationPendingTagView, cancelledTagView, changeClassButton, classDetailsLabel,
          overdueAmountTagView, overdueStatusTagView, paymentDetailsLabel, paymentTypeTagView,
          studentNameLabel, suspendButton, suspendedTagView);
    }
    // getResourceName gives the full name in package:id/entry form, for example ending in
    // id/studentNameLabel when that lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
