/*
 * Wraps the class_confirmation_debit_view_page1_class_fee layout. It either inflates the layout or
 * takes an existing view, looks up each required child by resource id, and keeps the results as
 * final fields, so callers reach the fee, discount, minimum-term and promotion views without
 * further lookups. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor, so every instance has all of its fields filled. If a required child is absent, bind
 * throws a NullPointerException that names the missing id instead of returning a partly filled
 * object.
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
 * The fields never change after construction, but the views they point to stay live, so reading or
 * changing them acts directly on the inflated hierarchy.
 */
public final class ClassConfirmationDebitViewPage1ClassFeeBinding implements ViewBinding {
  /**
   * The top of the bound hierarchy. It is private and handed out only through getRoot, and bind
   * fills it by casting the view it was given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton applyButton;

  /**
   * Field names are the layout ids in camel case. An id such as cancel_period_label appears here
   * as cancelPeriodLabel, while ids already in camel case, such as applyButton, keep their
   * spelling.
   */
  @NonNull
  public final TextView cancelPeriodLabel;

  @NonNull
  public final RoundThemeButton clearButton;

  @NonNull
  public final TextView directDebitSummary;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView discountLabel;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final TextView gstIncludedLabel;

  @NonNull
  public final Spinner minimumTerm;

  @NonNull
  public final RelativeLayout minimumTermLayout;

  @NonNull
  public final ImageView minimumTermSpinnerArrow;

  @NonNull
  public final TextView newClassFee;

  @NonNull
  public final TextView newTotalFee;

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

  /**
   * Private, so the only way to get an instance is through bind. It stores its arguments without
   * checks because bind has already rejected every null.
   */
  private ClassConfirmationDebitViewPage1ClassFeeBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton applyButton, @NonNull TextView cancelPeriodLabel,
      @NonNull RoundThemeButton clearButton, @NonNull TextView directDebitSummary,
      @NonNull TextView discount, @NonNull TextView discountLabel,
      @NonNull LinearLayout discountLayout, @NonNull TextView gstIncludedLabel,
      @NonNull Spinner minimumTerm, @NonNull RelativeLayout minimumTermLayout,
      @NonNull ImageView minimumTermSpinnerArrow, @NonNull TextView newClassFee,
      @NonNull TextView newTotalFee, @NonNull EditText promotionCodeField,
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
    this.minimumTerm = minimumTerm;
    this.minimumTermLayout = minimumTermLayout;
    this.minimumTermSpinnerArrow = minimumTermSpinnerArrow;
    this.newClassFee = newClassFee;
    this.newTotalFee = newTotalFee;
    this.promotionCodeField = promotionCodeField;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionEnrolmentFeeLabel = promotionEnrolmentFeeLabel;
    this.promotionEnrolmentFeeLayout = promotionEnrolmentFeeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind received, so its parent is whatever it had at bind time, or
    // the parent that inflate attached it to.
    return rootView;
  }

  @NonNull
  public static ClassConfirmationDebitViewPage1ClassFeeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the root gets no layout parameters from a
    // container. The caller must add getRoot() to its own container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassConfirmationDebitViewPage1ClassFeeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build layout parameters for the root.
    // attachToRoot is always false, so inflate returns the layout root itself rather than the
    // parent, and attaching is done separately below.
    View root = inflater.inflate(R.layout.class_confirmation_debit_view_page1_class_fee, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent. With attachToParent true and parent null, this call
      // throws NullPointerException before any binding happens.
      parent.addView(root);
    }
    // Binding runs on the inflated root whether or not it was attached, so a missing child fails
    // here even after the root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ClassConfirmationDebitViewPage1ClassFeeBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // A lookup that returns null leaves the block with break and skips the constructor, so the
    // return runs only when every lookup has succeeded. Lookups run in alphabetical order of field
    // name, so the first absent view in that order is the one reported.
    missingId: {
      id = R.id.applyButton;
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // when nothing has this id. The result type is inferred from the local variable, so a view
      // of another class under this id fails with ClassCastException rather than with the
      // missing-view message.
      RoundThemeButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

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

      id = R.id.new_class_fee;
      TextView newClassFee = ViewBindings.findChildViewById(rootView, id);
      if (newClassFee == null) {
        break missingId;
      }

      id = R.id.new_total_fee;
      TextView newTotalFee = ViewBindings.findChildViewById(rootView, id);
      if (newTotalFee == null) {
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

      // The cast expects the root to be a LinearLayout. A ViewGroup of another type that holds all
      // these ids passes every lookup and then throws ClassCastException here.
      return new ClassConfirmationDebitViewPage1ClassFeeBinding((LinearLayout) rootView,
          applyButton, cancelPeriodLabel, clearButton, directDebitSummary, discount, discountLabel,
          discountLayout, gstIncludedLabel, minimumTerm, minimumTermLayout, minimumTermSpinnerArrow,
          newClassFee, newTotalFee, promotionCodeField, promotionCodeLayout,
          promotionEnrolmentFeeLabel, promotionEnrolmentFeeLayout, promotionSentenceLabel,
          promotionSentenceLayout);
    }
    // Worked case: if every view up to discount is found but discount_label is not, id still holds
    // R.id.discount_label, and getResourceName turns it into the full resource name ending in
    // id/discount_label for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
