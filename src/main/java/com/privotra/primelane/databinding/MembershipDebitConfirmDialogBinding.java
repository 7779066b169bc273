/*
 * Holds typed references to the views of the membership_debit_confirm_dialog layout so callers can
 * reach them without doing their own lookups. An instance comes either from inflate, which builds
 * the layout and passes its root to bind, or from bind called directly on a view tree that was
 * inflated elsewhere. bind resolves every required id in a fixed order. It then either constructs
 * the binding with all views present or throws NullPointerException naming the first id it could
 * not find. After construction no field changes, and getRoot hands back the LinearLayout at the
 * top of the tree for the caller to attach or display.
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

public final class MembershipDebitConfirmDialogBinding implements ViewBinding {
  /**
   * Top of the bound view tree, kept private and exposed only through getRoot. bind casts the view
   * it receives to LinearLayout, so a layout whose top element is any other type fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from R.id.cancelButton as a plain ImageView. If the view carrying that id is not an
   * ImageView or a subclass of it, bind throws ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public final ImageView cancelButton;

  /**
   * Typed as SquareImageView rather than ImageView, so the view with id closeButton in the layout
   * must be that class or a subclass of it. A plain ImageView under that id makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final SquareImageView closeButton;

  @NonNull
  public final TextView committingTitle;

  @NonNull
  public final LinearLayout committingTitleLayout;

  /**
   * Shares the ImageView type of cancelButton. The binding attaches no listeners to either one, so
   * any click handling must be set by the holder after bind returns.
   */
  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final TextView firstDebitLabel;

  /**
   * Several fields pair a LinearLayout with TextViews that share its name stem. The binding
   * records no relation between them beyond both being found under the root, so changing one
   * field's view has no effect on the other.
   */
  @NonNull
  public final LinearLayout firstDebitLayout;

  @NonNull
  public final TextView firstDebitSubtitleLabel;

  @NonNull
  public final TextView firstDebitTitleLabel;

  @NonNull
  public final TextView joiningFeeDebitDateLabel;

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

  /**
   * Filled from R.id.newJfAndProRataAmountLabel. Renaming that id in the layout means changing the
   * matching reference in bind, or the lookup there fails and bind throws.
   */
  @NonNull
  public final TextView newJfAndProRataAmountLabel;

  @NonNull
  public final TextView newJfAndProRataDebitDateLabel;

  /**
   * This container's name ends in View rather than Layout, as do proRataDebitDateView,
   * trialAndJoiningFeeDebitDateView and trialCostDebitDateView. All four are still typed
   * LinearLayout, so the layout must declare them as LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout newJfAndProRataDebitDateView;

  @NonNull
  public final TextView newProRataAmountLabel;

  @NonNull
  public final TextView onGoingTitle;

  @NonNull
  public final LinearLayout onGoingTitleLayout;

  @NonNull
  public final LinearLayout oneOffDebitDateHeaderLayout;

  @NonNull
  public final TextView oneOffDebitDateHeaderTitleLabel;

  @NonNull
  public final TextView oneOffDebitDateLabel;

  @NonNull
  public final LinearLayout oneOffDebitDateLayout;

  @NonNull
  public final TextView oneOffDebitDateTitleLabel;

  @NonNull
  public final TextView originalAmountLabel;

  @NonNull
  public final LinearLayout originalAmountLayout;

  @NonNull
  public final TextView originalAmountStartDateLabel;

  @NonNull
  public final LinearLayout originalAmountStartDateLayout;

  /**
   * Filled from R.id.paymentDishourTitle. Like every field here it is required, so removing this
   * view from the layout makes bind throw instead of leaving the field null.
   */
  @NonNull
  public final TextView paymentDishourTitle;

  @NonNull
  public final LinearLayout paymentDishourTitleLayout;

  @NonNull
  public final TextView proRataAmountLabel;

  @NonNull
  public final LinearLayout proRataAmountLayout;

  @NonNull
  public final TextView proRataAmountTitleLabel;

  @NonNull
  public final TextView proRataDebitDateLabel;

  @NonNull
  public final LinearLayout proRataDebitDateView;

  /**
   * No other field shares this container's name stem. Views inside it are reachable through this
   * binding only if they have their own field.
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
  public final TextView totalOneOffAmountLabel;

  @NonNull
  public final LinearLayout totalOneOffAmountLayout;

  @NonNull
  public final TextView totalOneOffAmountTitleLabel;

  @NonNull
  public final TextView trialAndJoiningFeeDebitDateLabel;

  @NonNull
  public final LinearLayout trialAndJoiningFeeDebitDateView;

  @NonNull
  public final TextView trialCostDebitDateLabel;

  @NonNull
  public final LinearLayout trialCostDebitDateLayout;

  @NonNull
  public final TextView trialCostDebitDateOneOffLabel;

  @NonNull
  public final LinearLayout trialCostDebitDateView;

  @NonNull
  public final TextView trialCostDebitFeeLabel;

  @NonNull
  public final TextView trialCostJoiningFeeLabel;

  @NonNull
  public final TextView trialCostLabel;

  @NonNull
  public final LinearLayout trialCostLayout;

  /**
   * Required like the rest. A layout variant that leaves out the trialPeriodEndWarning views
   * cannot be bound by this class, even if the caller never touches these fields.
   */
  @NonNull
  public final TextView trialPeriodEndWarningLabel;

  @NonNull
  public final LinearLayout trialPeriodEndWarningLayout;

  @NonNull
  public final TextView weeklyFeeFirstDebitDateLabel;

  @NonNull
  public final TextView weeklyFeeFirstDebitDateTitleLabel;

  @NonNull
  public final TextView weeklyPaymentAmountLabel;

  /**
   * The last view in the lookup order inside bind. It is resolved only after every earlier id was
   * found, so it is named in the exception only when it is the sole missing view.
   */
  @NonNull
  public final TextView weeklyPaymentTopLabel;

  private MembershipDebitConfirmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancelButton, @NonNull SquareImageView closeButton,
      @NonNull TextView committingTitle, @NonNull LinearLayout committingTitleLayout,
      @NonNull ImageView confirmButton, @NonNull TextView firstDebitLabel,
      @NonNull LinearLayout firstDebitLayout, @NonNull TextView firstDebitSubtitleLabel,
      @NonNull TextView firstDebitTitleLabel, @NonNull TextView joiningFeeDebitDateLabel,
      @NonNull LinearLayout joiningFeeDebitDateLayout,
      @NonNull TextView joiningFeeDebitDateTitleLabel, @NonNull TextView joiningFeeLabel,
      @NonNull LinearLayout joiningFeeLayout, @NonNull TextView joiningFeeTitleLabel,
      @NonNull TextView membershipPaymentLabel, @NonNull LinearLayout membershipPaymentLayout,
      @NonNull TextView minimumPaymentPeriodLabel,
      @NonNull TextView minimumPaymentPeriodTitleLabel,
      @NonNull TextView newJfAndProRataAmountLabel,
      @NonNull TextView newJfAndProRataDebitDateLabel,
      @NonNull LinearLayout newJfAndProRataDebitDateView,
      @NonNull TextView newProRataAmountLabel, @NonNull TextView onGoingTitle,
      @NonNull LinearLayout onGoingTitleLayout,
      @NonNull LinearLayout oneOffDebitDateHeaderLayout,
      @NonNull TextView oneOffDebitDateHeaderTitleLabel,
      @NonNull TextView oneOffDebitDateLabel, @NonNull LinearLayout oneOffDebitDateLayout,
      @NonNull TextView oneOffDebitDateTitleLabel, @NonNull TextView originalAmountLabel,
      @NonNull LinearLayout originalAmountLayout,
      @NonNull TextView originalAmountStartDateLabel,
      @NonNull LinearLayout originalAmountStartDateLayout,
      @NonNull TextView paymentDishourTitle,
      @NonNull LinearLayout paymentDishourTitleLayout, @NonNull TextView proRataAmountLabel,
      @NonNull LinearLayout proRataAmountLayout,
      @NonNull TextView proRataAmountTitleLabel, @NonNull TextView proRataDebitDateLabel,
      @NonNull LinearLayout proRataDebitDateView,
      @NonNull LinearLayout promotionAgreementLayout, @NonNull TextView promotionCodeLabel,
      @NonNull LinearLayout promotionCodeLayout, @NonNull TextView promotionSentenceLabel,
      @NonNull LinearLayout promotionSentenceLayout,
      @NonNull TextView totalOneOffAmountLabel,
      @NonNull LinearLayout totalOneOffAmountLayout,
      @NonNull TextView totalOneOffAmountTitleLabel,
      @NonNull TextView trialAndJoiningFeeDebitDateLabel,
      @NonNull LinearLayout trialAndJoiningFeeDebitDateView,
      @NonNull TextView trialCostDebitDateLabel,
      @NonNull LinearLayout trialCostDebitDateLayout,
      @NonNull TextView trialCostDebitDateOneOffLabel,
      @NonNull LinearLayout trialCostDebitDateView,
      @NonNull TextView trialCostDebitFeeLabel,
      @NonNull TextView trialCostJoiningFeeLabel, @NonNull TextView trialCostLabel,
      @NonNull LinearLayout trialCostLayout, @NonNull TextView trialPeriodEndWarningLabel,
      @NonNull LinearLayout trialPeriodEndWarningLayout,
      @NonNull TextView weeklyFeeFirstDebitDateLabel,
      @NonNull TextView weeklyFeeFirstDebitDateTitleLabel,
      @NonNull TextView weeklyPaymentAmountLabel, @NonNull TextView weeklyPaymentTopLabel) {
    // Parameters are positional, and many adjacent ones share a type. For example,
    // firstDebitSubtitleLabel and firstDebitTitleLabel are both TextView, so swapping them in the
    // call at the end of bind would compile and point each field at the other's view. The
    // parameter list here and the argument list in bind must therefore stay in the same order.
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.committingTitle = committingTitle;
    this.committingTitleLayout = committingTitleLayout;
    this.confirmButton = confirmButton;
    this.firstDebitLabel = firstDebitLabel;
    this.firstDebitLayout = firstDebitLayout;
    this.firstDebitSubtitleLabel = firstDebitSubtitleLabel;
    this.firstDebitTitleLabel = firstDebitTitleLabel;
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
    this.newJfAndProRataAmountLabel = newJfAndProRataAmountLabel;
    this.newJfAndProRataDebitDateLabel = newJfAndProRataDebitDateLabel;
    this.newJfAndProRataDebitDateView = newJfAndProRataDebitDateView;
    this.newProRataAmountLabel = newProRataAmountLabel;
    this.onGoingTitle = onGoingTitle;
    this.onGoingTitleLayout = onGoingTitleLayout;
    this.oneOffDebitDateHeaderLayout = oneOffDebitDateHeaderLayout;
    this.oneOffDebitDateHeaderTitleLabel = oneOffDebitDateHeaderTitleLabel;
    this.oneOffDebitDateLabel = oneOffDebitDateLabel;
    this.oneOffDebitDateLayout = oneOffDebitDateLayout;
    this.oneOffDebitDateTitleLabel = oneOffDebitDateTitleLabel;
    this.originalAmountLabel = originalAmountLabel;
    this.originalAmountLayout = originalAmountLayout;
    this.originalAmountStartDateLabel = originalAmountStartDateLabel;
    this.originalAmountStartDateLayout = originalAmountStartDateLayout;
    this.paymentDishourTitle = paymentDishourTitle;
    this.paymentDishourTitleLayout = paymentDishourTitleLayout;
    this.proRataAmountLabel = proRataAmountLabel;
    this.proRataAmountLayout = proRataAmountLayout;
    this.proRataAmountTitleLabel = proRataAmountTitleLabel;
    this.proRataDebitDateLabel = proRataDebitDateLabel;
    this.proRataDebitDateView = proRataDebitDateView;
    this.promotionAgreementLayout = promotionAgreementLayout;
    this.promotionCodeLabel = promotionCodeLabel;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
    this.totalOneOffAmountLabel = totalOneOffAmountLabel;
    this.totalOneOffAmountLayout = totalOneOffAmountLayout;
    this.totalOneOffAmountTitleLabel = totalOneOffAmountTitleLabel;
    this.trialAndJoiningFeeDebitDateLabel = trialAndJoiningFeeDebitDateLabel;
    this.trialAndJoiningFeeDebitDateView = trialAndJoiningFeeDebitDateView;
    this.trialCostDebitDateLabel = trialCostDebitDateLabel;
    this.trialCostDebitDateLayout = trialCostDebitDateLayout;
    this.trialCostDebitDateOneOffLabel = trialCostDebitDateOneOffLabel;
    this.trialCostDebitDateView = trialCostDebitDateView;
    this.trialCostDebitFeeLabel = trialCostDebitFeeLabel;
    this.trialCostJoiningFeeLabel = trialCostJoiningFeeLabel;
    this.trialCostLabel = trialCostLabel;
    this.trialCostLayout = trialCostLayout;
    this.trialPeriodEndWarningLabel = trialPeriodEndWarningLabel;
    this.trialPeriodEndWarningLayout = trialPeriodEndWarningLayout;
    this.weeklyFeeFirstDebitDateLabel = weeklyFeeFirstDebitDateLabel;
    this.weeklyFeeFirstDebitDateTitleLabel = weeklyFeeFirstDebitDateTitleLabel;
    this.weeklyPaymentAmountLabel = weeklyPaymentAmountLabel;
    this.weeklyPaymentTopLabel = weeklyPaymentTopLabel;
  }

  /**
   * Returns the exact view that bind received, not a lookup or a new object, so repeated calls
   * yield one instance and attaching it moves that same view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that inflates detached. With a null parent the inflater has no ViewGroup
   * to build LayoutParams from, so layout_width and layout_height on the root element are not
   * turned into LayoutParams until the root is added somewhere.
   */
  @NonNull
  public static MembershipDebitConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Example: inflate(inflater) is the same as inflate(inflater, null, false). The root is
    // returned unattached, and bind then searches it.
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root itself afterwards, so bind receives
   * the inflated root in both cases. Inflating with true would instead return parent, which bind
   * would then cast to LinearLayout and search in place of the dialog's own root.
   */
  @NonNull
  public static MembershipDebitConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here, even without attaching, lets the inflater give the root LayoutParams of
    // the parent's type, built from the root element's layout attributes.
    View root = inflater.inflate(R.layout.membership_debit_confirm_dialog, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, because addView is
    // called on it without a check. A null parent with true throws NullPointerException after
    // inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. If a required view is missing, the root is already a child of
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Resolves every required id under rootView, each with its declared view type, and constructs
   * the binding only if all of them are found. It works on any view tree with matching ids and
   * types, not only one produced by inflate above, so a caller that inflated the layout itself can
   * pass that root here.
   */
  @NonNull
  public static MembershipDebitConfirmDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    // The block never ends normally. It either returns the new binding from inside or leaves by
    // break, so the lines after it run only when a view is missing.
    missingId: {
      id = R.id.cancelButton;
      // findChildViewById searches only the views below rootView, not rootView itself, and returns
      // null if rootView is not a ViewGroup. In that case the very first lookup fails and the
      // error names cancelButton. Because the method is generic, the ImageView type is enforced by
      // the cast at this assignment.
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      // The SquareImageView type check happens at this assignment. A view with this id of another
      // type therefore throws ClassCastException here, before the null check below is reached,
      // instead of producing the missing-view message.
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

      // Each step reassigns id immediately before its lookup, and that is what lets the final
      // message name the failing view. A new step added without that assignment would report the
      // previous step's id instead.
      id = R.id.firstDebitLabel;
      TextView firstDebitLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstDebitLabel == null) {
        break missingId;
      }

      id = R.id.firstDebitLayout;
      LinearLayout firstDebitLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstDebitLayout == null) {
        break missingId;
      }

      id = R.id.firstDebitSubtitleLabel;
      TextView firstDebitSubtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstDebitSubtitleLabel == null) {
        break missingId;
      }

      id = R.id.firstDebitTitleLabel;
      TextView firstDebitTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstDebitTitleLabel == null) {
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

      id = R.id.newJfAndProRataAmountLabel;
      TextView newJfAndProRataAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (newJfAndProRataAmountLabel == null) {
        break missingId;
      }

      id = R.id.newJfAndProRataDebitDateLabel;
      TextView newJfAndProRataDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (newJfAndProRataDebitDateLabel == null) {
        break missingId;
      }

      id = R.id.newJfAndProRataDebitDateView;
      LinearLayout newJfAndProRataDebitDateView = ViewBindings.findChildViewById(rootView, id);
      if (newJfAndProRataDebitDateView == null) {
        break missingId;
      }

      id = R.id.newProRataAmountLabel;
      TextView newProRataAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (newProRataAmountLabel == null) {
        break missingId;
      }

      // Lookups run in character-code order of the id names, with uppercase sorting before
      // lowercase. That is why onGoingTitle comes before oneOffDebitDateHeaderLayout here. The
      // order follows the names, not the visual order of the layout.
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

      id = R.id.oneOffDebitDateHeaderLayout;
      LinearLayout oneOffDebitDateHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (oneOffDebitDateHeaderLayout == null) {
        break missingId;
      }

      id = R.id.oneOffDebitDateHeaderTitleLabel;
      TextView oneOffDebitDateHeaderTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (oneOffDebitDateHeaderTitleLabel == null) {
        break missingId;
      }

      id = R.id.oneOffDebitDateLabel;
      TextView oneOffDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (oneOffDebitDateLabel == null) {
        break missingId;
      }

      id = R.id.oneOffDebitDateLayout;
      LinearLayout oneOffDebitDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (oneOffDebitDateLayout == null) {
        break missingId;
      }

      id = R.id.oneOffDebitDateTitleLabel;
      TextView oneOffDebitDateTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (oneOffDebitDateTitleLabel == null) {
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

      // When several views are missing, only the first one in this order is reported. For example,
      // if both paymentDishourTitle and weeklyPaymentTopLabel were absent, the message would name
      // paymentDishourTitle alone. After fixing it, bind would fail again on
      // weeklyPaymentTopLabel.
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

      id = R.id.proRataAmountTitleLabel;
      TextView proRataAmountTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (proRataAmountTitleLabel == null) {
        break missingId;
      }

      id = R.id.proRataDebitDateLabel;
      TextView proRataDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (proRataDebitDateLabel == null) {
        break missingId;
      }

      id = R.id.proRataDebitDateView;
      LinearLayout proRataDebitDateView = ViewBindings.findChildViewById(rootView, id);
      if (proRataDebitDateView == null) {
        break missingId;
      }

      // Containers are required just like labels. bind never checks that a label lies inside the
      // container with the same name stem, only that each id exists somewhere below rootView.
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

      id = R.id.totalOneOffAmountLabel;
      TextView totalOneOffAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalOneOffAmountLabel == null) {
        break missingId;
      }

      id = R.id.totalOneOffAmountLayout;
      LinearLayout totalOneOffAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalOneOffAmountLayout == null) {
        break missingId;
      }

      id = R.id.totalOneOffAmountTitleLabel;
      TextView totalOneOffAmountTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalOneOffAmountTitleLabel == null) {
        break missingId;
      }

      id = R.id.trialAndJoiningFeeDebitDateLabel;
      TextView trialAndJoiningFeeDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (trialAndJoiningFeeDebitDateLabel == null) {
        break missingId;
      }

      // Every lookup searches the whole subtree below rootView by id. If the same id appears more
      // than once, which match comes back depends on the search order among the children.
      id = R.id.trialAndJoiningFeeDebitDateView;
      LinearLayout trialAndJoiningFeeDebitDateView = ViewBindings.findChildViewById(rootView, id);
      if (trialAndJoiningFeeDebitDateView == null) {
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

      id = R.id.trialCostDebitDateOneOffLabel;
      TextView trialCostDebitDateOneOffLabel = ViewBindings.findChildViewById(rootView, id);
      if (trialCostDebitDateOneOffLabel == null) {
        break missingId;
      }

      id = R.id.trialCostDebitDateView;
      LinearLayout trialCostDebitDateView = ViewBindings.findChildViewById(rootView, id);
      if (trialCostDebitDateView == null) {
        break missingId;
      }

      id = R.id.trialCostDebitFeeLabel;
      TextView trialCostDebitFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (trialCostDebitFeeLabel == null) {
        break missingId;
      }

      id = R.id.trialCostJoiningFeeLabel;
      TextView trialCostJoiningFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (trialCostJoiningFeeLabel == null) {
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

      id = R.id.trialPeriodEndWarningLabel;
      TextView trialPeriodEndWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (trialPeriodEndWarningLabel == null) {
        break missingId;
      }

      id = R.id.trialPeriodEndWarningLayout;
      LinearLayout trialPeriodEndWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (trialPeriodEndWarningLayout == null) {
        break missingId;
      }

      id = R.id.weeklyFeeFirstDebitDateLabel;
      TextView weeklyFeeFirstDebitDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyFeeFirstDebitDateLabel == null) {
        break missingId;
      }

      id = R.id.weeklyFeeFirstDebitDateTitleLabel;
      TextView weeklyFeeFirstDebitDateTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyFeeFirstDebitDateTitleLabel == null) {
        break missingId;
      }

      id = R.id.weeklyPaymentAmountLabel;
      TextView weeklyPaymentAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyPaymentAmountLabel == null) {
        break missingId;
      }

      // Final check. Reaching the return below means every one of the required ids resolved to a
      // view of the expected type.
      id = R.id.weeklyPaymentTopLabel;
      TextView weeklyPaymentTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklyPaymentTopLabel == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout is the last check, and it comes after all lookups have
      // succeeded. A root of another type therefore throws ClassCastException here, even though
      // every child view was found.
      return new MembershipDebitConfirmDialogBinding((LinearLayout) rootView, cancelButton,
          closeButton, committingTitle, committingTitleLayout, confirmButton, firstDebitLabel,
          firstDebitLayout, firstDebitSubtitleLabel, firstDebitTitleLabel, joiningFeeDebitDateLabel,
          joiningFeeDebitDateLayout, joiningFeeDebitDateTitleLabel, joiningFeeLabel,
          joiningFeeLayout, joiningFeeTitleLabel, membershipPaymentLabel, membershipPaymentLayout,
          minimumPaymentPeriodLabel, minimumPaymentPeriodTitleLabel, newJfAndProRataAmountLabel,
          newJfAndProRataDebitDateLabel, newJfAndProRataDebitDateView, newProRataAmountLabel,
          onGoingTitle, onGoingTitleLayout, oneOffDebitDateHeaderLayout,
          oneOffDebitDateHeaderTitleLabel, oneOffDebitDateLabel, oneOffDebitDateLayout,
          oneOffDebitDateTitleLabel, originalAmountLabel, originalAmountLayout,
          originalAmountStartDateLabel, originalAmountStartDateLayout, paymentDishourTitle,
          paymentDishourTitleLayout, proRataAmountLabel, proRataAmountLayout,
          proRataAmountTitleLabel, proRataDebitDateLabel, proRataDebitDateView,
          promotionAgreementLayout, promotionCodeLabel, promotionCodeLayout, promotionSentenceLabel,
          promotionSentenceLayout, totalOneOffAmountLabel, totalOneOffAmountLayout,
          totalOneOffAmountTitleLabel, trialAndJoiningFeeDebitDateLabel,
          trialAndJoiningFeeDebitDateView, trialCostDebitDateLabel, trialCostDebitDateLayout,
          trialCostDebitDateOneOffLabel, trialCostDebitDateView, trialCostDebitFeeLabel,
          trialCostJoiningFeeLabel, trialCostLabel, trialCostLayout, trialPeriodEndWarningLabel,
          trialPeriodEndWarningLayout, weeklyFeeFirstDebitDateLabel,
          weeklyFeeFirstDebitDateTitleLabel, weeklyPaymentAmountLabel, weeklyPaymentTopLabel);
    }
    // Turns the numeric id left in id by the failed step into its full resource name, of the form
    // package:id/name, for example ending in id/closeButton when that lookup failed. Reporting the
    // name rather than the number makes the failure readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException rather than by returning null. This keeps
    // the @NonNull return of bind and both inflate overloads true, and callers see the failure at
    // bind time rather than on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
