/*
 * Gives typed access to the twenty required children of the class_confirmation_debit_view_page1
 * layout, whose root is a LinearLayout. An instance can be built on its own through inflate, or
 * from a page view already inside a parent layout, as the debit view binding does by calling bind
 * on its debitPage1Layout child. bind checks the children in field order and throws on the first
 * absent id, so an instance exists only when the whole page is present. Several children use
 * app-specific view classes (WrapContentListView, RoundThemeButton and LabelTextField), and each
 * lookup is cast to those exact types.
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

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelTextField;
import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

public final class ClassConfirmationDebitViewPage1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields that share a prefix, such as currentMembership, are separate views looked up
   * independently from the root. bind does not check that one lies inside another.
   */
  @NonNull
  public final LinearLayout currentMembershipLayout;

  /**
   * The lookup is cast to WrapContentListView, so the layout must declare that class, or a
   * subclass of it, under this id, or bind throws ClassCastException.
   */
  @NonNull
  public final WrapContentListView currentMembershipListView;

  /**
   * Its class comes from the activeworld_dev views package, not from this module's package. The
   * same cast rule applies.
   */
  @NonNull
  public final RoundThemeButton debitPage1NextButton;

  @NonNull
  public final TextView enrolmentFeeLabel;

  @NonNull
  public final LinearLayout enrolmentFeeLayout;

  @NonNull
  public final ImageView existingClassFeeArrow;

  /**
   * Unlike the existing membership fee and recurring enrolment fee sets, the existing class fee
   * set has only an arrow, a header and a title label here, with no layout or list view of its
   * own.
   */
  @NonNull
  public final LinearLayout existingClassFeeHeader;

  @NonNull
  public final TextView existingClassFeeTitleLabel;

  @NonNull
  public final ImageView existingMembershipFeeArrow;

  @NonNull
  public final LinearLayout existingMembershipFeeHeader;

  @NonNull
  public final LinearLayout existingMembershipFeeLayout;

  @NonNull
  public final WrapContentListView existingMembershipFeeListView;

  @NonNull
  public final TextView existingMembershipFeeTitleLabel;

  /**
   * Typed as a plain TextView, so only TextView methods are available through it, unlike
   * startDateField.
   */
  @NonNull
  public final TextView membershipFeeField;

  @NonNull
  public final ImageView recurringEnrolmentFeeArrow;

  @NonNull
  public final LinearLayout recurringEnrolmentFeeHeader;

  @NonNull
  public final LinearLayout recurringEnrolmentFeeLayout;

  @NonNull
  public final WrapContentListView recurringEnrolmentFeeListView;

  @NonNull
  public final TextView recurringEnrolmentFeeTitleLabel;

  /**
   * Typed as LabelTextField. A plain TextView under startDateField would fail the cast in bind.
   */
  @NonNull
  public final LabelTextField startDateField;

  /**
   * Takes the twenty children in the same order as the fields. bind passes them by position, and
   * many share a type, so reordering these parameters without updating bind's call would swap
   * views without any compile error.
   */
  private ClassConfirmationDebitViewPage1Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout currentMembershipLayout,
      @NonNull WrapContentListView currentMembershipListView,
      @NonNull RoundThemeButton debitPage1NextButton, @NonNull TextView enrolmentFeeLabel,
      @NonNull LinearLayout enrolmentFeeLayout, @NonNull ImageView existingClassFeeArrow,
      @NonNull LinearLayout existingClassFeeHeader,
      @NonNull TextView existingClassFeeTitleLabel,
      @NonNull ImageView existingMembershipFeeArrow,
      @NonNull LinearLayout existingMembershipFeeHeader,
      @NonNull LinearLayout existingMembershipFeeLayout,
      @NonNull WrapContentListView existingMembershipFeeListView,
      @NonNull TextView existingMembershipFeeTitleLabel, @NonNull TextView membershipFeeField,
      @NonNull ImageView recurringEnrolmentFeeArrow,
      @NonNull LinearLayout recurringEnrolmentFeeHeader,
      @NonNull LinearLayout recurringEnrolmentFeeLayout,
      @NonNull WrapContentListView recurringEnrolmentFeeListView,
      @NonNull TextView recurringEnrolmentFeeTitleLabel,
      @NonNull LabelTextField startDateField) {
    this.rootView = rootView;
    this.currentMembershipLayout = currentMembershipLayout;
    this.currentMembershipListView = currentMembershipListView;
    this.debitPage1NextButton = debitPage1NextButton;
    this.enrolmentFeeLabel = enrolmentFeeLabel;
    this.enrolmentFeeLayout = enrolmentFeeLayout;
    this.existingClassFeeArrow = existingClassFeeArrow;
    this.existingClassFeeHeader = existingClassFeeHeader;
    this.existingClassFeeTitleLabel = existingClassFeeTitleLabel;
    this.existingMembershipFeeArrow = existingMembershipFeeArrow;
    this.existingMembershipFeeHeader = existingMembershipFeeHeader;
    this.existingMembershipFeeLayout = existingMembershipFeeLayout;
    this.existingMembershipFeeListView = existingMembershipFeeListView;
    this.existingMembershipFeeTitleLabel = existingMembershipFeeTitleLabel;
    this.membershipFeeField = membershipFeeField;
    this.recurringEnrolmentFeeArrow = recurringEnrolmentFeeArrow;
    this.recurringEnrolmentFeeHeader = recurringEnrolmentFeeHeader;
    this.recurringEnrolmentFeeLayout = recurringEnrolmentFeeLayout;
    this.recurringEnrolmentFeeListView = recurringEnrolmentFeeListView;
    this.recurringEnrolmentFeeTitleLabel = recurringEnrolmentFeeTitleLabel;
    this.startDateField = startDateField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the page without a parent, so no container supplies layout params for its root.
   */
  @NonNull
  public static ClassConfirmationDebitViewPage1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Standalone use. When the page is part of the debit view, that binding calls bind on the
   * existing page view instead of inflating a new one.
   */
  @NonNull
  public static ClassConfirmationDebitViewPage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so a given parent only supplies layout params, and attaching
    // happens at addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.class_confirmation_debit_view_page1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassConfirmationDebitViewPage1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Checks run in the order listed. If both startDateField and enrolmentFeeLabel are absent, the
    // message names enrolmentFeeLabel, because it is checked earlier.
    missingId: {
      id = R.id.currentMembershipLayout;
      LinearLayout currentMembershipLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentMembershipLayout == null) {
        break missingId;
      }

      id = R.id.currentMembershipListView;
      // The generic lookup casts its result at this assignment. A view with this id but of another
      // class throws ClassCastException rather than taking the missing-view path.
      WrapContentListView currentMembershipListView = ViewBindings.findChildViewById(rootView, id);
      if (currentMembershipListView == null) {
        break missingId;
      }

      id = R.id.debitPage1NextButton;
      RoundThemeButton debitPage1NextButton = ViewBindings.findChildViewById(rootView, id);
      if (debitPage1NextButton == null) {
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

      id = R.id.existingClassFeeArrow;
      ImageView existingClassFeeArrow = ViewBindings.findChildViewById(rootView, id);
      if (existingClassFeeArrow == null) {
        break missingId;
      }

      id = R.id.existingClassFeeHeader;
      LinearLayout existingClassFeeHeader = ViewBindings.findChildViewById(rootView, id);
      if (existingClassFeeHeader == null) {
        break missingId;
      }

      id = R.id.existingClassFeeTitleLabel;
      TextView existingClassFeeTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (existingClassFeeTitleLabel == null) {
        break missingId;
      }

      id = R.id.existingMembershipFeeArrow;
      ImageView existingMembershipFeeArrow = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipFeeArrow == null) {
        break missingId;
      }

      id = R.id.existingMembershipFeeHeader;
      LinearLayout existingMembershipFeeHeader = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipFeeHeader == null) {
        break missingId;
      }

      id = R.id.existingMembershipFeeLayout;
      LinearLayout existingMembershipFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipFeeLayout == null) {
        break missingId;
      }

      id = R.id.existingMembershipFeeListView;
      WrapContentListView existingMembershipFeeListView = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipFeeListView == null) {
        break missingId;
      }

      id = R.id.existingMembershipFeeTitleLabel;
      TextView existingMembershipFeeTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (existingMembershipFeeTitleLabel == null) {
        break missingId;
      }

      id = R.id.membershipFeeField;
      TextView membershipFeeField = ViewBindings.findChildViewById(rootView, id);
      if (membershipFeeField == null) {
        break missingId;
      }

      id = R.id.recurringEnrolmentFeeArrow;
      ImageView recurringEnrolmentFeeArrow = ViewBindings.findChildViewById(rootView, id);
      if (recurringEnrolmentFeeArrow == null) {
        break missingId;
      }

      id = R.id.recurringEnrolmentFeeHeader;
      LinearLayout recurringEnrolmentFeeHeader = ViewBindings.findChildViewById(rootView, id);
      if (recurringEnrolmentFeeHeader == null) {
        break missingId;
      }

      id = R.id.recurringEnrolmentFeeLayout;
      LinearLayout recurringEnrolmentFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (recurringEnrolmentFeeLayout == null) {
        break missingId;
      }

      id = R.id.recurringEnrolmentFeeListView;
      WrapContentListView recurringEnrolmentFeeListView = ViewBindings.findChildViewById(rootView, id);
      if (recurringEnrolmentFeeListView == null) {
        break missingId;
      }

      id = R.id.recurringEnrolmentFeeTitleLabel;
      TextView recurringEnrolmentFeeTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (recurringEnrolmentFeeTitleLabel == null) {
        break missingId;
      }

      id = R.id.startDateField;
      // Last check in the chain. If it is reached and fails, every other child was found and the
      // error names startDateField alone.
      LabelTextField startDateField = ViewBindings.findChildViewById(rootView, id);
      if (startDateField == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed. The root cast comes last, after every child
      // has been found.
      return new ClassConfirmationDebitViewPage1Binding((LinearLayout) rootView,
          currentMembershipLayout, currentMembershipListView, debitPage1NextButton,
          enrolmentFeeLabel, enrolmentFeeLayout, existingClassFeeArrow, existingClassFeeHeader,
          existingClassFeeTitleLabel, existingMembershipFeeArrow, existingMembershipFeeHeader,
          existingMembershipFeeLayout, existingMembershipFeeListView,
          existingMembershipFeeTitleLabel, membershipFeeField, recurringEnrolmentFeeArrow,
          recurringEnrolmentFeeHeader, recurringEnrolmentFeeLayout, recurringEnrolmentFeeListView,
          recurringEnrolmentFeeTitleLabel, startDateField);
    }
    // Only a break reaches this line, so id is the first absent child. getResourceName yields its
    // full name, ending in id/ followed by that child's id.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException. When this page is bound from the debit view, the
    // exception propagates out of that binding's bind as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
