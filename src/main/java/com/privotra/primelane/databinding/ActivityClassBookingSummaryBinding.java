/*
 * Gives typed access to the views of the class booking summary layout, so callers can read and
 * fill them without repeated id lookups. Both inflate overloads inflate
 * R.layout.activity_class_booking_summary and pass the root to bind, and bind can also be called
 * directly on a view that is already inflated. bind looks up each child id in a fixed order and
 * stops at the first one that is absent, throwing a NullPointerException that names that id. An
 * instance therefore exists only when all thirty-seven child views were found under a ScrollView
 * root.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

/**
 * Immutable holder: every reference is final and fixed at construction, so it keeps pointing at
 * the same view objects for as long as the binding is kept.
 */
public final class ActivityClassBookingSummaryBinding implements ViewBinding {
  /**
   * The layout's outermost view, exposed through getRoot; bind casts the supplied view to
   * ScrollView, so the layout root must be a ScrollView or binding fails with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is a descendant of rootView found by the id of the same name; none of
   * them can be null, because bind refuses to construct the object when a lookup returns null.
   */
  @NonNull
  public final TextView customerNameLabel;

  @NonNull
  public final TextView ddClassNonRecurringAmountLabel;

  @NonNull
  public final LinearLayout ddClassNonRecurringAmountLayout;

  @NonNull
  public final TextView ddClassRecurringAmountLabel;

  @NonNull
  public final LinearLayout ddClassRecurringAmountLayout;

  @NonNull
  public final TextView ddClassStudentEnrolmentFeeLabel;

  @NonNull
  public final LinearLayout ddClassStudentEnrolmentFeeLayout;

  /**
   * findChildViewById returns whatever View carries this id, cast to the declared type at
   * assignment, so the layout must use WrapContentListView for this id or bind throws
   * ClassCastException.
   */
  @NonNull
  public final WrapContentListView ddClassStudentEnrolmentFeeListView;

  @NonNull
  public final LinearLayout ddClassSummaryLayout;

  /**
   * Same type rule as the other WrapContentListView fields: a plain ListView under this id would
   * fail the cast in bind.
   */
  @NonNull
  public final WrapContentListView ddClassSummaryListView;

  @NonNull
  public final TextView ddClassTotalWeeklyLabel;

  @NonNull
  public final LinearLayout ddMembershipSummaryLayout;

  /**
   * Found by R.id.ddMembershipSummaryListView in bind; it is paired with ddMembershipSummaryLayout
   * only by name, since this class sets no relation between them.
   */
  @NonNull
  public final WrapContentListView ddMembershipSummaryListView;

  @NonNull
  public final TextView ddMembershipWeeklyTotalLabel;

  @NonNull
  public final TextView detailsLabel;

  @NonNull
  public final LinearLayout joiningFeeSummaryLayout;

  @NonNull
  public final WrapContentListView joiningFeeSummaryListView;

  @NonNull
  public final TextView joiningFeeTotalAmountLabel;

  @NonNull
  public final TextView nonRecurringFeeLabel;

  @NonNull
  public final TextView recurringFeeLabel;

  @NonNull
  public final TextView ufClassNonRecurringAmountLabel;

  @NonNull
  public final TextView ufClassRecurringAmountLabel;

  @NonNull
  public final LinearLayout ufClassStudentEnrolmentFeeLayout;

  @NonNull
  public final WrapContentListView ufClassStudentEnrolmentFeeListView;

  @NonNull
  public final LinearLayout ufClassSummaryLayout;

  @NonNull
  public final WrapContentListView ufClassSummaryListView;

  @NonNull
  public final TextView ufClassTotalAmountLabel;

  @NonNull
  public final LinearLayout ufMembershipSummaryLayout;

  @NonNull
  public final WrapContentListView ufMembershipSummaryListView;

  @NonNull
  public final TextView ufMembershipTotalAmountLabel;

  @NonNull
  public final TextView upfrontEnrolmentFee;

  @NonNull
  public final TextView upfrontNonRecurringFeeLabel;

  @NonNull
  public final LinearLayout upfrontNonRecurringFeeLayout;

