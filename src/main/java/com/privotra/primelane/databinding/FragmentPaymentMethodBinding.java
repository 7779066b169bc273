/*
 * Binds the fragment_payment_method layout to typed references for its eighteen required children:
 * labelled text fields and spinners, linear layouts, an image view, a header, an overlay view and
 * two themed buttons. inflate builds the tree from the layout and hands its root to bind. bind
 * looks up each child by id in alphabetical order of field name, stops at the first one absent and
 * throws a NullPointerException naming it. When all are present, bind passes them to the private
 * constructor. The views are held in public final fields, and getRoot returns the RelativeLayout
 * root.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class FragmentPaymentMethodBinding implements ViewBinding {

  public final LabelSpinner accountCountrySpinner;

  public final LabelTextField accountHolderField;

  public final LabelTextField accountNumberField;

  public final LabelSpinner accountTypeSpinner;

  /**
   * Like every view field here, it is final and set once, so it refers to the view found at bind
   * time for the life of the binding.
   */
  public final LinearLayout bankAccountView;

  public final LinearLayout bodyLayout;

  public final LabelTextField bsbField;

  public final RoundThemeButton changeCardButton;

  public final LinearLayout changeCardView;

  public final ImageView creditCardImageView;

  public final LabelTextField creditCardNumberField;

  public final LinearLayout creditCardNumberLayout;

  public final LabelSpinner creditCardTypeSpinner;

  public final LinearLayout creditCardView;

  public final LabelTextField expiryDateField;

  /**
   * Bound from the id header_layout, so the layout must keep that snake_case id for this camelCase
   * field to be found.
   */
  public final RelativeLayout headerLayout;

  /**
   * Declared as plain View, so a view of any class with this id satisfies the lookup; every other
   * field requires its declared class or a subclass.
   */
  public final View overlayView;

  public final RoundThemeButton saveButton;

  /**
   * Private and exposed only through getRoot, which returns it typed as RelativeLayout.
   */
  private final RelativeLayout rootView;

  /**
   * Many parameters share a type: five LabelTextField, five LinearLayout, three LabelSpinner and
   * two RoundThemeButton. Arguments are matched only by position, so the call in bind must keep
   * this exact order, or fields silently receive the wrong views with no compile error.
   */
  private FragmentPaymentMethodBinding(RelativeLayout rootView,
      LabelSpinner accountCountrySpinner, LabelTextField accountHolderField,
      LabelTextField accountNumberField, LabelSpinner accountTypeSpinner,
      LinearLayout bankAccountView, LinearLayout bodyLayout, LabelTextField bsbField,
      RoundThemeButton changeCardButton, LinearLayout changeCardView, ImageView creditCardImageView,
      LabelTextField creditCardNumberField, LinearLayout creditCardNumberLayout,
      LabelSpinner creditCardTypeSpinner, LinearLayout creditCardView,
      LabelTextField expiryDateField, RelativeLayout headerLayout, View overlayView,
      RoundThemeButton saveButton) {
    this.rootView = rootView;
    this.accountCountrySpinner = accountCountrySpinner;
    this.accountHolderField = accountHolderField;
    this.accountNumberField = accountNumberField;
    this.accountTypeSpinner = accountTypeSpinner;
    this.bankAccountView = bankAccountView;
    this.bodyLayout = bodyLayout;
    this.bsbField = bsbField;
    this.changeCardButton = changeCardButton;
    this.changeCardView = changeCardView;
    this.creditCardImageView = creditCardImageView;
    this.creditCardNumberField = creditCardNumberField;
    this.creditCardNumberLayout = creditCardNumberLayout;
    this.creditCardTypeSpinner = creditCardTypeSpinner;
    this.creditCardView = creditCardView;
    this.expiryDateField = expiryDateField;
    this.headerLayout = headerLayout;
    this.overlayView = overlayView;
    this.saveButton = saveButton;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentPaymentMethodBinding inflate(LayoutInflater inflater) {
    // Uses no parent: the root is left unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  public static FragmentPaymentMethodBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach false so the returned view is the layout root bind needs, not parent;
    // parent still supplies layout params. addView then attaches it when asked, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPaymentMethodBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the error path with id still set to that view. For example, if
    // both bsbField and saveButton are absent, bsbField is looked up first, so the message names
    // bsbField.
    missingId: {
      id = R.id.accountCountrySpinner;
      // findChildViewById is generic, so the cast to LabelSpinner happens at this assignment; a
      // view of another class with this id throws ClassCastException here instead of yielding
      // null.
      LabelSpinner accountCountrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (accountCountrySpinner == null) {
        break missingId;
      }

      id = R.id.accountHolderField;
      LabelTextField accountHolderField = ViewBindings.findChildViewById(rootView, id);
      if (accountHolderField == null) {
        break missingId;
      }

      id = R.id.accountNumberField;
      LabelTextField accountNumberField = ViewBindings.findChildViewById(rootView, id);
      if (accountNumberField == null) {
        break missingId;
      }

      id = R.id.accountTypeSpinner;
      LabelSpinner accountTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeSpinner == null) {
        break missingId;
      }

      id = R.id.bankAccountView;
      LinearLayout bankAccountView = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountView == null) {
        break missingId;
      }

      // The id is body_layout, not bodyLayout; the lookup order follows the field name, which is
      // why it sits between bankAccountView and bsbField.
      id = R.id.body_layout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.bsbField;
      LabelTextField bsbField = ViewBindings.findChildViewById(rootView, id);
      if (bsbField == null) {
        break missingId;
      }

      id = R.id.changeCardButton;
      RoundThemeButton changeCardButton = ViewBindings.findChildViewById(rootView, id);
      if (changeCardButton == null) {
        break missingId;
      }

      id = R.id.changeCardView;
      LinearLayout changeCardView = ViewBindings.findChildViewById(rootView, id);
      if (changeCardView == null) {
        break missingId;
      }

      id = R.id.creditCardImageView;
      ImageView creditCardImageView = ViewBindings.findChildViewById(rootView, id);
      if (creditCardImageView == null) {
        break missingId;
      }

      id = R.id.creditCardNumberField;
      LabelTextField creditCardNumberField = ViewBindings.findChildViewById(rootView, id);
      if (creditCardNumberField == null) {
        break missingId;
      }

      id = R.id.creditCardNumberLayout;
      LinearLayout creditCardNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditCardNumberLayout == null) {
        break missingId;
      }

      id = R.id.creditCardTypeSpinner;
      LabelSpinner creditCardTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (creditCardTypeSpinner == null) {
        break missingId;
      }

      id = R.id.creditCardView;
      LinearLayout creditCardView = ViewBindings.findChildViewById(rootView, id);
      if (creditCardView == null) {
        break missingId;
      }

      id = R.id.expiryDateField;
      LabelTextField expiryDateField = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateField == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      RoundThemeButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeeded. The cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new FragmentPaymentMethodBinding((RelativeLayout) rootView, accountCountrySpinner,
          accountHolderField, accountNumberField, accountTypeSpinner, bankAccountView, bodyLayout,
          bsbField, changeCardButton, changeCardView, creditCardImageView, creditCardNumberField,
          creditCardNumberLayout, creditCardTypeSpinner, creditCardView, expiryDateField,
          headerLayout, overlayView, saveButton);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
