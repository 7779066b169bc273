/*
 * Gives typed access to the views of the membership_confirmation_debit_view_page3 layout: a
 * LinearLayout root and 22 named descendants, including check boxes, text views and
 * RoundThemeButton instances. Control runs from inflate to bind to the private constructor.
 * inflate builds the view tree, bind resolves every id under the root and stops at the first one
 * absent, and only a full set reaches the constructor. All fields are final and assigned once, so
 * a binding stays tied to the single tree it was made from. A missing view surfaces as a
 * NullPointerException naming its resource, never as a null field.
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
 * Instances exist only through bind, directly or via inflate, because the constructor is private.
 * Each public field therefore holds a view already checked to be present and of the declared
 * class.
 */
public final class MembershipConfirmationDebitViewPage3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountInfoArrow;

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
   * Bound from the id compulsory_image, not compulsoryImage, so search the layout for the
   * snake_case form; the account, address and personal labels follow the same pattern.
   */
  @NonNull
  public final CircleImageView compulsoryImage;

  /**
   * Must be a RoundThemeButton in the layout. bind assigns the looked-up view to this type, so a
   * plain Button under the id continueButton would throw ClassCastException during bind.
   */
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

  private MembershipConfirmationDebitViewPage3Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView accountInfoArrow, @NonNull TextView accountInfoField,
      @NonNull TextView accountInfoLabel, @NonNull LinearLayout accountLayout,
      @NonNull ImageView addressInfoArrow, @NonNull TextView addressInfoField,
      @NonNull TextView addressInfoLabel, @NonNull LinearLayout addressLayout,
      @NonNull CheckBox agreementCheckBox, @NonNull TextView billingDetailsInstructionLabel,
      @NonNull CheckBox centreAgreementCheckBox, @NonNull LinearLayout centreTermConditionLayout,
      @NonNull TextView centreTermsAndConditionsButton, @NonNull CircleImageView compulsoryImage,
      @NonNull RoundThemeButton continueButton, @NonNull RoundThemeButton debitPage3BackButton,
      @NonNull ImageView personalInfoArrow, @NonNull TextView personalInfoField,
      @NonNull TextView personalInfoLabel, @NonNull LinearLayout personalLayout,
      @NonNull LinearLayout termConditionLayout, @NonNull TextView termsAndConditionsButton) {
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

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use LinearLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a root that the caller places into a container later: no parent is given, so the
   * root receives no LayoutParams from a container at inflate time.
   */
  @NonNull
  public static MembershipConfirmationDebitViewPage3Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage3Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, because with true the inflater would return parent rather than the
    // layout root, and bind needs the layout root. A non-null parent still supplies LayoutParams
    // for the root.
    View root = inflater.inflate(R.layout.membership_confirmation_debit_view_page3, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly. The
    // one-argument inflate never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves all 22 ids beneath rootView and returns a new binding on each call. Calling it twice
   * on the same tree gives two objects that point at the same views.
   */
  @NonNull
  public static MembershipConfirmationDebitViewPage3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup breaks out of this block on null, so the return at its end runs only when all
    // ids resolved. A break lands on the throw below with id still set to the id that failed.
    missingId: {
      // Ids are checked in field-name order, and id is overwritten before each lookup. If both
      // addressInfoField and continueButton were absent, checking stops at addressInfoField and
      // only that name appears in the message.
      id = R.id.accountInfoArrow;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no match exists. Assigning its generic result to ImageView casts it, so a view of
      // another class under this id throws ClassCastException instead of breaking.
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

      // The cast needs the layout root to be a LinearLayout and runs only after all lookups pass.
      // A different root type therefore fails with ClassCastException, not with the missing-view
      // message.
      return new MembershipConfirmationDebitViewPage3Binding((LinearLayout) rootView,
          accountInfoArrow, accountInfoField, accountInfoLabel, accountLayout, addressInfoArrow,
          addressInfoField, addressInfoLabel, addressLayout, agreementCheckBox,
          billingDetailsInstructionLabel, centreAgreementCheckBox, centreTermConditionLayout,
          centreTermsAndConditionsButton, compulsoryImage, continueButton, debitPage3BackButton,
          personalInfoArrow, personalInfoField, personalInfoLabel, personalLayout,
          termConditionLayout, termsAndConditionsButton);
    }
    // getResourceName gives the full name, for example
    // "com.privotra.primelane:id/accountInfoArrow", so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Not caught here, so through inflate the exception reaches the caller after the tree was
    // built but never returned. If attachToParent was true, the root has already been added to
    // parent at that point.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
