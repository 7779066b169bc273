/*
 * Binds the membership-confirmation screen. Its ScrollView root holds centre, student and package
 * labels, a logo, a payment RadioGroup with direct-debit and upfront buttons, and a fragment
 * container. Either inflate overload hands the inflated root to bind. bind resolves thirteen
 * children by id in a fixed order and stops at the first one that is absent. The root itself also
 * fills the scrollView field. Callers read the public final fields after construction, and nothing
 * reassigns them.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityMembershipConfirmationBinding implements ViewBinding {
  /**
   * Same object as scrollView, since bind casts the one root into both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView centreLogoView;

  @NonNull
  public final TextView centreNameLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final RadioButton directDebit;

  @NonNull
  public final TextView facilityLabel;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final LinearLayout leadingLayout;

  @NonNull
  public final TextView membershipPackageNameLabel;

  @NonNull
  public final RadioGroup paymentSegment;

  @NonNull
  public final LinearLayout rightLayout;

  /**
   * Refers to the root view itself, not to a descendant.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final RadioButton upfrontPayment;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every argument.
   */
  private ActivityMembershipConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull ImageView centreLogoView, @NonNull TextView centreNameLabel,
      @NonNull TextView descriptionLabel, @NonNull RadioButton directDebit,
      @NonNull TextView facilityLabel, @NonNull FrameLayout fragmentContainer,
      @NonNull LinearLayout headerView, @NonNull LinearLayout leadingLayout,
      @NonNull TextView membershipPackageNameLabel, @NonNull RadioGroup paymentSegment,
      @NonNull LinearLayout rightLayout, @NonNull ScrollView scrollView,
      @NonNull TextView studentNameLabel, @NonNull RadioButton upfrontPayment) {
    this.rootView = rootView;
    this.centreLogoView = centreLogoView;
    this.centreNameLabel = centreNameLabel;
    this.descriptionLabel = descriptionLabel;
    this.directDebit = directDebit;
    this.facilityLabel = facilityLabel;
    this.fragmentContainer = fragmentContainer;
    this.headerView = headerView;
    this.leadingLayout = leadingLayout;
    this.membershipPackageNameLabel = membershipPackageNameLabel;
    this.paymentSegment = paymentSegment;
    this.rightLayout = rightLayout;
    this.scrollView = scrollView;
    this.studentNameLabel = studentNameLabel;
    this.upfrontPayment = upfrontPayment;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMembershipConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMembershipConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to build layout params, and attaching is left to
    // addView. Calling with attachToParent true and a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_membership_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMembershipConfirmationBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Each lookup sets id before searching. A break therefore leaves the id of the first missing
    // view for the message below, and no later view is looked up.
    missingId: {
      id = R.id.centreLogoView;
      ImageView centreLogoView = ViewBindings.findChildViewById(rootView, id);
      if (centreLogoView == null) {
        break missingId;
      }

      id = R.id.centreNameLabel;
      TextView centreNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreNameLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      // The resource id is direct_debit while the field is directDebit; fragment_container and
      // upfront_payment follow the same pattern. Searching layouts for the field name will not
      // find these ids.
      id = R.id.direct_debit;
      RadioButton directDebit = ViewBindings.findChildViewById(rootView, id);
      if (directDebit == null) {
        break missingId;
      }

      id = R.id.facilityLabel;
      TextView facilityLabel = ViewBindings.findChildViewById(rootView, id);
      if (facilityLabel == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      // findChildViewById casts its result at this assignment, so a view of another class under
      // this id throws ClassCastException rather than the missing-view message.
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.headerView;
      LinearLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.leadingLayout;
      LinearLayout leadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadingLayout == null) {
        break missingId;
      }

      id = R.id.membershipPackageNameLabel;
      TextView membershipPackageNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipPackageNameLabel == null) {
        break missingId;
      }

      id = R.id.paymentSegment;
      RadioGroup paymentSegment = ViewBindings.findChildViewById(rootView, id);
      if (paymentSegment == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root cannot be found by id and is
      // taken by cast instead. id is not updated here, so a root of the wrong type fails with
      // ClassCastException, not a missing-view report.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.upfront_payment;
      RadioButton upfrontPayment = ViewBindings.findChildViewById(rootView, id);
      if (upfrontPayment == null) {
        break missingId;
      }

      return new ActivityMembershipConfirmationBinding((ScrollView) rootView, centreLogoView,
          centreNameLabel, descriptionLabel, directDebit, facilityLabel, fragmentContainer,
          headerView, leadingLayout, membershipPackageNameLabel, paymentSegment, rightLayout,
          scrollView, studentNameLabel, upfrontPayment);
    }
    // Example: if fragment_container is absent, the first five lookups succeed and id holds
    // R.id.fragment_container at the break. The thrown message ends with that entry in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