  @NonNull
  public final TextView upfrontRecurringAmountLabel;

  @NonNull
  public final LinearLayout upfrontRecurringAmountLayout;

  @NonNull
  public final TextView upfrontSummaryAmountLabel;

  @NonNull
  public final TextView upfrontSummaryLabel;

  /**
   * Private, so bind is the only caller and every argument has already passed its null check;
   * parameters follow the same order as the fields and as the lookups in bind.
   */
  private ActivityClassBookingSummaryBinding(@NonNull ScrollView rootView,
      @NonNull TextView customerNameLabel, @NonNull TextView ddClassNonRecurringAmountLabel,
      @NonNull LinearLayout ddClassNonRecurringAmountLayout,
      @NonNull TextView ddClassRecurringAmountLabel,
      @NonNull LinearLayout ddClassRecurringAmountLayout,
      @NonNull TextView ddClassStudentEnrolmentFeeLabel,
      @NonNull LinearLayout ddClassStudentEnrolmentFeeLayout,
      @NonNull WrapContentListView ddClassStudentEnrolmentFeeListView,
      @NonNull LinearLayout ddClassSummaryLayout,
      @NonNull WrapContentListView ddClassSummaryListView,
      @NonNull TextView ddClassTotalWeeklyLabel, @NonNull LinearLayout ddMembershipSummaryLayout,
      @NonNull WrapContentListView ddMembershipSummaryListView,
      @NonNull TextView ddMembershipWeeklyTotalLabel, @NonNull TextView detailsLabel,
      @NonNull LinearLayout joiningFeeSummaryLayout,
      @NonNull WrapContentListView joiningFeeSummaryListView,
      @NonNull TextView joiningFeeTotalAmountLabel, @NonNull TextView nonRecurringFeeLabel,
      @NonNull TextView recurringFeeLabel, @NonNull TextView ufClassNonRecurringAmountLabel,
      @NonNull TextView ufClassRecurringAmountLabel,
      @NonNull LinearLayout ufClassStudentEnrolmentFeeLayout,
      @NonNull WrapContentListView ufClassStudentEnrolmentFeeListView,
      @NonNull LinearLayout ufClassSummaryLayout,
      @NonNull WrapContentListView ufClassSummaryListView,
      @NonNull TextView ufClassTotalAmountLabel,
      @NonNull LinearLayout ufMembershipSummaryLayout,
      @NonNull WrapContentListView ufMembershipSummaryListView,
      @NonNull TextView ufMembershipTotalAmountLabel, @NonNull TextView upfrontEnrolmentFee,
      @NonNull TextView upfrontNonRecurringFeeLabel,
      @NonNull LinearLayout upfrontNonRecurringFeeLayout,
      @NonNull TextView upfrontRecurringAmountLabel,
      @NonNull LinearLayout upfrontRecurringAmountLayout,
      @NonNull TextView upfrontSummaryAmountLabel, @NonNull TextView upfrontSummaryLabel) {
    // Plain stores with no copying or validation; the object only groups references to views owned
    // by the view hierarchy.
    this.rootView = rootView;
    this.customerNameLabel = customerNameLabel;
    this.ddClassNonRecurringAmountLabel = ddClassNonRecurringAmountLabel;
    this.ddClassNonRecurringAmountLayout = ddClassNonRecurringAmountLayout;
    this.ddClassRecurringAmountLabel = ddClassRecurringAmountLabel;
    this.ddClassRecurringAmountLayout = ddClassRecurringAmountLayout;
    this.ddClassStudentEnrolmentFeeLabel = ddClassStudentEnrolmentFeeLabel;
    this.ddClassStudentEnrolmentFeeLayout = ddClassStudentEnrolmentFeeLayout;
    this.ddClassStudentEnrolmentFeeListView = ddClassStudentEnrolmentFeeListView;
    this.ddClassSummaryLayout = ddClassSummaryLayout;
    this.ddClassSummaryListView = ddClassSummaryListView;
    this.ddClassTotalWeeklyLabel = ddClassTotalWeeklyLabel;
    this.ddMembershipSummaryLayout = ddMembershipSummaryLayout;
    this.ddMembershipSummaryListView = ddMembershipSummaryListView;
    this.ddMembershipWeeklyTotalLabel = ddMembershipWeeklyTotalLabel;
    this.detailsLabel = detailsLabel;
    this.joiningFeeSummaryLayout = joiningFeeSummaryLayout;
    this.joiningFeeSummaryListView = joiningFeeSummaryListView;
    this.joiningFeeTotalAmountLabel = joiningFeeTotalAmountLabel;
    this.nonRecurringFeeLabel = nonRecurringFeeLabel;
    this.recurringFeeLabel = recurringFeeLabel;
    this.ufClassNonRecurringAmountLabel = ufClassNonRecurringAmountLabel;
    this.ufClassRecurringAmountLabel = ufClassRecurringAmountLabel;
    this.ufClassStudentEnrolmentFeeLayout = ufClassStudentEnrolmentFeeLayout;
    this.ufClassStudentEnrolmentFeeListView = ufClassStudentEnrolmentFeeListView;
    this.ufClassSummaryLayout = ufClassSummaryLayout;
    this.ufClassSummaryListView = ufClassSummaryListView;
    this.ufClassTotalAmountLabel = ufClassTotalAmountLabel;
    this.ufMembershipSummaryLayout = ufMembershipSummaryLayout;
    this.ufMembershipSummaryListView = ufMembershipSummaryListView;
    this.ufMembershipTotalAmountLabel = ufMembershipTotalAmountLabel;
    this.upfrontEnrolmentFee = upfrontEnrolmentFee;
    this.upfrontNonRecurringFeeLabel = upfrontNonRecurringFeeLabel;
    this.upfrontNonRecurringFeeLayout = upfrontNonRecurringFeeLayout;
    this.upfrontRecurringAmountLabel = upfrontRecurringAmountLabel;
    this.upfrontRecurringAmountLayout = upfrontRecurringAmountLayout;
    this.upfrontSummaryAmountLabel = upfrontSummaryAmountLabel;
    this.upfrontSummaryLabel = upfrontSummaryLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that bind received, so adding it to a window or calling
    // setContentView with it shows every view referenced by the fields.
    return rootView;
  }

