/*
 * Binds the session_confirmation_upfront_view layout to typed fields. inflate creates the view
 * tree from that layout resource, bind looks up each required child view by ID under the root, and
 * the private constructor stores the results in public final fields. Both inflate overloads end in
 * bind, and bind can also be called on a view tree inflated elsewhere, as long as its root is a
 * LinearLayout. A binding is only built once every listed view has been found, so callers can read
 * any field without a null check; otherwise the first missing ID aborts with an exception naming
 * it. Instances hold no other state and never change after construction.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot() without knowing the
 * concrete set of fields.
 */
public final class SessionConfirmationUpfrontViewBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot(); it is the same object
   * passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and is set once in the constructor to a descendant of the root
   * found by its matching ID, so it is not refreshed if that view is later replaced in the tree.
   */
  @NonNull
  public final CheckBox agreementCheckBox;

  @NonNull
  public final RelativeLayout bookUsingLayout;

  @NonNull
  public final Spinner bookUsingSpinner;

  @NonNull
  public final ImageView bookUsingSpinnerArrow;

  @NonNull
  public final CheckBox centreAgreementCheckBox;

  @NonNull
  public final LinearLayout centreTermConditionLayout;

  @NonNull
  public final TextView centreTermsAndConditionsButton;

  @NonNull
  public final TextView classPriceLabel;

  @NonNull
  public final LinearLayout classPriceLayout;

  @NonNull
  public final RoundThemeButton confirmButton;

  @NonNull
  public final ImageView existingMembershipArrow;

  @NonNull
  public final LinearLayout existingMembershipHeaderView;

  @NonNull
  public final LinearLayout existingMembershipLayout;

  @NonNull
  public final WrapContentListView existingMembershipListView;

  @NonNull
  public final TextView existingMembershipTitleLabel;

  @NonNull
  public final TextView extraCostLabel;

  @NonNull
  public final LinearLayout extraCostLayout;

  @NonNull
  public final TextView extraCostTitleLabel;

  @NonNull
  public final RelativeLayout membershipTypeLayout;

  @NonNull
  public final Spinner membershipTypeSpinner;

  @NonNull
  public final ImageView membershipTypeSpinnerArrow;

  @NonNull
  public final TextView paymentMethodLabel;

  @NonNull
  public final LinearLayout paymentMethodLayout;

  @NonNull
  public final LinearLayout termConditionLayout;

  @NonNull
  public final TextView termsAndConditionsButton;

  @NonNull
  public final TextView totalPayableLabel;

  @NonNull
  public final LinearLayout totalPayableLayout;

  private SessionConfirmationUpfrontViewBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox agreementCheckBox, @NonNull RelativeLayout bookUsingLayout,
      @NonNull Spinner bookUsingSpinner, @NonNull ImageView bookUsingSpinnerArrow,
      @NonNull CheckBox centreAgreementCheckBox,
      @NonNull LinearLayout centreTermConditionLayout,
      @NonNull TextView centreTermsAndConditionsButton, @NonNull TextView classPriceLabel,
      @NonNull LinearLayout classPriceLayout, @NonNull RoundThemeButton confirmButton,
      @NonNull ImageView existingMembershipArrow,
      @NonNull LinearLayout existingMembershipHeaderView,
      @NonNull LinearLayout existingMembershipLayout,
      @NonNull WrapContentListView existingMembershipListView,
      @NonNull TextView existingMembershipTitleLabel, @NonNull TextView extraCostLabel,
      @NonNull LinearLayout extraCostLayout, @NonNull TextView extraCostTitleLabel,
      @NonNull RelativeLayout membershipTypeLayout, @NonNull Spinner membershipTypeSpinner,
      @NonNull ImageView membershipTypeSpinnerArrow, @NonNull TextView paymentMethodLabel,
      @NonNull LinearLayout paymentMethodLayout, @NonNull LinearLayout termConditionLayout,
      @NonNull TextView termsAndConditionsButton, @NonNull TextView totalPayableLabel,
      @NonNull LinearLayout totalPayableLayout) {
    this.rootView = rootView;
    this.agreementCheckBox = agreementCheckBox;
    this.bookUsingLayout = bookUsingLayout;
    this.bookUsingSpinner = bookUsingSpinner;
    this.bookUsingSpinnerArrow = bookUsingSpinnerArrow;
    this.centreAgreementCheckBox = centreAgreementCheckBox;
    this.centreTermConditionLayout = centreTermConditionLayout;
    this.centreTermsAndConditionsButton = centreTermsAndConditionsButton;
    this.classPriceLabel = classPriceLabel;
    this.classPriceLayout = classPriceLayout;
    this.confirmButton = confirmButton;
    this.existingMembershipArrow = existingMembershipArrow;
    this.existingMembershipHeaderView = existingMembershipHeaderView;
    this.existingMembershipLayout = existingMembershipLayout;
    this.existingMembershipListView = existingMembershipListView;
    this.existingMembershipTitleLabel = existingMembershipTitleLabel;
    this.extraCostLabel = extraCostLabel;
    this.extraCostLayout = extraCostLayout;
    this.extraCostTitleLabel = extraCostTitleLabel;
    this.membershipTypeLayout = membershipTypeLayout;
    this.membershipTypeSpinner = membershipTypeSpinner;
    this.membershipTypeSpinnerArrow = membershipTypeSpinnerArrow;
    this.paymentMethodLabel = paymentMethodLabel;
    this.paymentMethodLayout = paymentMethodLayout;
    this.termConditionLayout = termConditionLayout;
    this.termsAndConditionsButton = termsAndConditionsButton;
    this.totalPayableLabel = totalPayableLabel;
    this.totalPayableLayout = totalPayableLayout;
  }

  /**
   * Returns the LinearLayout that bind received; with the inflate overloads this is the freshly
   * inflated layout root, not the parent it may have been added to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching; with a null parent the inflater has no
   * container to build LayoutParams for, so the layout root's layout_ attributes are ignored until
   * the view is added somewhere.
   */
  @NonNull
  public static SessionConfirmationUpfrontViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionConfirmationUpfrontViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: if it were true the inflater would return the parent
    // instead of the layout root, and bind would search the wrong tree; the parent is still passed
    // so the root gets LayoutParams matching that parent's type.
    View root = inflater.inflate(R.layout.session_confirmation_upfront_view, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it
    // directly; adding happens before bind, so a bind failure still leaves the view attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child ID in a fixed order and either returns a complete binding or
   * throws; it performs no inflation, so it also works on a view tree that already exists.
   */
  @NonNull
  public static SessionConfirmationUpfrontViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID so it can be reported.
    int id;
    // Leaving the labeled block with break skips the return at its end, so reaching the code after
    // it always means the ID currently in id was not found; id is set before each lookup so it
    // names the view that failed.
    missingId: {
      // Lookups run in the order of the fields; if several views are missing only the first is
      // reported, e.g. with both classPriceLabel and totalPayableLabel absent the message names
      // classPriceLabel.
      id = R.id.agreementCheckBox;
      CheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckBox == null) {
        break missingId;
      }

      id = R.id.bookUsingLayout;
      RelativeLayout bookUsingLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookUsingLayout == null) {
        break missingId;
      }

      id = R.id.bookUsingSpinner;
      Spinner bookUsingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (bookUsingSpinner == null) {
        break missingId;
      }

      id = R.id.bookUsingSpinnerArrow;
      ImageView bookUsingSpinnerArrow = ViewBindings.findChildViewById(rootView, id);
      if (bookUsingSpinnerArrow == null) {
        break missingId;
      }

      id = R.id.centreAgreementCheckBox;
      CheckBox centreAgreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (centreAgreementCheckBox == null) {
        break missingId;
      }

      id = R.id.centreTermConditionLayout;
      LinearLayout centreTermConditionLayout = ViewBindings.findChildViewById(rootView, id);
      if (centreTermConditionLayout == null) {
        break missingId;
      }

      id = R.id.centreTermsAndConditionsButton;
      TextView centreTermsAndConditionsButton = ViewBindings.findChildViewById(rootView, id);
      if (centreTermsAndConditionsButton == null) {
        break missingId;
      }

      id = R.id.classPriceLabel;
      TextView classPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (classPriceLabel == null) {
        break missingId;
      }

      id = R.id.classPriceLayout;
      LinearLayout classPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (classPriceLayout == null) {
        break missingId;
      }

      // findChildViewById infers its return type from this assignment, so a view under
      // confirmButton that is not a RoundThemeButton throws ClassCastException here rather than
      // being reported as missing.
      id = R.id.confirmButton;
      RoundThemeButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.existingMembershipArrow;
      ImageView existingMembershipArrow = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipArrow == null) {
        break missingId;
      }

      id = R.id.existingMembershipHeaderView;
      LinearLayout existingMembershipHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipHeaderView == null) {
        break missingId;
      }

      id = R.id.existingMembershipLayout;
      LinearLayout existingMembershipLayout = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipLayout == null) {
        break missingId;
      }

      id = R.id.existingMembershipListView;
      WrapContentListView existingMembershipListView = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipListView == null) {
        break missingId;
      }

      id = R.id.existingMembershipTitleLabel;
      TextView existingMembershipTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipTitleLabel == null) {
        break missingId;
      }

      id = R.id.extraCostLabel;
      TextView extraCostLabel = ViewBindings.findChildViewById(rootView, id);
      if (extraCostLabel == null) {
        break missingId;
      }

      id = R.id.extraCostLayout;
      LinearLayout extraCostLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraCostLayout == null) {
        break missingId;
      }

      id = R.id.extraCostTitleLabel;
      TextView extraCostTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (extraCostTitleLabel == null) {
        break missingId;
      }

      id = R.id.membershipTypeLayout;
      RelativeLayout membershipTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (membershipTypeLayout == null) {
        break missingId;
      }

      id = R.id.membershipTypeSpinner;
      Spinner membershipTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (membershipTypeSpinner == null) {
        break missingId;
      }

      id = R.id.membershipTypeSpinnerArrow;
      ImageView membershipTypeSpinnerArrow = ViewBindings.findChildViewById(rootView, id);
      if (membershipTypeSpinnerArrow == null) {
        break missingId;
      }

      id = R.id.paymentMethodLabel;
      TextView paymentMethodLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLabel == null) {
        break missingId;
      }

      id = R.id.paymentMethodLayout;
      LinearLayout paymentMethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLayout == null) {
        break missingId;
      }

      id = R.id.termConditionLayout;
      LinearLayout termConditionLayout = ViewBindings.findChildViewById(rootView, id);
      if (termConditionLayout == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsButton;
      TextView termsAndConditionsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsButton == null) {
        break missingId;
      }

      id = R.id.totalPayableLabel;
      TextView totalPayableLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalPayableLabel == null) {
        break missingId;
      }

      // Last required view; only once it is found does control fall through to the constructor
      // call below.
      id = R.id.totalPayableLayout;
      LinearLayout totalPayableLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalPayableLayout == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; a different root type throws
      // ClassCastException even when every child was found, because the cast is only reached after
      // all lookups succeed.
      return new SessionConfirmationUpfrontViewBinding((LinearLayout) rootView, agreementCheckBox,
          bookUsingLayout, bookUsingSpinner, bookUsingSpinnerArrow, centreAgreementCheckBox,
          centreTermConditionLayout, centreTermsAndConditionsButton, classPriceLabel,
          classPriceLayout, confirmButton, existingMembershipArrow, existingMembershipHeaderView,
          existingMembershipLayout, existingMembershipListView, existingMembershipTitleLabel,
          extraCostLabel, extraCostLayout, extraCostTitleLabel, membershipTypeLayout,
          membershipTypeSpinner, membershipTypeSpinnerArrow, paymentMethodLabel,
          paymentMethodLayout, termConditionLayout, termsAndConditionsButton, totalPayableLabel,
          totalPayableLayout);
    }
    // getResourceName turns the numeric ID into its full resource name of the form
    // package:id/entry, so the message reads e.g. "Missing required view with ID:
    // <package>:id/confirmButton".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so callers that want to recover must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
