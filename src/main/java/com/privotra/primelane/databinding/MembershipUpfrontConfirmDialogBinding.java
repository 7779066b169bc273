/*
 * Wraps one inflated membership upfront confirmation dialog layout in an object whose final fields
 * point at its LinearLayout root and 36 required child views, so callers get typed references
 * without repeated lookups. Callers can use either inflate overload, which inflates the layout,
 * optionally attaches it to a parent and then hands the new root to bind. Callers can also call
 * bind directly on a tree already built from this layout. bind looks up every child by id in a
 * fixed order and builds the object only when all lookups succeed; otherwise it throws, naming the
 * first id it could not find.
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
 * The constructor is private, so every instance comes from bind, either directly or through
 * inflate, and so has passed all of bind's checks.
 */
public final class MembershipUpfrontConfirmDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view bind searched, not a child
   * found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * cancelButton and confirmButton are plain ImageViews; no click listener is set anywhere in this
   * class, so callers must wire their behaviour.
   */
  @NonNull
  public final ImageView cancelButton;

  /**
   * Typed as SquareImageView, so the layout must declare that class, or a subclass, under this id;
   * any other view class makes bind fail with a ClassCastException instead of a missing-view
   * error.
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
  public final LinearLayout descriptionLayout;

  @NonNull
  public final TextView feePaymentDateLabel;

  @NonNull
  public final TextView joiningFeeDebitDateLabel;

  /**
   * Many labels have a LinearLayout field with a related name, but each is looked up on its own,
   * so bind never checks that a label sits inside its matching layout.
   */
  @NonNull
  public final LinearLayout joiningFeeDebitDateLayout;

  @NonNull
  public final TextView joiningFeeDebitDateTitleLabel;

  @NonNull
  public final TextView joiningFeeLabel;

  @NonNull
  public final LinearLayout joiningFeeLayout;

  @NonNull
  public final TextView joiningFeeTitleLabel;

  @NonNull
  public final TextView membershipPaymentLabel;

  @NonNull
  public final LinearLayout membershipPaymentLayout;

  @NonNull
  public final TextView minimumPaymentPeriodLabel;

  @NonNull
  public final TextView minimumPaymentPeriodTitleLabel;

  @NonNull
  public final TextView onGoingTitle;

  @NonNull
  public final LinearLayout onGoingTitleLayout;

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
  public final LinearLayout paymentDishourTitleLayout;

  /**
   * promotionAgreementLayout has no label field of its own here; only the container is bound, so
   * text inside it is reached through the layout, not through a field.
   */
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
   * Receives only references that bind has already checked for null, and stores them as they are,
   * so the fields share the live views of the inflated tree.
   */
  private MembershipUpfrontConfirmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancelButton, @NonNull SquareImageView closeButton,
      @NonNull TextView committingTitle, @NonNull LinearLayout committingTitleLayout,
      @NonNull ImageView confirmButton, @NonNull LinearLayout descriptionLayout,
      @NonNull TextView feePaymentDateLabel, @NonNull TextView joiningFeeDebitDateLabel,
      @NonNull LinearLayout joiningFeeDebitDateLayout,
      @NonNull TextView joiningFeeDebitDateTitleLabel, @NonNull TextView joiningFeeLabel,
      @NonNull LinearLayout joiningFeeLayout, @NonNull TextView joiningFeeTitleLabel,
      @NonNull TextView membershipPaymentLabel, @NonNull LinearLayout membershipPaymentLayout,
      @NonNull TextView minimumPaymentPeriodLabel, @NonNull TextView minimumPaymentPeriodTitleLabel,
      @NonNull TextView onGoingTitle, @NonNull LinearLayout onGoingTitleLayout,
      @NonNull TextView originalAmountLabel, @NonNull LinearLayout originalAmountLayout,
      @NonNull TextView originalAmountStartDateLabel,
      @NonNull LinearLayout originalAmountStartDateLayout, @NonNull TextView paymentDishourTitle,
      @NonNull LinearLayout paymentDishourTitleLayout,
      @NonNull LinearLayout promotionAgreementLayout, @NonNull TextView promotionCodeLabel,
      @NonNull LinearLayout promotionCodeLayout, @NonNull TextView promotionSentenceLabel,
      @NonNull LinearLayout promotionSentenceLayout, @NonNull TextView trialCostDebitDateLabel,
      @NonNull LinearLayout trialCostDebitDateLayout, @NonNull TextView trialCostLabel,
      @NonNull LinearLayout trialCostLayout, @NonNull TextView weeklyPaymentAmountLabel,
      @NonNull TextView weeklyPaymentTopLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.committingTitle = committingTitle;
    this.committingTitleLayout = committingTitleLayout;
    this.confirmButton = confirmButton;
    this.descriptionLayout = descriptionLayout;
    this.feePaymentDateLabel = feePaymentDateLabel;
    this.joiningFeeDebitDateLabel = joiningFeeDebitDateLabel;
    this.joiningFeeDebitDateLayout = joiningFeeDebitDateLayout;
    this.joiningFeeDebitDateTitleLabel = joiningFeeDebitDateTitleLabel;
    this.joiningFeeLabel = joiningFeeLabel;
    this.joiningFeeLayout = joiningFeeLayout;
    this.joiningFeeTitleLabel = joiningFeeTitleLabel;
    this.membershipPaymentLabel = membershipPaymentLabel;
    this.membershipPaymentLayout = membershipPaymentLayout;
    this.minimumPaymentPeriodLabel = minimumPaymentPeriodLabel;
    this.minimumPaymentPeriodTitleLabel = minimumPaymentPeriodTitleLabel;
    this.onGoingTitle = onGoingTitle;
    this.onGoingTitleLayout = onGoingTitleLayout;
    this.originalAmountLabel = originalAmountLabel;
    this.originalAmountLayout = originalAmountLayout;
    this.originalAmountStartDateLabel = originalAmountStartDateLabel;
    this.originalAmountStartDateLayout = originalAmountStartDateLayout;
    this.paymentDishourTitle = paymentDishourTitle;
    this.paymentDishourTitleLayout = paymentDishourTitleLayout;
    this.promotionAgreementLayout = promotionAgreementLayout;
    this.promotionCodeLabel = promotionCodeLabel;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
    this.trialCostDebitDateLabel = trialCostDebitDateLabel;
    this.trialCostDebitDateLayout = trialCostDebitDateLayout;
    this.trialCostLabel = trialCostLabel;
    this.trialCostLayout = trialCostLayout;
    this.weeklyPaymentAmountLabel = weeklyPaymentAmountLabel;
    this.weeklyPaymentTopLabel = weeklyPaymentTopLabel;
  }

  /**
   * Returns the root narrowed to LinearLayout, which the ViewBinding contract allows, so callers
   * can use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not resolved against any container and
   * nothing is attached; the caller must add getRoot() somewhere itself.
   */
  @NonNull
  public static MembershipUpfrontConfirmDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or the addView call throws before bind
   * runs.
   */
  @NonNull
  public static MembershipUpfrontConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the returned view as the layout's own root; with true, LayoutInflater
    // would return parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.membership_upfront_confirm_dialog, parent, false);
    // addView appends the root after the parent's existing children, using the layout params built
    // from parent during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing, the exception comes after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any tree built from this layout. The root must be a LinearLayout, but that cast
   * happens only after all 36 lookups succeed, so a tree that also lacks a child reports the
   * missing id first.
   */
  @NonNull
  public static MembershipUpfrontConfirmDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id currently being looked up, and each break jumps past the return to
    // the throw, so the message names the first missing view. For example, if cancelButton is
    // found but closeButton is not, id is R.id.closeButton at the break, and no later view is
    // looked up.
    missingId: {
      id = R.id.cancelButton;
      // findChildViewById searches the root's descendants, not the root itself, and returns the
      // first match in child order, or null. Its generic result is cast on assignment, so a view
      // of another class under this id throws a ClassCastException rather than breaking out.
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Reaching this lookup means cancelButton was found; each later step likewise relies on
      // every earlier one having succeeded.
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

      id = R.id.descriptionLayout;
      LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      // Every lookup from here on uses the same null check and break, so adding a field means
      // adding its lookup, constructor parameter and argument in matching positions.
      id = R.id.feePaymentDateLabel;
      TextView feePaymentDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (feePaymentDateLabel == null) {
        break missingId;
      }

      id = R.id.joiningFeeDebitDateLabel;
      TextView joiningFeeDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeDebitDateLabel == null) {
        break missingId;
      }

      id = R.id.joiningFeeDebitDateLayout;
      LinearLayout joiningFeeDebitDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeDebitDateLayout == null) {
        break missingId;
      }

      id = R.id.joiningFeeDebitDateTitleLabel;
      TextView joiningFeeDebitDateTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeDebitDateTitleLabel == null) {
        break missingId;
      }

      id = R.id.joiningFeeLabel;
      TextView joiningFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeLabel == null) {
        break missingId;
      }

      id = R.id.joiningFeeLayout;
      LinearLayout joiningFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeLayout == null) {
        break missingId;
      }

      id = R.id.joiningFeeTitleLabel;
      TextView joiningFeeTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeTitleLabel == null) {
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

      id = R.id.minimumPaymentPeriodTitleLabel;
      TextView minimumPaymentPeriodTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (minimumPaymentPeriodTitleLabel == null) {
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

      id = R.id.paymentDishourTitleLayout;
      LinearLayout paymentDishourTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentDishourTitleLayout == null) {
        break missingId;
      }

      // Bound as a required view even though no label of its own is fetched, so a layout variant
      // without this container fails here.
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

      // Last lookup; only once it succeeds is the object built, so a partially filled binding can
      // never be returned.
      id = R.id.weeklyPaymentTopLabel;
      TextView weeklyPaymentTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyPaymentTopLabel == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Because many neighbours
      // share the TextView or LinearLayout type, a swap would still compile and silently bind the
      // wrong view.
      return new MembershipUpfrontConfirmDialogBinding((LinearLayout) rootView, cancelButton,
          closeButton, committingTitle, committingTitleLayout, confirmButton, descriptionLayout,
          feePaymentDateLabel, joiningFeeDebitDateLabel, joiningFeeDebitDateLayout,
          joiningFeeDebitDateTitleLabel, joiningFeeLabel, joiningFeeLayout, joiningFeeTitleLabel,
          membershipPaymentLabel, membershipPaymentLayout, minimumPaymentPeriodLabel,
          minimumPaymentPeriodTitleLabel, onGoingTitle, onGoingTitleLayout, originalAmountLabel,
          originalAmountLayout, originalAmountStartDateLabel, originalAmountStartDateLayout,
          paymentDishourTitle, paymentDishourTitleLayout, promotionAgreementLayout,
          promotionCodeLabel, promotionCodeLayout, promotionSentenceLabel, promotionSentenceLayout,
          trialCostDebitDateLabel, trialCostDebitDateLayout, trialCostLabel, trialCostLayout,
          weeklyPaymentAmountLabel, weeklyPaymentTopLabel);
    }
    // getResourceName returns the package:type/entry form, so for the closeButton example the text
    // ends in :id/closeButton; the local variable can reuse the label's name because labels and
    // variables are separate namespaces in Java.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException rather than returning null, which keeps every public field's
    // @NonNull promise true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