  @NonNull
  public static ActivityClassBookingSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params from, so the root's own
    // layout_ attributes are not applied until the caller attaches it somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because the root is added with
   * parent.addView and a null parent would throw at that call.
   */
  @NonNull
  public static ActivityClassBookingSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, even when a parent is given: with true,
    // LayoutInflater would return the parent rather than the layout root, and bind needs the root
    // itself. The parent is still used here to produce correct layout params for the root.
    View root = inflater.inflate(R.layout.activity_class_booking_summary, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation gives the same result as attaching during inflation
      // while keeping root pointing at the inflated ScrollView.
      parent.addView(root);
    }
    // Any missing id or wrong root type surfaces from bind, after the view may already have been
    // added to parent.
    return bind(root);
  }

  /**
   * Checks every required child before creating anything, so a caller gets either a fully filled
   * binding or an exception and never a binding with some views missing. findChildViewById
   * searches the descendants of rootView, not rootView itself.
   */
  @NonNull
  public static ActivityClassBookingSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed; only the return at its end leaves the method normally.
    missingId: {
      // id is assigned before each lookup so that, whichever check breaks out, the code after the
      // block reports the right resource.
      id = R.id.customerNameLabel;
      TextView customerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerNameLabel == null) {
        break missingId;
      }

      // Example: if customerNameLabel is found but this lookup returns null, id equals
      // R.id.ddClassNonRecurringAmountLabel, the remaining lookups are skipped, and the message
      // names this id.
      id = R.id.ddClassNonRecurringAmountLabel;
      TextView ddClassNonRecurringAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddClassNonRecurringAmountLabel == null) {
        break missingId;
      }

      id = R.id.ddClassNonRecurringAmountLayout;
      LinearLayout ddClassNonRecurringAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddClassNonRecurringAmountLayout == null) {
        break missingId;
      }

      id = R.id.ddClassRecurringAmountLabel;
      TextView ddClassRecurringAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddClassRecurringAmountLabel == null) {
        break missingId;
      }

      id = R.id.ddClassRecurringAmountLayout;
      LinearLayout ddClassRecurringAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddClassRecurringAmountLayout == null) {
        break missingId;
      }

      id = R.id.ddClassStudentEnrolmentFeeLabel;
      TextView ddClassStudentEnrolmentFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddClassStudentEnrolmentFeeLabel == null) {
        break missingId;
      }

      id = R.id.ddClassStudentEnrolmentFeeLayout;
      LinearLayout ddClassStudentEnrolmentFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddClassStudentEnrolmentFeeLayout == null) {
        break missingId;
      }

      id = R.id.ddClassStudentEnrolmentFeeListView;
      // The generic return of findChildViewById is cast to WrapContentListView at this assignment,
      // so a differently typed view under this id throws here rather than returning null.
      WrapContentListView ddClassStudentEnrolmentFeeListView = ViewBindings.findChildViewById(rootView, id);
      if (ddClassStudentEnrolmentFeeListView == null) {
        break missingId;
      }

      id = R.id.ddClassSummaryLayout;
      LinearLayout ddClassSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddClassSummaryLayout == null) {
        break missingId;
      }

      id = R.id.ddClassSummaryListView;
      WrapContentListView ddClassSummaryListView = ViewBindings.findChildViewById(rootView, id);
      if (ddClassSummaryListView == null) {
        break missingId;
      }

      id = R.id.ddClassTotalWeeklyLabel;
      TextView ddClassTotalWeeklyLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddClassTotalWeeklyLabel == null) {
        break missingId;
      }

      id = R.id.ddMembershipSummaryLayout;
      LinearLayout ddMembershipSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddMembershipSummaryLayout == null) {
        break missingId;
      }

      id = R.id.ddMembershipSummaryListView;
      WrapContentListView ddMembershipSummaryListView = ViewBindings.findChildViewById(rootView, id);
      if (ddMembershipSummaryListView == null) {
        break missingId;
      }

      id = R.id.ddMembershipWeeklyTotalLabel;
      TextView ddMembershipWeeklyTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddMembershipWeeklyTotalLabel == null) {
        break missingId;
      }

      // Lookups are not grouped by kind; the order follows the field list, so the first missing id
      // reported depends on this sequence when several are absent.
      id = R.id.detailsLabel;
      TextView detailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailsLabel == null) {
        break missingId;
      }

      id = R.id.joiningFeeSummaryLayout;
      LinearLayout joiningFeeSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeSummaryLayout == null) {
        break missingId;
      }

      id = R.id.joiningFeeSummaryListView;
      WrapContentListView joiningFeeSummaryListView = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeSummaryListView == null) {
        break missingId;
      }

      id = R.id.joiningFeeTotalAmountLabel;
      TextView joiningFeeTotalAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (joiningFeeTotalAmountLabel == null) {
        break missingId;
      }

      id = R.id.nonRecurringFeeLabel;
      TextView nonRecurringFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (nonRecurringFeeLabel == null) {
        break missingId;
      }

      id = R.id.recurringFeeLabel;
      TextView recurringFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (recurringFeeLabel == null) {
        break missingId;
      }

      id = R.id.ufClassNonRecurringAmountLabel;
      TextView ufClassNonRecurringAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (ufClassNonRecurringAmountLabel == null) {
        break missingId;
      }

      id = R.id.ufClassRecurringAmountLabel;
      TextView ufClassRecurringAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (ufClassRecurringAmountLabel == null) {
        break missingId;
      }

      id = R.id.ufClassStudentEnrolmentFeeLayout;
      LinearLayout ufClassStudentEnrolmentFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (ufClassStudentEnrolmentFeeLayout == null) {
        break missingId;
      }

      id = R.id.ufClassStudentEnrolmentFeeListView;
      WrapContentListView ufClassStudentEnrolmentFeeListView = ViewBindings.findChildViewById(rootView, id);
      if (ufClassStudentEnrolmentFeeListView == null) {
        break missingId;
      }

      id = R.id.ufClassSummaryLayout;
      LinearLayout ufClassSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (ufClassSummaryLayout == null) {
        break missingId;
      }

      id = R.id.ufClassSummaryListView;
      WrapContentListView ufClassSummaryListView = ViewBindings.findChildViewById(rootView, id);
      if (ufClassSummaryListView == null) {
        break missingId;
      }

      id = R.id.ufClassTotalAmountLabel;
      TextView ufClassTotalAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (ufClassTotalAmountLabel == null) {
        break missingId;
      }

      id = R.id.ufMembershipSummaryLayout;
      LinearLayout ufMembershipSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (ufMembershipSummaryLayout == null) {
        break missingId;
      }

      id = R.id.ufMembershipSummaryListView;
      WrapContentListView ufMembershipSummaryListView = ViewBindings.findChildViewById(rootView, id);
      if (ufMembershipSummaryListView == null) {
        break missingId;
      }

      id = R.id.ufMembershipTotalAmountLabel;
      TextView ufMembershipTotalAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (ufMembershipTotalAmountLabel == null) {
        break missingId;
      }

      id = R.id.upfrontEnrolmentFee;
      TextView upfrontEnrolmentFee = ViewBindings.findChildViewById(rootView, id);
      if (upfrontEnrolmentFee == null) {
        break missingId;
      }

      id = R.id.upfrontNonRecurringFeeLabel;
      TextView upfrontNonRecurringFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (upfrontNonRecurringFeeLabel == null) {
        break missingId;
      }

      id = R.id.upfrontNonRecurringFeeLayout;
      LinearLayout upfrontNonRecurringFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (upfrontNonRecurringFeeLayout == null) {
        break missingId;
      }

      id = R.id.upfrontRecurringAmountLabel;
      TextView upfrontRecurringAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (upfrontRecurringAmountLabel == null) {
        break missingId;
      }

      id = R.id.upfrontRecurringAmountLayout;
      LinearLayout upfrontRecurringAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (upfrontRecurringAmountLayout == null) {
        break missingId;
      }

      id = R.id.upfrontSummaryAmountLabel;
      TextView upfrontSummaryAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (upfrontSummaryAmountLabel == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means every one of the checks above found
      // a view.
      id = R.id.upfrontSummaryLabel;
      TextView upfrontSummaryLabel = ViewBindings.findChildViewById(rootView, id);
      if (upfrontSummaryLabel == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById only searches children;
      // a root that is not a ScrollView throws ClassCastException here.
      return new ActivityClassBookingSummaryBinding((ScrollView) rootView, customerNameLabel,
          ddClassNonRecurringAmountLabel, ddClassNonRecurringAmountLayout,
          ddClassRecurringAmountLabel, ddClassRecurringAmountLayout,
          ddClassStudentEnrolmentFeeLabel, ddClassStudentEnrolmentFeeLayout,
          ddClassStudentEnrolmentFeeListView, ddClassSummaryLayout, ddClassSummaryListView,
          ddClassTotalWeeklyLabel, ddMembershipSummaryLayout, ddMembershipSummaryListView,
          ddMembershipWeeklyTotalLabel, detailsLabel, joiningFeeSummaryLayout,
          joiningFeeSummaryListView, joiningFeeTotalAmountLabel, nonRecurringFeeLabel,
          recurringFeeLabel, ufClassNonRecurringAmountLabel, ufClassRecurringAmountLabel,
          ufClassStudentEnrolmentFeeLayout, ufClassStudentEnrolmentFeeListView,
          ufClassSummaryLayout, ufClassSummaryListView, ufClassTotalAmountLabel,
          ufMembershipSummaryLayout, ufMembershipSummaryListView, ufMembershipTotalAmountLabel,
          upfrontEnrolmentFee, upfrontNonRecurringFeeLabel, upfrontNonRecurringFeeLayout,
          upfrontRecurringAmountLabel, upfrontRecurringAmountLayout, upfrontSummaryAmountLabel,
          upfrontSummaryLabel);
    }
    // Reached only through a break, so id is the first absent view's id, and getResourceName turns
    // it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, not a custom type, so callers that catch
    // failures from bind must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
