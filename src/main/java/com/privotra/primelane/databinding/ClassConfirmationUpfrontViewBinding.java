/*
 * Ties the views of the class_confirmation_upfront_view layout to typed final fields, so callers
 * reach them without making their own findViewById calls. Callers either go through inflate, which
 * builds the view tree from the layout resource and can add it to a parent, or call bind directly
 * on a tree that already exists. bind looks up thirty child views in a fixed order and builds the
 * binding only if every one is found. Otherwise it throws a NullPointerException naming the first
 * missing ID. The root must be a LinearLayout, and getRoot hands back that same root.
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
 * All fields are final and set once in the private constructor, and bind is the only caller of
 * that constructor, so every instance has passed bind's checks.
 */
public final class ClassConfirmationUpfrontViewBinding implements ViewBinding {
  /**
   * The inflated root itself. It is private and reached through getRoot, and it is typed
   * LinearLayout because bind casts the root view to that class.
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
  public final TextView enrolmentFeeLabel;

  @NonNull
  public final LinearLayout enrolmentFeeLayout;

  @NonNull
  public final TextView membershipFeeField;

  @NonNull
  public final ImageView minimumTermSpinnerArrow;

  @NonNull
  public final TextView numberOfWeeksLabel;

  @NonNull
  public final LinearLayout paymentUptoLayout;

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
  public final LinearLayout upfrontClassPriceLayout;

  @NonNull
  public final RoundThemeButton upfrontContinueButton;

  @NonNull
  public final TextView upfrontEndDateLabel;

  @NonNull
  public final TextView upfrontPricePerClassLabel;

  @NonNull
  public final TextView upfrontStartDateLabel;

  @NonNull
  public final Spinner upfrontTermSpinner;

  @NonNull
  public final RelativeLayout upfrontTermlayout;

  @NonNull
  public final TextView upfrontTotalAmountLabel;

  @NonNull
  public final TextView upfrontTotalClassesLabel;

  @NonNull
  public final LinearLayout upfrontTotalClassesLayout;

  /**
   * Only stores references and does no lookup or checking of its own. It relies on bind having
   * already rejected any null view before calling it.
   */
  private ClassConfirmationUpfrontViewBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox agreementCheckBox, @NonNull RoundThemeButton applyButton,
      @NonNull CheckBox centreAgreementCheckBox, @NonNull LinearLayout centreTermConditionLayout,
      @NonNull TextView centreTermsAndConditionsButton, @NonNull RoundThemeButton clearButton,
      @NonNull TextView enrolmentFeeLabel, @NonNull LinearLayout enrolmentFeeLayout,
      @NonNull TextView membershipFeeField, @NonNull ImageView minimumTermSpinnerArrow,
      @NonNull TextView numberOfWeeksLabel, @NonNull LinearLayout paymentUptoLayout,
      @NonNull EditText promotionCodeField, @NonNull RelativeLayout promotionCodeLayout,
      @NonNull TextView promotionEnrolmentFeeLabel,
      @NonNull LinearLayout promotionEnrolmentFeeLayout, @NonNull TextView promotionSentenceLabel,
      @NonNull LinearLayout promotionSentenceLayout, @NonNull LinearLayout termConditionLayout,
      @NonNull TextView termsAndConditionsButton, @NonNull LinearLayout upfrontClassPriceLayout,
      @NonNull RoundThemeButton upfrontContinueButton, @NonNull TextView upfrontEndDateLabel,
      @NonNull TextView upfrontPricePerClassLabel, @NonNull TextView upfrontStartDateLabel,
      @NonNull Spinner upfrontTermSpinner, @NonNull RelativeLayout upfrontTermlayout,
      @NonNull TextView upfrontTotalAmountLabel, @NonNull TextView upfrontTotalClassesLabel,
      @NonNull LinearLayout upfrontTotalClassesLayout) {
    // Arguments are matched by position, and many share a type (twelve are TextView), so two
    // arguments swapped in bind's constructor call would still compile and silently bind the wrong
    // views.
    this.rootView = rootView;
    this.agreementCheckBox = agreementCheckBox;
    this.applyButton = applyButton;
    this.centreAgreementCheckBox = centreAgreementCheckBox;
    this.centreTermConditionLayout = centreTermConditionLayout;
    this.centreTermsAndConditionsButton = centreTermsAndConditionsButton;
    this.clearButton = clearButton;
    this.enrolmentFeeLabel = enrolmentFeeLabel;
    this.enrolmentFeeLayout = enrolmentFeeLayout;
    this.membershipFeeField = membershipFeeField;
    this.minimumTermSpinnerArrow = minimumTermSpinnerArrow;
    this.numberOfWeeksLabel = numberOfWeeksLabel;
    this.paymentUptoLayout = paymentUptoLayout;
    this.promotionCodeField = promotionCodeField;
    this.promotionCodeLayout = promotionCodeLayout;
    this.promotionEnrolmentFeeLabel = promotionEnrolmentFeeLabel;
    this.promotionEnrolmentFeeLayout = promotionEnrolmentFeeLayout;
    this.promotionSentenceLabel = promotionSentenceLabel;
    this.promotionSentenceLayout = promotionSentenceLayout;
    this.termConditionLayout = termConditionLayout;
    this.termsAndConditionsButton = termsAndConditionsButton;
    this.upfrontClassPriceLayout = upfrontClassPriceLayout;
    this.upfrontContinueButton = upfrontContinueButton;
    this.upfrontEndDateLabel = upfrontEndDateLabel;
    this.upfrontPricePerClassLabel = upfrontPricePerClassLabel;
    this.upfrontStartDateLabel = upfrontStartDateLabel;
    this.upfrontTermSpinner = upfrontTermSpinner;
    this.upfrontTermlayout = upfrontTermlayout;
    this.upfrontTotalAmountLabel = upfrontTotalAmountLabel;
    this.upfrontTotalClassesLabel = upfrontTotalClassesLabel;
    this.upfrontTotalClassesLayout = upfrontTotalClassesLayout;
  }

  /**
   * Returns the same root object that bind received, so changes made through it act on the live
   * view tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent and
   * the caller must add getRoot to a view tree itself.
   */
  @NonNull
  public static ClassConfirmationUpfrontViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassConfirmationUpfrontViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so it only supplies layout params for the
    // root. Any attaching is done by the addView call below.
    View root = inflater.inflate(R.layout.class_confirmation_upfront_view, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly and a
    // null parent raises NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required view is missing, the exception is
    // thrown after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any existing tree whose root is a LinearLayout holding all thirty IDs. A root of
   * another type makes the final cast throw ClassCastException, and this can happen only after
   * every lookup has succeeded.
   */
  @NonNull
  public static ClassConfirmationUpfrontViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it. Reaching
    // the return inside the block means every view was found.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first is reported.
      // For example, if both applyButton and clearButton are absent, the error names applyButton.
      id = R.id.agreementCheckBox;
      // findChildViewById returns null instead of throwing when no view under rootView has this
      // ID. Its generic result takes the declared variable type, so a view of the wrong class
      // fails here with ClassCastException rather than with the missing-ID error.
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

      id = R.id.enrolmentFeeLabel;
      TextView enrolmentFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (enrolmentFeeLabel == null) {
        break missingId;
      }

      id = R.id.enrolmentFeeLayout;
      LinearLayout enrolmentFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (enrolmentFeeLayout == null) {
        break missingId;
      }

      id = R.id.membershipFeeField;
      TextView membershipFeeField = ViewBindings.findChildViewById(rootView, id);
      if (membershipFeeField == null) {
        break missingId;
      }

      id = R.id.minimumTermSpinnerArrow;
      ImageView minimumTermSpinnerArrow = ViewBindings.findChildViewById(rootView, id);
      if (minimumTermSpinnerArrow == null) {
        break missingId;
      }

      id = R.id.numberOfWeeksLabel;
      TextView numberOfWeeksLabel = ViewBindings.findChildViewById(rootView, id);
      if (numberOfWeeksLabel == null) {
        break missingId;
      }

      id = R.id.paymentUptoLayout;
      LinearLayout paymentUptoLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentUptoLayout == null) {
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

      id = R.id.upfrontClassPriceLayout;
      LinearLayout upfrontClassPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (upfrontClassPriceLayout == null) {
        break missingId;
      }

      id = R.id.upfrontContinueButton;
      RoundThemeButton upfrontContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (upfrontContinueButton == null) {
        break missingId;
      }

      id = R.id.upfrontEndDateLabel;
      TextView upfrontEndDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (upfrontEndDateLabel == null) {
        break missingId;
      }

      id = R.id.upfrontPricePerClassLabel;
      TextView upfrontPricePerClassLabel = ViewBindings.findChildViewById(rootView, id);
      if (upfrontPricePerClassLabel == null) {
        break missingId;
      }

      id = R.id.upfrontStartDateLabel;
      TextView upfrontStartDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (upfrontStartDateLabel == null) {
        break missingId;
      }

      id = R.id.upfrontTermSpinner;
      Spinner upfrontTermSpinner = ViewBindings.findChildViewById(rootView, id);
      if (upfrontTermSpinner == null) {
        break missingId;
      }

      id = R.id.upfrontTermlayout;
      RelativeLayout upfrontTermlayout = ViewBindings.findChildViewById(rootView, id);
      if (upfrontTermlayout == null) {
        break missingId;
      }

      id = R.id.upfrontTotalAmountLabel;
      TextView upfrontTotalAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (upfrontTotalAmountLabel == null) {
        break missingId;
      }

      id = R.id.upfrontTotalClassesLabel;
      TextView upfrontTotalClassesLabel = ViewBindings.findChildViewById(rootView, id);
      if (upfrontTotalClassesLabel == null) {
        break missingId;
      }

      id = R.id.upfrontTotalClassesLayout;
      LinearLayout upfrontTotalClassesLayout = ViewBindings.findChildViewById(rootView, id);
      if (upfrontTotalClassesLayout == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded. The cast to LinearLayout is the only check
      // on the root's own type.
      return new ClassConfirmationUpfrontViewBinding((LinearLayout) rootView, agreementCheckBox,
          applyButton, centreAgreementCheckBox, centreTermConditionLayout,
          centreTermsAndConditionsButton, clearButton, enrolmentFeeLabel, enrolmentFeeLayout,
          membershipFeeField, minimumTermSpinnerArrow, numberOfWeeksLabel, paymentUptoLayout,
          promotionCodeField, promotionCodeLayout, promotionEnrolmentFeeLabel,
          promotionEnrolmentFeeLayout, promotionSentenceLabel, promotionSentenceLayout,
          termConditionLayout, termsAndConditionsButton, upfrontClassPriceLayout,
          upfrontContinueButton, upfrontEndDateLabel, upfrontPricePerClassLabel,
          upfrontStartDateLabel, upfrontTermSpinner, upfrontTermlayout, upfrontTotalAmountLabel,
          upfrontTotalClassesLabel, upfrontTotalClassesLayout);
    }
    // getResourceName turns the numeric ID stored in id into its full resource name of package,
    // type and entry, which gives a readable message. It throws Resources.NotFoundException if the
    // ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
