/*
 * Holds typed references to the views of the visit_pass_confirm_dialog layout so callers can reach
 * them without repeated lookups. Either inflate overload turns the layout resource into a view
 * tree and hands its root to bind. bind finds each required child by id under that root and passes
 * them all to the private constructor. If any child is absent, bind stops at the first one and
 * throws a NullPointerException naming its resource id. Once built, an instance only keeps the
 * references and does not change the views itself.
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

/**
 * Implements ViewBinding so generic code can call getRoot on any binding. Instances come only from
 * bind, because the constructor is private.
 */
public final class VisitPassConfirmDialogBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as LinearLayout because bind casts the view it receives to
   * that type. It is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public child field is final and non-null after bind returns, since bind throws instead of
   * building an instance with a missing view. Callers can therefore dereference these fields
   * without null checks.
   */
  @NonNull
  public final ImageView cancelButton;

  /**
   * Declared as SquareImageView rather than ImageView, so the view found under this id must be of
   * that class. Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final SquareImageView closeButton;

  @NonNull
  public final TextView committingTitle;

  @NonNull
  public final LinearLayout committingTitleLayout;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final TextView feePaymentDateLabel;

  @NonNull
  public final TextView feePaymentDateTitleLabel;

  @NonNull
  public final LinearLayout feePaymentDateView;

  @NonNull
  public final TextView joiningFeeDebitDateLabel;

  @NonNull
  public final LinearLayout joiningFeeDebitDateView;

  @NonNull
  public final TextView joiningFeeLabel;

  @NonNull
  public final LinearLayout joiningFeeView;

  @NonNull
  public final TextView membershipPaymentLabel;

  @NonNull
  public final LinearLayout membershipPaymentLayout;

  @NonNull
  public final TextView minimumPaymentPeriodLabel;

  @NonNull
  public final TextView onGoingTitle;

  @NonNull
  public final LinearLayout onGoingTitleLayout;

  @NonNull
  public final TextView paymentDishourTitle;

  @NonNull
  public final LinearLayout paymentDishourTitleLayout;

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
  public final TextView trialCostLabel;

  @NonNull
  public final LinearLayout trialCostLayout;

  @NonNull
  public final TextView weeklyPaymentAmountLabel;

  @NonNull
  public final TextView weeklyPaymentTopLabel;

  /**
   * Takes every view already resolved by bind, with parameters in field order. The call at the end
   * of bind must pass its arguments in this same order. Many neighbouring parameters share a type,
   * so a swap would still compile and bind the wrong view.
   */
  private VisitPassConfirmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancelButton, @NonNull SquareImageView closeButton,
      @NonNull TextView committingTitle, @NonNull LinearLayout committingTitleLayout,
      @NonNull ImageView confirmButton, @NonNull TextView feePaymentDateLabel,
      @NonNull TextView feePaymentDateTitleLabel, @NonNull LinearLayout feePaymentDateView,
      @NonNull TextView joiningFeeDebitDateLabel, @NonNull LinearLayout joiningFeeDebitDateView,
      @NonNull TextView joiningFeeLabel, @NonNull LinearLayout joiningFeeView,
      @NonNull TextView membershipPaymentLabel, @NonNull LinearLayout membershipPaymentLayout,
      @NonNull TextView minimumPaymentPeriodLabel, @NonNull TextView onGoingTitle,
      @NonNull LinearLayout onGoingTitleLayout, @NonNull TextView paymentDishourTitle,
      @NonNull LinearLayout paymentDishourTitleLayout,
      @NonNull LinearLayout promotionAgreementLayout, @NonNull TextView promotionCodeLabel,
      @NonNull LinearLayout promotionCodeLayout, @NonNull TextView promotionSentenceLabel,
      @NonNull LinearLayout promotionSentenceLayout, @NonNull TextView trialCostLabel,
      @NonNull LinearLayout trialCostLayout, @NonNull TextView weeklyPaymentAmountLabel,
      @NonNull TextView weeklyPaymentTopLabel) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from the lookups in
    // bind.
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.committingTitle = committingTitle;
    this.committingTitleLayout = committingTitleLayout;
    this.confirmButton = confirmButton;
    this.feePaymentDateLabel = feePaymentDateLabel;
    this.feePaymentDateTitleLabel = feePaymentDateTitleLabel;
    this.feePaymentDateView = feePaymentDateView;
    this.joiningFeeDebitDateLabel = joiningFeeDebitDateLabel;
    this.joiningFeeDebitDateView = joiningFeeDebitDateView;
    this.joiningFeeLabel = joiningFeeLabel;
    this.joiningFeeView = joiningFeeView;
    this.membershipPaymentLabel = membershipPaymentLabel;
    this.membershipPaymentLayout = membershipPaymentLayout;
    this.minimumPaymentPeriodLabel = minimumPaymentPeriodLabel;
    this.onGoingTitle = onGoingTitle;
    this.onGoingTitleLayout = onGoingTitleLayout;
    this.paymentDishourTitle = paymentDishourTitle;
    this.paymentDishourTitleLayout = paymentDishourTitleLayout;
    this.promotionAgreementLayout = promotionAgreementLayout;
    this.promotionCodeLabel = promotionCodeLabel;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
    this.trialCostLabel = trialCostLabel;
    this.trialCostLayout = trialCostLayout;
    this.weeklyPaymentAmountLabel = weeklyPaymentAmountLabel;
    this.weeklyPaymentTopLabel = weeklyPaymentTopLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind, the one callers attach or show.
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and no attaching. The root's own layout parameters are
   * therefore not resolved against any parent, and the caller must add the root somewhere itself.
   */
  @NonNull
  public static VisitPassConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only when attachToParent is false,
   * because parent.addView is called directly when it is true.
   */
  @NonNull
  public static VisitPassConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so a given parent only supplies layout parameters for
    // the root. Attaching, if asked, is done by the explicit addView below. Passing true here
    // would make inflate return the parent instead of the layout root, and bind would then receive
    // the wrong view.
    View root = inflater.inflate(R.layout.visit_pass_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child raises its exception even though the root is
    // already attached to parent.
    return bind(root);
  }

  /**
   * Expects a LinearLayout that contains every required id. It can also bind a root obtained
   * without either inflate overload.
   */
  @NonNull
  public static VisitPassConfirmDialogBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path
    // with a single break. Leaving the block normally is only possible through the return.
    missingId: {
      // Lookups run in field order, and when several views are missing only the earliest one in
      // this sequence is reported. For example, if trialCostLabel and closeButton are both absent,
      // id ends as R.id.closeButton.
      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      SquareImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.committingTitle;
      TextView committingTitle = ViewBindings.findChildViewById(rootView, id);
      if (committingTitle == null) {
        break missingId;
      }

      id = R.id.committingTitleLayout;
      LinearLayout committingTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (committingTitleLayout == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.feePaymentDateLabel;
      TextView feePaymentDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (feePaymentDateLabel == null) {
        break missingId;
      }

      id = R.id.feePaymentDateTitleLabel;
      TextView feePaymentDateTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (feePaymentDateTitleLabel == null) {
        break missingId;
      }

      id = R.id.feePaymentDateView;
      LinearLayout feePaymentDateView = ViewBindings.findChildViewById(rootView, id);
      if (feePaymentDateView == null) {
        break missingId;
      }

      id = R.id.joiningFeeDebitDateLabel;
      TextView joiningFeeDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeDebitDateLabel == null) {
        break missingId;
      }

      id = R.id.joiningFeeDebitDateView;
      LinearLayout joiningFeeDebitDateView = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeDebitDateView == null) {
        break missingId;
      }

      id = R.id.joiningFeeLabel;
      TextView joiningFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeLabel == null) {
        break missingId;
      }

      id = R.id.joiningFeeView;
      LinearLayout joiningFeeView = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeView == null) {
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

      id = R.id.minimumPaymentPeriodLabel;
      TextView minimumPaymentPeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (minimumPaymentPeriodLabel == null) {
        break missingId;
      }

      id = R.id.onGoingTitle;
      TextView onGoingTitle = ViewBindings.findChildViewById(rootView, id);
      if (onGoingTitle == null) {
        break missingId;
      }

      id = R.id.onGoingTitleLayout;
      LinearLayout onGoingTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (onGoingTitleLayout == null) {
        break missingId;
      }

      id = R.id.paymentDishourTitle;
      TextView paymentDishourTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentDishourTitle == null) {
        break missingId;
      }

      id = R.id.paymentDishourTitleLayout;
      LinearLayout paymentDishourTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentDishourTitleLayout == null) {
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

      id = R.id.trialCostLabel;
      TextView trialCostLabel = ViewBindings.findChildViewById(rootView, id);
      if (trialCostLabel == null) {
        break missingId;
      }

      id = R.id.trialCostLayout;
      LinearLayout trialCostLayout = ViewBindings.findChildViewById(rootView, id);
      if (trialCostLayout == null) {
        break missingId;
      }

      id = R.id.weeklyPaymentAmountLabel;
      TextView weeklyPaymentAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyPaymentAmountLabel == null) {
        break missingId;
      }

      // Last required lookup. Making bind require another view means adding a step here, a field,
      // a constructor parameter and an argument in the call below.
      id = R.id.weeklyPaymentTopLabel;
      TextView weeklyPaymentTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyPaymentTopLabel == null) {
        break missingId;
      }

      // The cast happens only after all children are found. A root that is not a LinearLayout
      // therefore fails here with a ClassCastException rather than with the missing-view message.
      return new VisitPassConfirmDialogBinding((LinearLayout) rootView, cancelButton, closeButton,
          committingTitle, committingTitleLayout, confirmButton, feePaymentDateLabel,
          feePaymentDateTitleLabel, feePaymentDateView, joiningFeeDebitDateLabel,
          joiningFeeDebitDateView, joiningFeeLabel, joiningFeeView, membershipPaymentLabel,
          membershipPaymentLayout, minimumPaymentPeriodLabel, onGoingTitle, onGoingTitleLayout,
          paymentDishourTitle, paymentDishourTitleLayout, promotionAgreementLayout,
          promotionCodeLabel, promotionCodeLayout, promotionSentenceLabel, promotionSentenceLayout,
          trialCostLabel, trialCostLayout, weeklyPaymentAmountLabel, weeklyPaymentTopLabel);
    }
    // Reached only through a break, with id set to the first absent view. getResourceName gives
    // the full name in package:type/entry form, so a missing closeButton yields a message ending
    // in id/closeButton, preceded by the package name.
    String missingId = rootView.getResources().getResourceName(id);
    // On failure callers receive no binding at all, never one with only some fields set. Because
    // the exception type is NullPointerException, a catch for that type is what intercepts a
    // layout missing one of these ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
