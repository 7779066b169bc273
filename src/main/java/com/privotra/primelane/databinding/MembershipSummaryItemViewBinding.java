/*
 * Gives typed references to the views of the membership summary item layout. Both inflate
 * overloads inflate that layout and pass the root to bind. bind resolves thirteen children by id
 * in alphabetical field order, stops at the first absent one and throws an error naming it, and
 * otherwise builds the binding through the private constructor. Every field is final and assigned
 * only there, so the views a binding holds never change after creation.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class MembershipSummaryItemViewBinding implements ViewBinding {
  /**
   * Returned by getRoot(). The root is cast to LinearLayout only when the binding is built, so a
   * root of another type passes every lookup and then fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountLabel;

  /**
   * Unlike the package item binding, each LinearLayout here, this one included, is a child found
   * by id rather than the root itself.
   */
  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView centreNameLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView endDateLabel;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView membershipPackageNameLabel;

  @NonNull
  public final TextView promoCodeLabel;

  @NonNull
  public final TextView promoNoteLabel;

  @NonNull
  public final LinearLayout promoOfferLayout;

  @NonNull
  public final TextView referenceNumberOrPaymentOptionLabel;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final TextView visitPassesLeftLabel;

  private MembershipSummaryItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountLabel, @NonNull LinearLayout bodyLayout,
      @NonNull TextView centreNameLabel, @NonNull TextView descriptionLabel,
      @NonNull TextView endDateLabel, @NonNull LinearLayout headerLayout,
      @NonNull TextView membershipPackageNameLabel, @NonNull TextView promoCodeLabel,
      @NonNull TextView promoNoteLabel, @NonNull LinearLayout promoOfferLayout,
      @NonNull TextView referenceNumberOrPaymentOptionLabel, @NonNull TextView studentNameLabel,
      @NonNull TextView visitPassesLeftLabel) {
    this.rootView = rootView;
    this.amountLabel = amountLabel;
    this.bodyLayout = bodyLayout;
    this.centreNameLabel = centreNameLabel;
    this.descriptionLabel = descriptionLabel;
    this.endDateLabel = endDateLabel;
    this.headerLayout = headerLayout;
    this.membershipPackageNameLabel = membershipPackageNameLabel;
    this.promoCodeLabel = promoCodeLabel;
    this.promoNoteLabel = promoNoteLabel;
    this.promoOfferLayout = promoOfferLayout;
    this.referenceNumberOrPaymentOptionLabel = referenceNumberOrPaymentOptionLabel;
    this.studentNameLabel = studentNameLabel;
    this.visitPassesLeftLabel = visitPassesLeftLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipSummaryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipSummaryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, layout params still come from it even though attach is false here.
    // When attachToParent is true the parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.membership_summary_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipSummaryItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup leaves the block by break with id naming the missing view. For example, if
    // promoCodeLabel is absent, the first seven lookups succeed, id holds R.id.promoCodeLabel, and
    // control jumps to the error below.
    missingId: {
      id = R.id.amountLabel;
      // The cast assumes amountLabel is declared as a TextView; a different type throws
      // ClassCastException instead of the missing-view error, and the same holds for every lookup
      // below.
      TextView amountLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      LinearLayout bodyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.centreNameLabel;
      TextView centreNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (centreNameLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.endDateLabel;
      TextView endDateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endDateLabel == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.membershipPackageNameLabel;
      TextView membershipPackageNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (membershipPackageNameLabel == null) {
        break missingId;
      }

      id = R.id.promoCodeLabel;
      TextView promoCodeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promoCodeLabel == null) {
        break missingId;
      }

      id = R.id.promoNoteLabel;
      TextView promoNoteLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promoNoteLabel == null) {
        break missingId;
      }

      id = R.id.promoOfferLayout;
      LinearLayout promoOfferLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (promoOfferLayout == null) {
        break missingId;
      }

      id = R.id.referenceNumberOrPaymentOptionLabel;
      TextView referenceNumberOrPaymentOptionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (referenceNumberOrPaymentOptionLabel == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.visitPassesLeftLabel;
      TextView visitPassesLeftLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (visitPassesLeftLabel == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view. The argument order must match the
      // constructor's parameter order, because several neighbouring parameters share the TextView
      // type and a swap would still compile.
      return new MembershipSummaryItemViewBinding((LinearLayout) rootView, amountLabel, bodyLayout,
          centreNameLabel, descriptionLabel, endDateLabel, headerLayout, membershipPackageNameLabel,
          promoCodeLabel, promoNoteLabel, promoOfferLayout, referenceNumberOrPaymentOptionLabel,
          studentNameLabel, visitPassesLeftLabel);
    }
    // getResourceName converts the saved numeric id into its resource name, so the message shows a
    // readable name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown here even though no null was dereferenced; callers that
    // catch by type must expect this class for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
