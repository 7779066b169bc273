/*
 * Binds the booking_confirm_dialog_debit layout, whose root is a LinearLayout, to thirty typed
 * child views: TextView labels, LinearLayout containers, two ImageViews and one SquareImageView.
 * Both inflate methods build the view tree from that layout and hand its root to bind. bind
 * resolves each child by id in alphabetical order of the field names and constructs the binding
 * only if every lookup succeeds. A lookup that finds nothing ends bind with a NullPointerException
 * naming that id, so no partly filled binding ever exists. Callers read and update the views
 * through the public fields and obtain the top-level view from getRoot.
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
 * Final and implements ViewBinding, whose getRoot contract is met by returning the LinearLayout
 * root.
 */
public final class BookingConfirmDialogDebitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView classStartDateLabel;

  @NonNull
  public final SquareImageView closeButton;

  @NonNull
  public final TextView committingTitle;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final TextView firstWeeklyDebitDateLabel;

  @NonNull
  public final TextView membershipPaymentDebitDateLabel;

  @NonNull
  public final LinearLayout membershipPaymentDebitDateLayout;

  @NonNull
  public final TextView membershipPaymentLabel;

  @NonNull
  public final LinearLayout membershipPaymentLayout;

  @NonNull
  public final TextView minimumPaymentPeriodLabel;

  @NonNull
  public final TextView onGoingTitle;

  @NonNull
  public final TextView originalAmountLabel;

  @NonNull
  public final LinearLayout originalAmountLayout;

  @NonNull
  public final TextView originalAmountStartDateLabel;

  @NonNull
  public final LinearLayout originalAmountStartDateLayout;

  @NonNull
  public final TextView paymentDishourTitle;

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
  public final TextView totalCustomerWeeklyPaymentLabel;

  @NonNull
  public final TextView totalValueContractLabel;

  @NonNull
  public final TextView trialCostDebitDateLabel;

  @NonNull
  public final LinearLayout trialCostDebitDateLayout;

  @NonNull
  public final TextView trialCostLabel;

  @NonNull
  public final LinearLayout trialCostLayout;

  @NonNull
  public final TextView weeklyPaymentAmountLabel;

  @NonNull
  public final TextView weeklyPaymentTopLabel;

  /**
   * Private: only bind calls it, after all thirty lookups returned non-null views, which is the
   * guarantee behind every NonNull field.
   */
  private BookingConfirmDialogDebitBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancelButton, @NonNull TextView classStartDateLabel,
      @NonNull SquareImageView closeButton, @NonNull TextView committingTitle,
      @NonNull ImageView confirmButton, @NonNull TextView firstWeeklyDebitDateLabel,
      @NonNull TextView membershipPaymentDebitDateLabel,
      @NonNull LinearLayout membershipPaymentDebitDateLayout,
      @NonNull TextView membershipPaymentLabel, @NonNull LinearLayout membershipPaymentLayout,
      @NonNull TextView minimumPaymentPeriodLabel, @NonNull TextView onGoingTitle,
      @NonNull TextView originalAmountLabel, @NonNull LinearLayout originalAmountLayout,
      @NonNull TextView originalAmountStartDateLabel,
      @NonNull LinearLayout originalAmountStartDateLayout, @NonNull TextView paymentDishourTitle,
      @NonNull LinearLayout promotionAgreementLayout, @NonNull TextView promotionCodeLabel,
      @NonNull LinearLayout promotionCodeLayout, @NonNull TextView promotionSentenceLabel,
      @NonNull LinearLayout promotionSentenceLayout,
      @NonNull TextView totalCustomerWeeklyPaymentLabel, @NonNull TextView totalValueContractLabel,
      @NonNull TextView trialCostDebitDateLabel, @NonNull LinearLayout trialCostDebitDateLayout,
      @NonNull TextView trialCostLabel, @NonNull LinearLayout trialCostLayout,
      @NonNull TextView weeklyPaymentAmountLabel, @NonNull TextView weeklyPaymentTopLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.classStartDateLabel = classStartDateLabel;
    this.closeButton = closeButton;
    this.committingTitle = committingTitle;
    this.confirmButton = confirmButton;
    this.firstWeeklyDebitDateLabel = firstWeeklyDebitDateLabel;
    this.membershipPaymentDebitDateLabel = membershipPaymentDebitDateLabel;
    this.membershipPaymentDebitDateLayout = membershipPaymentDebitDateLayout;
    this.membershipPaymentLabel = membershipPaymentLabel;
    this.membershipPaymentLayout = membershipPaymentLayout;
    this.minimumPaymentPeriodLabel = minimumPaymentPeriodLabel;
    this.onGoingTitle = onGoingTitle;
    this.originalAmountLabel = originalAmountLabel;
    this.originalAmountLayout = originalAmountLayout;
    this.originalAmountStartDateLabel = originalAmountStartDateLabel;
    this.originalAmountStartDateLayout = originalAmountStartDateLayout;
    this.paymentDishourTitle = paymentDishourTitle;
    this.promotionAgreementLayout = promotionAgreementLayout;
    this.promotionCodeLabel = promotionCodeLabel;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
    this.totalCustomerWeeklyPaymentLabel = totalCustomerWeeklyPaymentLabel;
    this.totalValueContractLabel = totalValueContractLabel;
    this.trialCostDebitDateLabel = trialCostDebitDateLabel;
    this.trialCostDebitDateLayout = trialCostDebitDateLayout;
    this.trialCostLabel = trialCostLabel;
    this.trialCostLayout = trialCostLayout;
    this.weeklyPaymentAmountLabel = weeklyPaymentAmountLabel;
    this.weeklyPaymentTopLabel = weeklyPaymentTopLabel;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers get the
   * concrete class without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingConfirmDialogDebitBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is inflated without
    // container-derived layout parameters and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingConfirmDialogDebitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's root rather than the
    // parent; the parent, when given, only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.booking_confirm_dialog_debit, parent, false);
    // Attaching happens here instead, after inflation; a true flag with a null parent throws
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingConfirmDialogDebitBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so when a break occurs it identifies exactly the view that
    // was missing.
    int id;
    // The labeled block is a single failure exit. Every null lookup breaks to the code after it,
    // while full success returns from inside and never reaches the throw.
    missingId: {
      id = R.id.cancelButton;
      // findChildViewById returns a View typed to the variable it is assigned to; a null here
      // means no view with this id was found under rootView.
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.classStartDateLabel;
      TextView classStartDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (classStartDateLabel == null) {
        break missingId;
      }

      id = R.id.closeButton;
      // The generic lookup casts to the assigned type. A view with this id that is not a
      // SquareImageView therefore causes a ClassCastException rather than the missing-view
      // message.
      SquareImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.committingTitle;
      TextView committingTitle = ViewBindings.findChildViewById(rootView, id);
      if (committingTitle == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.firstWeeklyDebitDateLabel;
      TextView firstWeeklyDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstWeeklyDebitDateLabel == null) {
        break missingId;
      }

      id = R.id.membershipPaymentDebitDateLabel;
      TextView membershipPaymentDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipPaymentDebitDateLabel == null) {
        break missingId;
      }

      id = R.id.membershipPaymentDebitDateLayout;
      LinearLayout membershipPaymentDebitDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (membershipPaymentDebitDateLayout == null) {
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

      id = R.id.originalAmountLabel;
      TextView originalAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (originalAmountLabel == null) {
        break missingId;
      }

      id = R.id.originalAmountLayout;
      LinearLayout originalAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (originalAmountLayout == null) {
        break missingId;
      }

      id = R.id.originalAmountStartDateLabel;
      TextView originalAmountStartDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (originalAmountStartDateLabel == null) {
        break missingId;
      }

      id = R.id.originalAmountStartDateLayout;
      LinearLayout originalAmountStartDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (originalAmountStartDateLayout == null) {
        break missingId;
      }

      id = R.id.paymentDishourTitle;
      TextView paymentDishourTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentDishourTitle == null) {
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

      id = R.id.totalCustomerWeeklyPaymentLabel;
      TextView totalCustomerWeeklyPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalCustomerWeeklyPaymentLabel == null) {
        break missingId;
      }

      id = R.id.totalValueContractLabel;
      TextView totalValueContractLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalValueContractLabel == null) {
        break missingId;
      }

      id = R.id.trialCostDebitDateLabel;
      TextView trialCostDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (trialCostDebitDateLabel == null) {
        break missingId;
      }

      id = R.id.trialCostDebitDateLayout;
      LinearLayout trialCostDebitDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (trialCostDebitDateLayout == null) {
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

      // Last lookup in the alphabetical sequence; only if this also succeeds does control reach
      // the constructor call.
      id = R.id.weeklyPaymentTopLabel;
      TextView weeklyPaymentTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyPaymentTopLabel == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly, because many
      // neighbouring parameters share the TextView or LinearLayout type and a swap would still
      // compile. The cast on rootView fails with ClassCastException if the root is not a
      // LinearLayout.
      return new BookingConfirmDialogDebitBinding((LinearLayout) rootView, cancelButton,
          classStartDateLabel, closeButton, committingTitle, confirmButton, firstWeeklyDebitDateLabel,
          membershipPaymentDebitDateLabel, membershipPaymentDebitDateLayout, membershipPaymentLabel,
          membershipPaymentLayout, minimumPaymentPeriodLabel, onGoingTitle, originalAmountLabel,
          originalAmountLayout, originalAmountStartDateLabel, originalAmountStartDateLayout,
          paymentDishourTitle, promotionAgreementLayout, promotionCodeLabel, promotionCodeLayout,
          promotionSentenceLabel, promotionSentenceLayout, totalCustomerWeeklyPaymentLabel,
          totalValueContractLabel, trialCostDebitDateLabel, trialCostDebitDateLayout, trialCostLabel,
          trialCostLayout, weeklyPaymentAmountLabel, weeklyPaymentTopLabel);
    }
    // Reached only through a break. getResourceName returns the package:id/name form, so if
    // promotionCodeLayout is the first absent view the message ends in id/promotionCodeLayout. A
    // view missing earlier in alphabetical order would be reported instead, and later ones are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
