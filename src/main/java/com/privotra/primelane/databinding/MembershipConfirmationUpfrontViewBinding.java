/*
 * Gives typed access to the views of the membership_confirmation_upfront_view layout: a
 * LinearLayout root plus 30 descendants, among them two Spinner views, one EditText and three
 * RoundThemeButton instances. inflate builds the tree and hands its root to bind. bind resolves
 * each id in turn and leaves at the first one not found, and the private constructor receives the
 * views only once all are present. The binding holds nothing but these final references and
 * performs no work beyond the lookup. A layout lacking any bound id makes bind throw a
 * NullPointerException naming that id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.privotra.primelane.R;

/**
 * Built only by bind, since the constructor is private; a caller cannot wrap views it found some
 * other way.
 */
public final class MembershipConfirmationUpfrontViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox agreementCheckBox;

  /**
   * applyButton, clearButton and confirmButton are all typed RoundThemeButton, so each of their
   * ids must resolve to that class in the layout, or bind throws ClassCastException.
   */
  @NonNull
  public final RoundThemeButton applyButton;

  @NonNull
  public final TextView cancelPeriodLabel;

  @NonNull
  public final CheckBox centreAgreementCheckBox;

  @NonNull
  public final LinearLayout centreTermConditionLayout;

  @NonNull
  public final TextView centreTermsAndConditionsButton;

  @NonNull
  public final RoundThemeButton clearButton;

  @NonNull
  public final RoundThemeButton confirmButton;

  /**
   * Bound from the id discount. The next two fields come from discount_label and discount_layout,
   * so the ids here do not match the camelCase field names one to one.
   */
  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView discountLabel;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final TextView expiryDateLabel;

  @NonNull
  public final TextView joiningFee;

  @NonNull
  public final TextView membershipPackageName;

  @NonNull
  public final TextView membershipPackagePrice;

  /**
   * membershipTypeLayout, minimumTermLayout and promotionCodeLayout are RelativeLayout, unlike the
   * LinearLayout containers. bind fails with ClassCastException if the layout uses another
   * container class for them.
   */
  @NonNull
  public final RelativeLayout membershipTypeLayout;

  /**
   * Must be a Spinner in the layout. The assignment in bind casts to Spinner, so another widget
   * class under this id throws ClassCastException when bind runs.
   */
  @NonNull
  public final Spinner membershipTypeSpinner;

  @NonNull
  public final ImageView membershipTypeSpinnerArrow;

  /**
   * Typed as Spinner and bound from the id minimum_term, while minimumTermSpinnerArrow keeps a
   * camelCase id, so ids within one group mix styles.
   */
  @NonNull
  public final Spinner minimumTerm;

  @NonNull
  public final RelativeLayout minimumTermLayout;

  @NonNull
  public final ImageView minimumTermSpinnerArrow;

  /**
   * The only field typed as EditText. Its id promotionCodeField must resolve to an EditText or a
   * subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final EditText promotionCodeField;

  @NonNull
  public final RelativeLayout promotionCodeLayout;

  @NonNull
  public final TextView promotionEnrolmentFeeLabel;

  /**
   * Bound separately from promotionEnrolmentFeeLabel. bind needs this id present in the tree
   * whatever its visibility, since a view set to GONE is still found and still counts.
   */
  @NonNull
  public final LinearLayout promotionEnrolmentFeeLayout;

  @NonNull
  public final TextView promotionSentenceLabel;

  @NonNull
  public final LinearLayout promotionSentenceLayout;

  @NonNull
  public final LinearLayout termConditionLayout;

  @NonNull
  public final TextView termsAndConditionsButton;

  @NonNull
  public final TextView totalPayableLabel;

  /**
   * Receives the 30 looked-up views after the root, in bind's order. Several parameters share a
   * type, so swapping two TextView arguments would compile yet expose the wrong widgets under
   * these field names.
   */
  private MembershipConfirmationUpfrontViewBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox agreementCheckBox, @NonNull RoundThemeButton applyButton,
      @NonNull TextView cancelPeriodLabel, @NonNull CheckBox centreAgreementCheckBox,
      @NonNull LinearLayout centreTermConditionLayout,
      @NonNull TextView centreTermsAndConditionsButton, @NonNull RoundThemeButton clearButton,
      @NonNull RoundThemeButton confirmButton, @NonNull TextView discount,
      @NonNull TextView discountLabel, @NonNull LinearLayout discountLayout,
      @NonNull TextView expiryDateLabel, @NonNull TextView joiningFee,
      @NonNull TextView membershipPackageName, @NonNull TextView membershipPackagePrice,
      @NonNull RelativeLayout membershipTypeLayout, @NonNull Spinner membershipTypeSpinner,
      @NonNull ImageView membershipTypeSpinnerArrow, @NonNull Spinner minimumTerm,
      @NonNull RelativeLayout minimumTermLayout, @NonNull ImageView minimumTermSpinnerArrow,
      @NonNull EditText promotionCodeField, @NonNull RelativeLayout promotionCodeLayout,
      @NonNull TextView promotionEnrolmentFeeLabel,
      @NonNull LinearLayout promotionEnrolmentFeeLayout, @NonNull TextView promotionSentenceLabel,
      @NonNull LinearLayout promotionSentenceLayout, @NonNull LinearLayout termConditionLayout,
      @NonNull TextView termsAndConditionsButton, @NonNull TextView totalPayableLabel) {
    this.rootView = rootView;
    this.agreementCheckBox = agreementCheckBox;
    this.applyButton = applyButton;
    this.cancelPeriodLabel = cancelPeriodLabel;
    this.centreAgreementCheckBox = centreAgreementCheckBox;
    this.centreTermConditionLayout = centreTermConditionLayout;
    this.centreTermsAndConditionsButton = centreTermsAndConditionsButton;
    this.clearButton = clearButton;
    this.confirmButton = confirmButton;
    this.discount = discount;
    this.discountLabel = discountLabel;
    this.discountLayout = discountLayout;
    this.expiryDateLabel = expiryDateLabel;
    this.joiningFee = joiningFee;
    this.membershipPackageName = membershipPackageName;
    this.membershipPackagePrice = membershipPackagePrice;
    this.membershipTypeLayout = membershipTypeLayout;
    this.membershipTypeSpinner = membershipTypeSpinner;
    this.membershipTypeSpinnerArrow = membershipTypeSpinnerArrow;
    this.minimumTerm = minimumTerm;
    this.minimumTermLayout = minimumTermLayout;
    this.minimumTermSpinnerArrow = minimumTermSpinnerArrow;
    this.promotionCodeField = promotionCodeField;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionEnrolmentFeeLabel = promotionEnrolmentFeeLabel;
    this.promotionEnrolmentFeeLayout = promotionEnrolmentFeeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
    this.termConditionLayout = termConditionLayout;
    this.termsAndConditionsButton = termsAndConditionsButton;
    this.totalPayableLabel = totalPayableLabel;
  }

  /**
   * Returns the exact view bind received, typed as LinearLayout; every public field is a
   * descendant of it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the root gets no container LayoutParams and
   * stays detached until the caller adds getRoot() somewhere.
   */
  @NonNull
  public static MembershipConfirmationUpfrontViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipConfirmationUpfrontViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that the call returns the layout's own root, which bind needs.
    // A non-null parent is still used to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.membership_confirmation_upfront_view, parent, false);
    // With attachToParent true, parent must not be null. The root is added before bind runs, so a
    // failing bind still leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Creates a fresh binding on every call and neither inflates nor caches. Two calls on one tree
   * give two objects that share the same views.
   */
  @NonNull
  public static MembershipConfirmationUpfrontViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null result breaks out of this labeled block. The return inside runs only when every id
    // resolved, and any break falls through to the throw with id still naming the failed lookup.
    missingId: {
      // Lookups follow field-name order. If promotionCodeField and totalPayableLabel were both
      // missing, checking stops at promotionCodeField and the message names that one alone.
      id = R.id.agreementCheckBox;
      // findChildViewById looks through rootView's children, not rootView itself, and gives null
      // when nothing matches. The assignment to CheckBox is a cast, so a wrongly typed view here
      // throws ClassCastException rather than breaking.
      CheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckBox == null) {
        break missingId;
      }

      id = R.id.applyButton;
      RoundThemeButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      // The resource id is cancel_period_label while the field is cancelPeriodLabel; the other
      // snake_case ids in this method map the same way.
      id = R.id.cancel_period_label;
      TextView cancelPeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (cancelPeriodLabel == null) {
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

      id = R.id.clearButton;
      RoundThemeButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      RoundThemeButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discount_label;
      TextView discountLabel = ViewBindings.findChildViewById(rootView, id);
      if (discountLabel == null) {
        break missingId;
      }

      id = R.id.discount_layout;
      LinearLayout discountLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.expiry_date_label;
      TextView expiryDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateLabel == null) {
        break missingId;
      }

      id = R.id.joining_fee;
      TextView joiningFee = ViewBindings.findChildViewById(rootView, id);
      if (joiningFee == null) {
        break missingId;
      }

      id = R.id.membership_package_name;
      TextView membershipPackageName = ViewBindings.findChildViewById(rootView, id);
      if (membershipPackageName == null) {
        break missingId;
      }

      id = R.id.membership_package_price;
      TextView membershipPackagePrice = ViewBindings.findChildViewById(rootView, id);
      if (membershipPackagePrice == null) {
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

      id = R.id.minimum_term;
      Spinner minimumTerm = ViewBindings.findChildViewById(rootView, id);
      if (minimumTerm == null) {
        break missingId;
      }

      id = R.id.minimum_term_layout;
      RelativeLayout minimumTermLayout = ViewBindings.findChildViewById(rootView, id);
      if (minimumTermLayout == null) {
        break missingId;
      }

      id = R.id.minimumTermSpinnerArrow;
      ImageView minimumTermSpinnerArrow = ViewBindings.findChildViewById(rootView, id);
      if (minimumTermSpinnerArrow == null) {
        break missingId;
      }

      id = R.id.promotionCodeField;
      EditText promotionCodeField = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeField == null) {
        break missingId;
      }

      id = R.id.promotionCodeLayout;
      RelativeLayout promotionCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeLayout == null) {
        break missingId;
      }

      id = R.id.promotionEnrolmentFeeLabel;
      TextView promotionEnrolmentFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (promotionEnrolmentFeeLabel == null) {
        break missingId;
      }

      id = R.id.promotionEnrolmentFeeLayout;
      LinearLayout promotionEnrolmentFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionEnrolmentFeeLayout == null) {
        break missingId;
      }

      id = R.id.promotionSentenceLabel;
      TextView promotionSentenceLabel = ViewBindings.findChildViewById(rootView, id);
      if (promotionSentenceLabel == null) {
        break missingId;
      }

      id = R.id.promotionSentenceLayout;
      LinearLayout promotionSentenceLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionSentenceLayout == null) {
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

      id = R.id.total_payable_label;
      TextView totalPayableLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalPayableLabel == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check. It runs after all 30 lookups pass, so a root of
      // another class fails with ClassCastException instead of the missing-view message.
      return new MembershipConfirmationUpfrontViewBinding((LinearLayout) rootView, agreementCheckBox,
          applyButton, cancelPeriodLabel, centreAgreementCheckBox, centreTermConditionLayout,
          centreTermsAndConditionsButton, clearButton, confirmButton, discount, discountLabel,
          discountLayout, expiryDateLabel, joiningFee, membershipPackageName,
          membershipPackagePrice, membershipTypeLayout, membershipTypeSpinner,
          membershipTypeSpinnerArrow, minimumTerm, minimumTermLayout, minimumTermSpinnerArrow,
          promotionCodeField, promotionCodeLayout, promotionEnrolmentFeeLabel,
          promotionEnrolmentFeeLayout, promotionSentenceLabel, promotionSentenceLayout,
          termConditionLayout, termsAndConditionsButton, totalPayableLabel);
    }
    // getResourceName yields the qualified name, for example
    // "com.privotra.primelane:id/promotionCodeField", so the exception text identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Propagates unchanged out of bind and out of any inflate that called it. The message is the
    // fixed prefix followed by the resource name, for instance ending in :id/total_payable_label
    // when that view is the first one absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
