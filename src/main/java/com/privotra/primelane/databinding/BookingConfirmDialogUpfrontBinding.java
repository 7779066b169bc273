/*
 * Binds the booking_confirm_dialog_upfront layout to typed references. inflate builds the view
 * tree and passes it to bind. bind looks up 23 required children by ID and hands them, with the
 * LinearLayout root, to the private constructor. Each reference is final and set once, so a
 * binding always points at the tree it was bound to and never at one inflated later. Both entry
 * paths end in bind, which throws if any child ID is absent, so a returned binding never holds a
 * null view.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.SquareImageView;
import com.privotra.primelane.R;

public final class BookingConfirmDialogUpfrontBinding implements ViewBinding {
  /**
   * The root of the tree, returned by getRoot. bind gets it by casting the view it receives, so it
   * is the very object the caller passed in, not a child lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView classEndDateLabel;

  @NonNull
  public final TextView classPriceLabel;

  @NonNull
  public final TextView classPriceTitleLabel;

  @NonNull
  public final TextView classStartDateLabel;

  /**
   * Typed as SquareImageView, so bind's lookup assigns to that type. A layout whose closeButton is
   * some other view type fails with a ClassCastException at that assignment, not with the
   * missing-view exception.
   */
  @NonNull
  public final SquareImageView closeButton;

  @NonNull
  public final TextView committingEnrolmentFeeLabel;

  @NonNull
  public final LinearLayout committingEnrolmentFeeLabelLayout;

  @NonNull
  public final TextView committingPaymentLabel;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final TextView membershipPaymentLabel;

  @NonNull
  public final LinearLayout membershipPaymentLayout;

  @NonNull
  public final TextView paymentDateLabel;

  @NonNull
  public final TextView paymentMethodLabel;

  @NonNull
  public final LinearLayout promotionAgreementLayout;

  @NonNull
  public final TextView promotionCodeLabel;

  @NonNull
  public final LinearLayout promotionCodeLayout;

  @NonNull
  public final TextView promotionSentenceLabel;

  @NonNull
  public final LinearLayout promotionSentenceLayout;

  @NonNull
  public final TextView termLabel;

  @NonNull
  public final LinearLayout termLayout;

  @NonNull
  public final TextView totalAmountLabel;

  @NonNull
  public final TextView totalPriceTopLabel;

  /**
   * Private, so a binding can only come from bind, which has already proved that every argument
   * was found in the tree. The constructor only stores references and does no lookups of its own.
   */
  private BookingConfirmDialogUpfrontBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancelButton, @NonNull TextView classEndDateLabel,
      @NonNull TextView classPriceLabel, @NonNull TextView classPriceTitleLabel,
      @NonNull TextView classStartDateLabel, @NonNull SquareImageView closeButton,
      @NonNull TextView committingEnrolmentFeeLabel,
      @NonNull LinearLayout committingEnrolmentFeeLabelLayout,
      @NonNull TextView committingPaymentLabel, @NonNull ImageView confirmButton,
      @NonNull TextView membershipPaymentLabel, @NonNull LinearLayout membershipPaymentLayout,
      @NonNull TextView paymentDateLabel, @NonNull TextView paymentMethodLabel,
      @NonNull LinearLayout promotionAgreementLayout, @NonNull TextView promotionCodeLabel,
      @NonNull LinearLayout promotionCodeLayout, @NonNull TextView promotionSentenceLabel,
      @NonNull LinearLayout promotionSentenceLayout, @NonNull TextView termLabel,
      @NonNull LinearLayout termLayout, @NonNull TextView totalAmountLabel,
      @NonNull TextView totalPriceTopLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.classEndDateLabel = classEndDateLabel;
    this.classPriceLabel = classPriceLabel;
    this.classPriceTitleLabel = classPriceTitleLabel;
    this.classStartDateLabel = classStartDateLabel;
    this.closeButton = closeButton;
    this.committingEnrolmentFeeLabel = committingEnrolmentFeeLabel;
    this.committingEnrolmentFeeLabelLayout = committingEnrolmentFeeLabelLayout;
    this.committingPaymentLabel = committingPaymentLabel;
    this.confirmButton = confirmButton;
    this.membershipPaymentLabel = membershipPaymentLabel;
    this.membershipPaymentLayout = membershipPaymentLayout;
    this.paymentDateLabel = paymentDateLabel;
    this.paymentMethodLabel = paymentMethodLabel;
    this.promotionAgreementLayout = promotionAgreementLayout;
    this.promotionCodeLabel = promotionCodeLabel;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
    this.termLabel = termLabel;
    this.termLayout = termLayout;
    this.totalAmountLabel = totalAmountLabel;
    this.totalPriceTopLabel = totalPriceTopLabel;
  }

  /**
   * Returns the root as a LinearLayout, narrower than the View the interface declares, so callers
   * can use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_* attributes have no parent to build params
   * from. The caller must attach getRoot() wherever the tree is shown.
   */
  @NonNull
  public static BookingConfirmDialogUpfrontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because it is dereferenced for addView
   * when true.
   */
  @NonNull
  public static BookingConfirmDialogUpfrontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent while
    // still returning the inflated root itself. Inflating with attach true would return parent
    // instead, which bind could not use as the root.
    View root = inflater.inflate(R.layout.booking_confirm_dialog_upfront, parent, false);
    // Attaching happens after inflation and before bind, so bind sees the same tree either way.
    // The parent gains exactly one child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree that is already inflated. rootView must be a LinearLayout, or the cast at
   * construction throws ClassCastException.
   */
  @NonNull
  public static BookingConfirmDialogUpfrontBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out so its ID is reported.
    int id;
    // The labeled block is a single exit for all lookups. id is assigned before each lookup, so
    // after any break it still holds the ID that failed. The code after the block runs only on
    // that path, because the success path returns from inside.
    missingId: {
      // Lookups follow field order. If cancelButton and classEndDateLabel are found but
      // classPriceLabel is not, the break happens with id equal to R.id.classPriceLabel and every
      // later check is skipped, so only the first missing view is reported even when several are
      // absent.
      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.classEndDateLabel;
      TextView classEndDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (classEndDateLabel == null) {
        break missingId;
      }

      id = R.id.classPriceLabel;
      TextView classPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (classPriceLabel == null) {
        break missingId;
      }

      id = R.id.classPriceTitleLabel;
      TextView classPriceTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (classPriceTitleLabel == null) {
        break missingId;
      }

      id = R.id.classStartDateLabel;
      TextView classStartDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (classStartDateLabel == null) {
        break missingId;
      }

      id = R.id.closeButton;
      SquareImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.committingEnrolmentFeeLabel;
      TextView committingEnrolmentFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (committingEnrolmentFeeLabel == null) {
        break missingId;
      }

      id = R.id.committingEnrolmentFeeLabelLayout;
      LinearLayout committingEnrolmentFeeLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (committingEnrolmentFeeLabelLayout == null) {
        break missingId;
      }

      id = R.id.committingPaymentLabel;
      TextView committingPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (committingPaymentLabel == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.membershipPaymentLabel;
      TextView membershipPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipPaymentLabel == null) {
        break missingId;
      }

      id = R.id.membershipPaymentLayout;
      LinearLayout membershipPaymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (membershipPaymentLayout == null) {
        break missingId;
      }

      id = R.id.paymentDateLabel;
      TextView paymentDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentDateLabel == null) {
        break missingId;
      }

      id = R.id.paymentMethodLabel;
      TextView paymentMethodLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLabel == null) {
        break missingId;
      }

      id = R.id.promotionAgreementLayout;
      LinearLayout promotionAgreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionAgreementLayout == null) {
        break missingId;
      }

      id = R.id.promotionCodeLabel;
      TextView promotionCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeLabel == null) {
        break missingId;
      }

      id = R.id.promotionCodeLayout;
      LinearLayout promotionCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeLayout == null) {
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

      id = R.id.termLabel;
      TextView termLabel = ViewBindings.findChildViewById(rootView, id);
      if (termLabel == null) {
        break missingId;
      }

      id = R.id.termLayout;
      LinearLayout termLayout = ViewBindings.findChildViewById(rootView, id);
      if (termLayout == null) {
        break missingId;
      }

      id = R.id.totalAmountLabel;
      TextView totalAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountLabel == null) {
        break missingId;
      }

      id = R.id.totalPriceTopLabel;
      TextView totalPriceTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTopLabel == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed. The root cast is unchecked here, so a root of
      // another type fails with ClassCastException rather than the missing-view message.
      return new BookingConfirmDialogUpfrontBinding((LinearLayout) rootView, cancelButton,
          classEndDateLabel, classPriceLabel, classPriceTitleLabel, classStartDateLabel,
          closeButton, committingEnrolmentFeeLabel, committingEnrolmentFeeLabelLayout,
          committingPaymentLabel, confirmButton, membershipPaymentLabel, membershipPaymentLayout,
          paymentDateLabel, paymentMethodLabel, promotionAgreementLayout, promotionCodeLabel,
          promotionCodeLayout, promotionSentenceLabel, promotionSentenceLayout, termLabel,
          termLayout, totalAmountLabel, totalPriceTopLabel);
    }
    // Turns the integer ID into its full resource name of the form package:id/entry, such as one
    // ending in id/classPriceLabel, so the message names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view raises the same NullPointerException type, so callers can tell which view
    // was absent only from the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
