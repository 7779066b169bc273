/*
 * Wraps the class_confirmation_debit_view_page3 layout. It binds the personal, address and account
 * rows, each with a label, a field and an arrow, plus two agreement check boxes with their terms
 * layouts and buttons, an image, and continue and back buttons. Control enters through inflate or
 * bind. Both inflate overloads inflate the layout without attaching it, attach it only on request,
 * and then call bind. bind resolves each id in field-name order and passes them all to the private
 * constructor, or stops at the first absent id and throws a NullPointerException that names it.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds references only. It registers no listeners and keeps no state besides the views, so any
 * behaviour tied to these views lives outside this class.
 */
public final class ClassConfirmationDebitViewPage3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountInfoArrow;

  /**
   * Field names and ids differ in style here. accountInfoField comes from id accountInfoField, but
   * accountInfoLabel comes from account_info_label, and the address and personal pairs follow the
   * same pattern. Search the layout by the id used in bind, not by the field name.
   */
  @NonNull
  public final TextView accountInfoField;

  @NonNull
  public final TextView accountInfoLabel;

  @NonNull
  public final LinearLayout accountLayout;

  @NonNull
  public final ImageView addressInfoArrow;

  @NonNull
  public final TextView addressInfoField;

  @NonNull
  public final TextView addressInfoLabel;

  @NonNull
  public final LinearLayout addressLayout;

  /**
   * agreementCheckBox and centreAgreementCheckBox are separate CheckBox views with separate ids,
   * and nothing in this class links their states.
   */
  @NonNull
  public final CheckBox agreementCheckBox;

  @NonNull
  public final TextView billingDetailsInstructionLabel;

  @NonNull
  public final CheckBox centreAgreementCheckBox;

  @NonNull
  public final LinearLayout centreTermConditionLayout;

  @NonNull
  public final TextView centreTermsAndConditionsButton;

  /**
   * Typed as CircleImageView, so the layout must declare that class at compulsory_image. Any other
   * class there makes the inferred cast in bind fail.
   */
  @NonNull
  public final CircleImageView compulsoryImage;

  @NonNull
  public final RoundThemeButton continueButton;

  @NonNull
  public final RoundThemeButton debitPage3BackButton;

  @NonNull
  public final ImageView personalInfoArrow;

  @NonNull
  public final TextView personalInfoField;

  @NonNull
  public final TextView personalInfoLabel;

  @NonNull
  public final LinearLayout personalLayout;

  @NonNull
  public final LinearLayout termConditionLayout;

  @NonNull
  public final TextView termsAndConditionsButton;

  /**
   * Takes the views in the same alphabetical order in which bind finds them. Several neighbouring
   * parameters share a type, such as the TextView pairs, so a swapped argument would still
   * compile. Keep this list and the call in bind in step.
   */
  private ClassConfirmationDebitViewPage3Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView accountInfoArrow, @NonNull TextView accountInfoField,
      @NonNull TextView accountInfoLabel, @NonNull LinearLayout accountLayout,
      @NonNull ImageView addressInfoArrow, @NonNull TextView addressInfoField,
      @NonNull TextView addressInfoLabel, @NonNull LinearLayout addressLayout,
      @NonNull CheckBox agreementCheckBox, @NonNull TextView billingDetailsInstructionLabel,
      @NonNull CheckBox centreAgreementCheckBox, @NonNull LinearLayout centreTermConditionLayout,
      @NonNull TextView centreTermsAndConditionsButton, @NonNull CircleImageView compulsoryImage,
      @NonNull RoundThemeButton continueButton,
      @NonNull RoundThemeButton debitPage3BackButton, @NonNull ImageView personalInfoArrow,
      @NonNull TextView personalInfoField, @NonNull TextView personalInfoLabel,
      @NonNull LinearLayout personalLayout, @NonNull LinearLayout termConditionLayout,
      @NonNull TextView termsAndConditionsButton) {
    this.rootView = rootView;
    this.accountInfoArrow = accountInfoArrow;
    this.accountInfoField = accountInfoField;
    this.accountInfoLabel = accountInfoLabel;
    this.accountLayout = accountLayout;
    this.addressInfoArrow = addressInfoArrow;
    this.addressInfoField = addressInfoField;
    this.addressInfoLabel = addressInfoLabel;
    this.addressLayout = addressLayout;
    this.agreementCheckBox = agreementCheckBox;
    this.billingDetailsInstructionLabel = billingDetailsInstructionLabel;
    this.centreAgreementCheckBox = centreAgreementCheckBox;
    this.centreTermConditionLayout = centreTermConditionLayout;
    this.centreTermsAndConditionsButton = centreTermsAndConditionsButton;
    this.compulsoryImage = compulsoryImage;
    this.continueButton = continueButton;
    this.debitPage3BackButton = debitPage3BackButton;
    this.personalInfoArrow = personalInfoArrow;
    this.personalInfoField = personalInfoField;
    this.personalInfoLabel = personalInfoLabel;
    this.personalLayout = personalLayout;
    this.termConditionLayout = termConditionLayout;
    this.termsAndConditionsButton = termsAndConditionsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received. After inflate with attachToParent true, it is
    // already a child of that parent.
    return rootView;
  }

  @NonNull
  public static ClassConfirmationDebitViewPage3Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to resolve against, so the
    // caller adds getRoot() to its own container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassConfirmationDebitViewPage3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root, which bind needs. Passing
    // true with a parent would return the parent instead.
    View root = inflater.inflate(R.layout.class_confirmation_debit_view_page3, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassConfirmationDebitViewPage3Binding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // A null lookup jumps past the return to the code after this block, with id still set to the
    // id of the lookup that failed.
    missingId: {
      id = R.id.accountInfoArrow;
      // The search covers the views under rootView but not rootView itself, so none of these ids
      // may sit on the layout's root element.
      ImageView accountInfoArrow = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoArrow == null) {
        break missingId;
      }

      id = R.id.accountInfoField;
      TextView accountInfoField = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoField == null) {
        break missingId;
      }

      id = R.id.account_info_label;
      TextView accountInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoLabel == null) {
        break missingId;
      }

      id = R.id.accountLayout;
      LinearLayout accountLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLayout == null) {
        break missingId;
      }

      id = R.id.addressInfoArrow;
      ImageView addressInfoArrow = ViewBindings.findChildViewById(rootView, id);
      if (addressInfoArrow == null) {
        break missingId;
      }

      id = R.id.addressInfoField;
      TextView addressInfoField = ViewBindings.findChildViewById(rootView, id);
      if (addressInfoField == null) {
        break missingId;
      }

      id = R.id.address_info_label;
      TextView addressInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressInfoLabel == null) {
        break missingId;
      }

      id = R.id.addressLayout;
      LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.agreementCheckBox;
      CheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckBox == null) {
        break missingId;
      }

      id = R.id.billingDetailsInstructionLabel;
      TextView billingDetailsInstructionLabel = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsInstructionLabel == null) {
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

      id = R.id.compulsory_image;
      CircleImageView compulsoryImage = ViewBindings.findChildViewById(rootView, id);
      if (compulsoryImage == null) {
        break missingId;
      }

      id = R.id.continueButton;
      RoundThemeButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.debitPage3BackButton;
      RoundThemeButton debitPage3BackButton = ViewBindings.findChildViewById(rootView, id);
      if (debitPage3BackButton == null) {
        break missingId;
      }

      id = R.id.personalInfoArrow;
      ImageView personalInfoArrow = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoArrow == null) {
        break missingId;
      }

      id = R.id.personalInfoField;
      TextView personalInfoField = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoField == null) {
        break missingId;
      }

      id = R.id.personal_info_label;
      TextView personalInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoLabel == null) {
        break missingId;
      }

      id = R.id.personalLayout;
      LinearLayout personalLayout = ViewBindings.findChildViewById(rootView, id);
      if (personalLayout == null) {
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

      // The root must be a LinearLayout. Another ViewGroup holding every id would pass all the
      // lookups and then throw ClassCastException on this cast.
      return new ClassConfirmationDebitViewPage3Binding((LinearLayout) rootView, accountInfoArrow,
          accountInfoField, accountInfoLabel, accountLayout, addressInfoArrow, addressInfoField,
          addressInfoLabel, addressLayout, agreementCheckBox, billingDetailsInstructionLabel,
          centreAgreementCheckBox, centreTermConditionLayout, centreTermsAndConditionsButton,
          compulsoryImage, continueButton, debitPage3BackButton, personalInfoArrow,
          personalInfoField, personalInfoLabel, personalLayout, termConditionLayout,
          termsAndConditionsButton);
    }
    // Worked case: if every view through centreTermsAndConditionsButton is found but
    // compulsory_image is not, id holds R.id.compulsory_image and the name ends in
    // id/compulsory_image. continueButton and the lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed directly by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
