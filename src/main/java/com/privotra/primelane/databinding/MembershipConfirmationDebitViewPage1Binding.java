/*
 * Binds the membership_confirmation_debit_view_page1 layout to typed, non-null fields, so callers
 * reach its nineteen child views without repeated lookups. Either inflate variant reads the layout
 * and passes the new root to bind. bind looks up each child by resource id in field order and only
 * then calls the private constructor, so a returned object never holds a null view. A missing
 * child stops bind with a NullPointerException naming the first absent id, and a root that is not
 * a LinearLayout fails the cast. The static methods keep no state, so each returned instance owns
 * only its own views.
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
import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

/**
 * Instances come only from bind, since the constructor is private, and each public view field is
 * final and set once, so a holder stays valid for as long as its views do.
 */
public final class MembershipConfirmationDebitViewPage1Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; it is
   * typed LinearLayout because bind casts the incoming root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout currentMembershipLayout;

  @NonNull
  public final WrapContentListView currentMembershipListView;

  @NonNull
  public final RoundThemeButton debitPage1NextButton;

  @NonNull
  public final TextView enrolmentFeeLabel;

  @NonNull
  public final LinearLayout enrolmentFeeLayout;

  /**
   * The existing class fee group binds only an arrow, a header and a title label, with no layout
   * or list view field, unlike the existing membership and recurring enrolment groups.
   */
  @NonNull
  public final ImageView existingClassFeeArrow;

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
   * Parameters are positional and many share a type, so the argument list in bind must follow this
   * exact order; swapping two TextView or LinearLayout arguments would still compile but wire the
   * wrong views to the fields.
   */
  private MembershipConfirmationDebitViewPage1Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout currentMembershipLayout,
      @NonNull WrapContentListView currentMembershipListView,
      @NonNull RoundThemeButton debitPage1NextButton, @NonNull TextView enrolmentFeeLabel,
      @NonNull LinearLayout enrolmentFeeLayout, @NonNull ImageView existingClassFeeArrow,
      @NonNull LinearLayout existingClassFeeHeader, @NonNull TextView existingClassFeeTitleLabel,
      @NonNull ImageView existingMembershipFeeArrow,
      @NonNull LinearLayout existingMembershipFeeHeader,
      @NonNull LinearLayout existingMembershipFeeLayout,
      @NonNull WrapContentListView existingMembershipFeeListView,
      @NonNull TextView existingMembershipFeeTitleLabel, @NonNull TextView membershipFeeField,
      @NonNull ImageView recurringEnrolmentFeeArrow,
      @NonNull LinearLayout recurringEnrolmentFeeHeader,
      @NonNull LinearLayout recurringEnrolmentFeeLayout,
      @NonNull WrapContentListView recurringEnrolmentFeeListView,
      @NonNull TextView recurringEnrolmentFeeTitleLabel) {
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
  }

  /**
   * Returns the view passed to bind, already typed as LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage1Binding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, so
    // layout_ attributes on the root are not applied until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage1Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params, and attachToRoot is always
    // false. This keeps the addView below as the single place the root is attached, and makes the
    // inflater return the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.membership_confirmation_debit_view_page1, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // a NullPointerException before bind runs.
      parent.addView(root);
    }
    // Binding happens after attaching, so if a lookup fails in bind, the root is still left added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static MembershipConfirmationDebitViewPage1Binding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Each id is stored before its lookup so that, after a break, id names the view that failed.
      // For example, if enrolmentFeeLabel and membershipFeeField were both absent, the error names
      // only enrolmentFeeLabel, because it is checked first.
      id = R.id.currentMembershipLayout;
      // findChildViewById returns null rather than throwing when nothing matches. Assigning the
      // result to a typed local means a view of another type under this id fails with a
      // ClassCastException instead.
      LinearLayout currentMembershipLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentMembershipLayout == null) {
        break missingId;
      }

      id = R.id.currentMembershipListView;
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

      // Reached only when all nineteen lookups succeeded. The cast assumes the layout's root
      // element is a LinearLayout and throws ClassCastException otherwise, even though every child
      // was found.
      return new MembershipConfirmationDebitViewPage1Binding((LinearLayout) rootView,
          currentMembershipLayout, currentMembershipListView, debitPage1NextButton,
          enrolmentFeeLabel, enrolmentFeeLayout, existingClassFeeArrow, existingClassFeeHeader,
          existingClassFeeTitleLabel, existingMembershipFeeArrow, existingMembershipFeeHeader,
          existingMembershipFeeLayout, existingMembershipFeeListView, existingMembershipFeeTitleLabel,
          membershipFeeField, recurringEnrolmentFeeArrow, recurringEnrolmentFeeHeader,
          recurringEnrolmentFeeLayout, recurringEnrolmentFeeListView, recurringEnrolmentFeeTitleLabel);
    }
    // getResourceName turns the int id into a package:type/entry name, so a missing
    // membershipFeeField gives a message ending in id/membershipFeeField rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
