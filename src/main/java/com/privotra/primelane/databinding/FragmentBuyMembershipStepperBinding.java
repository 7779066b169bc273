/*
 * Binds the buy-membership stepper layout to typed view fields, including a LabelSpinner, a
 * SegmentedGroup and two RadioButtons. inflate loads R.layout.fragment_buy_membership_stepper and
 * passes the root to bind. bind looks up all eight children by id in a fixed sequence and builds
 * the binding only when every one of them is present. A missing id ends with a
 * NullPointerException naming that id, so the fields are never partly filled.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class FragmentBuyMembershipStepperBinding implements ViewBinding {
  /**
   * Top-level view of the layout, cast to RelativeLayout in bind; getRoot returns it with that
   * type so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * debitButton and upfrontButton are separate fields. Nothing here ties them to
   * paymentTypeSegment; any grouping comes from the layout itself.
   */
  @NonNull
  public final RadioButton debitButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LabelSpinner membershipTypeSpinner;

  @NonNull
  public final LinearLayout noMembershipPlaceholderLayout;

  @NonNull
  public final SegmentedGroup paymentTypeSegment;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final RadioButton upfrontButton;

  private FragmentBuyMembershipStepperBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton debitButton, @NonNull ListView listView,
      @NonNull LabelSpinner membershipTypeSpinner,
      @NonNull LinearLayout noMembershipPlaceholderLayout,
      @NonNull SegmentedGroup paymentTypeSegment, @NonNull LinearLayout pickerLayout,
      @NonNull TextView placeholderLabel, @NonNull RadioButton upfrontButton) {
    this.rootView = rootView;
    this.debitButton = debitButton;
    this.listView = listView;
    this.membershipTypeSpinner = membershipTypeSpinner;
    this.noMembershipPlaceholderLayout = noMembershipPlaceholderLayout;
    this.paymentTypeSegment = paymentTypeSegment;
    this.pickerLayout = pickerLayout;
    this.placeholderLabel = placeholderLabel;
    this.upfrontButton = upfrontButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuyMembershipStepperBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout params from the root element's XML are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuyMembershipStepperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new root. The manual addView below then attaches
    // it when asked, and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_buy_membership_stepper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuyMembershipStepperBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Eight lookups in field order. Because id is assigned before each search, a break leaves it
    // naming the view that was absent. With both membershipTypeSpinner and upfrontButton gone,
    // only membershipTypeSpinner is reported, since it is checked third and upfrontButton last.
    missingId: {
      id = R.id.debitButton;
      RadioButton debitButton = ViewBindings.findChildViewById(rootView, id);
      if (debitButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.membershipTypeSpinner;
      LabelSpinner membershipTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (membershipTypeSpinner == null) {
        break missingId;
      }

      id = R.id.noMembershipPlaceholderLayout;
      LinearLayout noMembershipPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (noMembershipPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.paymentTypeSegment;
      // The lookup result is typed from the declared variable, so the view with this id must be a
      // SegmentedGroup. A view of another type fails with ClassCastException here, not with the
      // missing-view error.
      SegmentedGroup paymentTypeSegment = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeSegment == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      id = R.id.upfrontButton;
      RadioButton upfrontButton = ViewBindings.findChildViewById(rootView, id);
      if (upfrontButton == null) {
        break missingId;
      }

      // Only reached with all eight views non-null; the root cast to RelativeLayout is the final
      // requirement.
      return new FragmentBuyMembershipStepperBinding((RelativeLayout) rootView, debitButton,
          listView, membershipTypeSpinner, noMembershipPlaceholderLayout, paymentTypeSegment,
          pickerLayout, placeholderLabel, upfrontButton);
    }
    // Converts the int id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
