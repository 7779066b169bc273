/*
 * Gives typed access to the children of the visit pass confirmation layout: checkboxes, buttons,
 * spinners with their arrow images, a promotion code field and price and fee labels. Both inflate
 * overloads build the view tree from R.layout.visit_pass_confirmation_upfront_view and pass its
 * root to bind. bind looks up each of the 29 child views by id, in field order, and calls the
 * private constructor only after every lookup succeeds. Callers then read the public final fields
 * and getRoot. A missing child or a root of the wrong type ends bind with an exception, so no
 * partly filled binding is ever returned.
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

public final class VisitPassConfirmationUpfrontViewBinding implements ViewBinding {
  /**
   * The inflated root is kept private and exposed through getRoot. It is the same view that bind
   * received, only cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox agreementCheckBox;

  @NonNull
  public final RoundThemeButton applyButton;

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

  @NonNull
  public final RelativeLayout membershipTypeLayout;

  @NonNull
  public final RelativeLayout minimumTermLayout;

  /**
   * The spinner and its arrow ImageView are distinct views looked up under separate ids. bind
   * fails if either one is absent.
   */
  @NonNull
  public final Spinner numberOfVisitPassSpinner;

  @NonNull
  public final ImageView numberOfVisitPassSpinnerArrow;

  @NonNull
  public final EditText promotionCodeField;

  @NonNull
  public final RelativeLayout promotionCodeLayout;

  @NonNull
  public final TextView promotionEnrolmentFeeLabel;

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

  @NonNull
  public final Spinner visitPassTypeSpinner;

  @NonNull
  public final ImageView visitPassTypeSpinnerArrow;

  /**
   * Called only from bind, after all lookups have passed. Many parameters share a type, such as
   * the many TextViews and LinearLayouts, so a swapped argument here or in bind's final call would
   * still compile but would wire a field to the wrong view. The two argument lists must stay in
   * the same order.
   */
  private VisitPassConfirmationUpfrontViewBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox agreementCheckBox, @NonNull RoundThemeButton applyButton,
      @NonNull CheckBox centreAgreementCheckBox, @NonNull LinearLayout centreTermConditionLayout,
      @NonNull TextView centreTermsAndConditionsButton, @NonNull RoundThemeButton clearButton,
      @NonNull RoundThemeButton confirmButton, @NonNull TextView discount,
      @NonNull TextView discountLabel, @NonNull LinearLayout discountLayout,
      @NonNull TextView expiryDateLabel, @NonNull TextView joiningFee,
      @NonNull TextView membershipPackageName, @NonNull TextView membershipPackagePrice,
      @NonNull RelativeLayout membershipTypeLayout, @NonNull RelativeLayout minimumTermLayout,
      @NonNull Spinner numberOfVisitPassSpinner, @NonNull ImageView numberOfVisitPassSpinnerArrow,
      @NonNull EditText promotionCodeField, @NonNull RelativeLayout promotionCodeLayout,
      @NonNull TextView promotionEnrolmentFeeLabel,
      @NonNull LinearLayout promotionEnrolmentFeeLayout,
      @NonNull TextView promotionSentenceLabel, @NonNull LinearLayout promotionSentenceLayout,
      @NonNull LinearLayout termConditionLayout, @NonNull TextView termsAndConditionsButton,
      @NonNull TextView totalPayableLabel, @NonNull Spinner visitPassTypeSpinner,
      @NonNull ImageView visitPassTypeSpinnerArrow) {
    this.rootView = rootView;
    this.agreementCheckBox = agreementCheckBox;
    this.applyButton = applyButton;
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
    this.minimumTermLayout = minimumTermLayout;
    this.numberOfVisitPassSpinner = numberOfVisitPassSpinner;
    this.numberOfVisitPassSpinnerArrow = numberOfVisitPassSpinnerArrow;
    this.promotionCodeField = promotionCodeField;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionEnrolmentFeeLabel = promotionEnrolmentFeeLabel;
    this.promotionEnrolmentFeeLayout = promotionEnrolmentFeeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
    this.termConditionLayout = termConditionLayout;
    this.termsAndConditionsButton = termsAndConditionsButton;
    this.totalPayableLabel = totalPayableLabel;
    this.visitPassTypeSpinner = visitPassTypeSpinner;
    this.visitPassTypeSpinnerArrow = visitPassTypeSpinnerArrow;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to LinearLayout, so callers can use
   * LinearLayout methods on the root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML are not resolved
   * against any container. The caller must add getRoot() to a parent itself if it is to be shown.
   */
  @NonNull
  public static VisitPassConfirmationUpfrontViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Supplying parent lets the inflater give the root layout parameters from that parent. false is
   * still passed to the inflater, though, because with true inflater.inflate would return the
   * parent rather than this layout's root, and bind needs the root.
   */
  @NonNull
  public static VisitPassConfirmationUpfrontViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.visit_pass_confirmation_upfront_view, parent, false);
    // attachToParent set to true requires a non-null parent; with a null parent, parent.addView
    // throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only beneath root, so its result is the same whether or not root was just
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root carries these ids beneath it, not only on one made by
   * inflate here. The argument must also be a LinearLayout for the final cast to pass.
   */
  @NonNull
  public static VisitPassConfirmationUpfrontViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Every null lookup breaks out of this labeled block to the exception code after it. The
    // return inside the block runs only when all lookups succeed, so the lines after the block are
    // reached only on failure.
    missingId: {
      // Lookups stop at the first missing view. If several are absent, only the earliest in this
      // order is reported; for example, if both applyButton and clearButton are absent, only
      // applyButton is named.
      id = R.id.agreementCheckBox;
      CheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckBox == null) {
        break missingId;
      }

      id = R.id.applyButton;
      RoundThemeButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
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

      // The R.id names mix snake_case, such as discount_layout, with camelCase, such as
      // applyButton, while the fields are all camelCase. A failure message shows the resource
      // name: a missing discountLayout is reported as ':id/discount_layout'.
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

      id = R.id.minimum_term_layout;
      RelativeLayout minimumTermLayout = ViewBindings.findChildViewById(rootView, id);
      if (minimumTermLayout == null) {
        break missingId;
      }

      // This spinner and visitPassTypeSpinner are separate required views. bind checks each one
      // and its arrow under its own id, so all four must be present.
      id = R.id.numberOfVisitPassSpinner;
      Spinner numberOfVisitPassSpinner = ViewBindings.findChildViewById(rootView, id);
      if (numberOfVisitPassSpinner == null) {
        break missingId;
      }

      id = R.id.numberOfVisitPassSpinnerArrow;
      ImageView numberOfVisitPassSpinnerArrow = ViewBindings.findChildViewById(rootView, id);
      if (numberOfVisitPassSpinnerArrow == null) {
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

      id = R.id.visitPassTypeSpinner;
      Spinner visitPassTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (visitPassTypeSpinner == null) {
        break missingId;
      }

      id = R.id.visitPassTypeSpinnerArrow;
      ImageView visitPassTypeSpinnerArrow = ViewBindings.findChildViewById(rootView, id);
      if (visitPassTypeSpinnerArrow == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a LinearLayout, but
      // has all its children present, therefore fails here with ClassCastException rather than
      // with the missing-view message.
      return new VisitPassConfirmationUpfrontViewBinding((LinearLayout) rootView,
          agreementCheckBox, applyButton, centreAgreementCheckBox, centreTermConditionLayout,
          centreTermsAndConditionsButton, clearButton, confirmButton, discount, discountLabel,
          discountLayout, expiryDateLabel, joiningFee, membershipPackageName,
          membershipPackagePrice, membershipTypeLayout, minimumTermLayout, numberOfVisitPassSpinner,
          numberOfVisitPassSpinnerArrow, promotionCodeField, promotionCodeLayout,
          promotionEnrolmentFeeLabel, promotionEnrolmentFeeLayout, promotionSentenceLabel,
          promotionSentenceLayout, termConditionLayout, termsAndConditionsButton, totalPayableLabel,
          visitPassTypeSpinner, visitPassTypeSpinnerArrow);
    }
    // Turns the id left by the failed lookup into its full resource name, in package:type/entry
    // form. For example, if agreementCheckBox is found but applyButton is not, id is
    // R.id.applyButton and the message ends with ':id/applyButton'.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws instead of returning null, so bind's @NonNull return always holds.
    // Callers that want to handle a missing view must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
