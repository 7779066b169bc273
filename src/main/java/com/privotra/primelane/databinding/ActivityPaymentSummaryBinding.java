/*
 * Wraps the payment summary layout and keeps its customer name label, two WrapContentListView
 * lists and their two placeholder text views as final fields. Callers either use inflate, which
 * builds the view tree and passes its root to bind, or call bind on a tree they already have. bind
 * checks the views in a fixed order and throws on the first one it cannot find, so an instance
 * exists only when all five were located.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

public final class ActivityPaymentSummaryBinding implements ViewBinding {
  /**
   * The layout's root, held as a ScrollView because bind casts the passed view to that type;
   * getRoot hands back this same object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView customerNameLabel;

  @NonNull
  public final WrapContentListView directDebitSummaryListView;

  @NonNull
  public final TextView directDebitSummaryPlaceholder;

  @NonNull
  public final WrapContentListView upfrontSummaryListView;

  @NonNull
  public final TextView upfrontSummaryPlaceholder;

  private ActivityPaymentSummaryBinding(@NonNull ScrollView rootView,
      @NonNull TextView customerNameLabel, @NonNull WrapContentListView directDebitSummaryListView,
      @NonNull TextView directDebitSummaryPlaceholder,
      @NonNull WrapContentListView upfrontSummaryListView,
      @NonNull TextView upfrontSummaryPlaceholder) {
    this.rootView = rootView;
    this.customerNameLabel = customerNameLabel;
    this.directDebitSummaryListView = directDebitSummaryListView;
    this.directDebitSummaryPlaceholder = directDebitSummaryPlaceholder;
    this.upfrontSummaryListView = upfrontSummaryListView;
    this.upfrontSummaryPlaceholder = upfrontSummaryPlaceholder;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent; parent only lends its layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_payment_summary, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the view's ID in id before the lookup, so a break leaves this block with id
    // naming exactly the view that was missing.
    missingId: {
      id = R.id.customerNameLabel;
      // findChildViewById searches the descendants of rootView, and the result is cast to TextView
      // when it is assigned.
      TextView customerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerNameLabel == null) {
        break missingId;
      }

      id = R.id.directDebitSummaryListView;
      WrapContentListView directDebitSummaryListView = ViewBindings.findChildViewById(rootView, id);
      if (directDebitSummaryListView == null) {
        break missingId;
      }

      id = R.id.directDebitSummaryPlaceholder;
      TextView directDebitSummaryPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (directDebitSummaryPlaceholder == null) {
        break missingId;
      }

      id = R.id.upfrontSummaryListView;
      WrapContentListView upfrontSummaryListView = ViewBindings.findChildViewById(rootView, id);
      if (upfrontSummaryListView == null) {
        break missingId;
      }

      id = R.id.upfrontSummaryPlaceholder;
      TextView upfrontSummaryPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (upfrontSummaryPlaceholder == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the layout root to be a
      // ScrollView.
      return new ActivityPaymentSummaryBinding((ScrollView) rootView, customerNameLabel,
          directDebitSummaryListView, directDebitSummaryPlaceholder, upfrontSummaryListView,
          upfrontSummaryPlaceholder);
    }
    // Turns the failing ID into its full resource name in package:type/entry form, so if
    // directDebitSummaryListView is absent the message ends with id/directDebitSummaryListView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
