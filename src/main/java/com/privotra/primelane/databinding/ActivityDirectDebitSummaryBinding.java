/*
 * Wraps the activity_direct_debit_summary layout so callers get its root ScrollView and seven
 * child views as typed final fields, instead of looking each view up again. Callers either use an
 * inflate overload, which builds the tree and hands it to bind, or call bind on a tree that is
 * already inflated. bind resolves every child by id before it runs the private constructor, so a
 * returned instance never holds a null field. The first id that is not found ends the call with an
 * exception naming that id.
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

public final class ActivityDirectDebitSummaryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final WrapContentListView annuallyListView;

  @NonNull
  public final TextView customerNameLabel;

  @NonNull
  public final TextView detailsLabel;

  @NonNull
  public final TextView membershipFeeLabel;

  @NonNull
  public final WrapContentListView oneOffListView;

  @NonNull
  public final TextView weeklyDebitPriceLabel;

  @NonNull
  public final WrapContentListView weeklyListView;

  /**
   * Private, so instances come only from bind, and only after all seven lookups have succeeded.
   */
  private ActivityDirectDebitSummaryBinding(@NonNull ScrollView rootView,
      @NonNull WrapContentListView annuallyListView, @NonNull TextView customerNameLabel,
      @NonNull TextView detailsLabel, @NonNull TextView membershipFeeLabel,
      @NonNull WrapContentListView oneOffListView, @NonNull TextView weeklyDebitPriceLabel,
      @NonNull WrapContentListView weeklyListView) {
    this.rootView = rootView;
    this.annuallyListView = annuallyListView;
    this.customerNameLabel = customerNameLabel;
    this.detailsLabel = detailsLabel;
    this.membershipFeeLabel = membershipFeeLabel;
    this.oneOffListView = oneOffListView;
    this.weeklyDebitPriceLabel = weeklyDebitPriceLabel;
    this.weeklyListView = weeklyListView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDirectDebitSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves like the three-argument form with no parent: the root gets no parent-derived layout
    // params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDirectDebitSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told false and the root is added by hand below. Passing parent still
    // lets the inflater build layout params for the root. attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_direct_debit_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDirectDebitSummaryBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.annuallyListView;
      // findChildViewById searches only the root's descendants. The assignment casts to the
      // declared type, so a view with this id but of another class raises ClassCastException
      // rather than breaking out.
      WrapContentListView annuallyListView = ViewBindings.findChildViewById(rootView, id);
      if (annuallyListView == null) {
        break missingId;
      }

      id = R.id.customerNameLabel;
      TextView customerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerNameLabel == null) {
        break missingId;
      }

      id = R.id.detailsLabel;
      TextView detailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailsLabel == null) {
        break missingId;
      }

      id = R.id.membershipFeeLabel;
      TextView membershipFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipFeeLabel == null) {
        break missingId;
      }

      id = R.id.oneOffListView;
      WrapContentListView oneOffListView = ViewBindings.findChildViewById(rootView, id);
      if (oneOffListView == null) {
        break missingId;
      }

      id = R.id.weeklyDebitPriceLabel;
      TextView weeklyDebitPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyDebitPriceLabel == null) {
        break missingId;
      }

      id = R.id.weeklyListView;
      WrapContentListView weeklyListView = ViewBindings.findChildViewById(rootView, id);
      if (weeklyListView == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ScrollView; any other root type raises
      // ClassCastException here.
      return new ActivityDirectDebitSummaryBinding((ScrollView) rootView, annuallyListView,
          customerNameLabel, detailsLabel, membershipFeeLabel, oneOffListView,
          weeklyDebitPriceLabel, weeklyListView);
    }
    // id still holds the value set just before the failing lookup, so if the first four views are
    // found and oneOffListView is not, the name of R.id.oneOffListView is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
