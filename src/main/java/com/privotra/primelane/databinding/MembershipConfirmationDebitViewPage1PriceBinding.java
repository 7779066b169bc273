/*
 * Binds the membership_confirmation_debit_view_page1_price layout to twenty-seven typed child view
 * fields plus its LinearLayout root. Both inflate methods hand the new root to bind. bind looks up
 * every child id in declaration order, leaves through a labeled break at the first null, and
 * otherwise passes all views positionally to the private constructor. On failure it raises a
 * NullPointerException carrying the resource name of the first missing id, so a binding either
 * holds every view or is never created. Some ids use underscores while their fields use camel
 * case, so field and id names do not always match.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Every field is assigned once in the constructor and never changed. Because only bind calls the
 * constructor, after checking each lookup, no field of a returned instance is null.
 */
public final class MembershipConfirmationDebitViewPage1PriceBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; bind casts the incoming View to LinearLayout to fill
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * applyButton and clearButton share the RoundThemeButton type, so mixing up their positions in
   * the constructor call would compile without error.
   */
  @NonNull
  public final RoundThemeButton applyButton;

  /**
   * Looked up by R.id.cancel_period_label, not a camel-case id, so search the layout and error
   * messages for the underscore form.
   */
  @NonNull
  public final TextView cancelPeriodLabel;

  @NonNull
  public final RoundThemeButton clearButton;

  @NonNull
  public final TextView directDebitSummary;

  /**
   * discount is a TextView bound from R.id.discount, separate from discountLabel and
   * discountLayout, which come from discount_label and discount_layout.
   */
  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView discountLabel;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final TextView gstIncludedLabel;

  @NonNull
  public final TextView joiningFee;

  @NonNull
  public final TextView membershipPackageName;

  @NonNull
  public final TextView membershipPackagePrice;

  @NonNull
  public final RelativeLayout membershipTypeLayout;

  /**
   * Two Spinner fields exist: membershipTypeSpinner from R.id.membershipTypeSpinner, and
   * minimumTerm from R.id.minimum_term, whose name carries no Spinner suffix.
   */
  @NonNull
  public final Spinner membershipTypeSpinner;

  @NonNull
  public final ImageView membershipTypeSpinnerArrow;

  @NonNull
  public final Spinner minimumTerm;

  @NonNull
  public final RelativeLayout minimumTermLayout;

  @NonNull
  public final ImageView minimumTermSpinnerArrow;

  @NonNull
  public final TextView presaleStartDateLabel;

  @NonNull
  public final LinearLayout presaleStartDateLayout;

  @NonNull
  public final TextView proRataAmountLabel;

  @NonNull
  public final LinearLayout proRataAmountLayout;

  /**
   * The only EditText in this binding; the binding just holds it and reads no text from it.
   */
  @NonNull
  public final EditText promotionCodeField;

  /**
   * promotionCodeLayout is a RelativeLayout, like membershipTypeLayout and minimumTermLayout,
   * while every other layout field here is a LinearLayout.
   */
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

  /**
   * Twenty-eight positional parameters, many of them TextView, must match the argument order in
   * bind exactly; a swap between same-typed arguments compiles and silently binds the wrong view
   * to a field.
   */
  private MembershipConfirmationDebitViewPage1PriceBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton applyButton, @NonNull TextView cancelPeriodLabel,
      @NonNull RoundThemeButton clearButton, @NonNull TextView directDebitSummary,
      @NonNull TextView discount, @NonNull TextView discountLabel,
      @NonNull LinearLayout discountLayout, @NonNull TextView gstIncludedLabel,
      @NonNull TextView joiningFee, @NonNull TextView membershipPackageName,
      @NonNull TextView membershipPackagePrice, @NonNull RelativeLayout membershipTypeLayout,
      @NonNull Spinner membershipTypeSpinner, @NonNull ImageView membershipTypeSpinnerArrow,
      @NonNull Spinner minimumTerm, @NonNull RelativeLayout minimumTermLayout,
      @NonNull ImageView minimumTermSpinnerArrow, @NonNull TextView presaleStartDateLabel,
      @NonNull LinearLayout presaleStartDateLayout, @NonNull TextView proRataAmountLabel,
      @NonNull LinearLayout proRataAmountLayout, @NonNull EditText promotionCodeField,
      @NonNull RelativeLayout promotionCodeLayout, @NonNull TextView promotionEnrolmentFeeLabel,
      @NonNull LinearLayout promotionEnrolmentFeeLayout, @NonNull TextView promotionSentenceLabel,
      @NonNull LinearLayout promotionSentenceLayout) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.cancelPeriodLabel = cancelPeriodLabel;
    this.clearButton = clearButton;
    this.directDebitSummary = directDebitSummary;
    this.discount = discount;
    this.discountLabel = discountLabel;
    this.discountLayout = discountLayout;
    this.gstIncludedLabel = gstIncludedLabel;
    this.joiningFee = joiningFee;
    this.membershipPackageName = membershipPackageName;
    this.membershipPackagePrice = membershipPackagePrice;
    this.membershipTypeLayout = membershipTypeLayout;
    this.membershipTypeSpinner = membershipTypeSpinner;
    this.membershipTypeSpinnerArrow = membershipTypeSpinnerArrow;
    this.minimumTerm = minimumTerm;
    this.minimumTermLayout = minimumTermLayout;
    this.minimumTermSpinnerArrow = minimumTermSpinnerArrow;
    this.presaleStartDateLabel = presaleStartDateLabel;
    this.presaleStartDateLayout = presaleStartDateLayout;
    this.proRataAmountLabel = proRataAmountLabel;
    this.proRataAmountLayout = proRataAmountLayout;
    this.promotionCodeField = promotionCodeField;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionEnrolmentFeeLabel = promotionEnrolmentFeeLabel;
    this.promotionEnrolmentFeeLayout = promotionEnrolmentFeeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
  }

  /**
   * Returns the root stored by the constructor, already typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage1PriceBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root is created without parent-derived layout
    // params, and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage1PriceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the inflater returns the layout's own root and the
    // conditional addView below controls attachment; the parent, when given, still supplies layout
    // params.
    View root = inflater.inflate(R.layout.membership_confirmation_debit_view_page1_price, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null. The root is
      // added before bind, so it stays attached even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage1PriceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Lookups run in field order, starting with applyButton; when several views are absent, only
      // the earliest in this sequence is reported.
      id = R.id.applyButton;
      RoundThemeButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      // The id here is snake_case, so a missing view reports cancel_period_label in the message,
      // not cancelPeriodLabel.
      id = R.id.cancel_period_label;
      TextView cancelPeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (cancelPeriodLabel == null) {
        break missingId;
      }

      id = R.id.clearButton;
      RoundThemeButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.direct_debit_summary;
      TextView directDebitSummary = ViewBindings.findChildViewById(rootView, id);
      if (directDebitSummary == null) {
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

      id = R.id.gstIncludedLabel;
      TextView gstIncludedLabel = ViewBindings.findChildViewById(rootView, id);
      if (gstIncludedLabel == null) {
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
      // Assigning to a Spinner local means a view of another type under this id fails with
      // ClassCastException here, rather than yielding null.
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

      id = R.id.presaleStartDateLabel;
      TextView presaleStartDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (presaleStartDateLabel == null) {
        break missingId;
      }

      id = R.id.presaleStartDateLayout;
      LinearLayout presaleStartDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (presaleStartDateLayout == null) {
        break missingId;
      }

      id = R.id.proRataAmountLabel;
      TextView proRataAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (proRataAmountLabel == null) {
        break missingId;
      }

      id = R.id.proRataAmountLayout;
      LinearLayout proRataAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (proRataAmountLayout == null) {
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

      // Reached only after all twenty-seven views are found. The LinearLayout cast assumes the
      // layout's top element is one and throws ClassCastException otherwise.
      return new MembershipConfirmationDebitViewPage1PriceBinding((LinearLayout) rootView,
          applyButton, cancelPeriodLabel, clearButton, directDebitSummary, discount, discountLabel,
          discountLayout, gstIncludedLabel, joiningFee, membershipPackageName,
          membershipPackagePrice, membershipTypeLayout, membershipTypeSpinner,
          membershipTypeSpinnerArrow, minimumTerm, minimumTermLayout, minimumTermSpinnerArrow,
          presaleStartDateLabel, presaleStartDateLayout, proRataAmountLabel, proRataAmountLayout,
          promotionCodeField, promotionCodeLayout, promotionEnrolmentFeeLabel,
          promotionEnrolmentFeeLayout, promotionSentenceLabel, promotionSentenceLayout);
    }
    // Resolves the failing id to its package:type/entry name; for a missing discount_layout, the
    // message ends with id/discount_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
