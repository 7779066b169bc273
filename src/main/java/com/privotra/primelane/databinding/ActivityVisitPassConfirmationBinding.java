/*
 * Binds the thirteen views of R.layout.activity_visit_pass_confirmation to typed fields, with a
 * ScrollView as root. inflate builds the tree and passes the root to bind. bind resolves twelve
 * children by id in field-name order and throws on the first one absent, naming it. The remaining
 * field, scrollView, is not searched for: it is the root itself, so scrollView and getRoot()
 * return the same object. Once built, the binding resolves nothing again; its fields keep pointing
 * at the views found when bind ran.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityVisitPassConfirmationBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot(); bind also stores this same object in the public
   * scrollView field.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView centreLogoView;

  @NonNull
  public final TextView centreNameLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView facilityLabel;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final LinearLayout leadingLayout;

  @NonNull
  public final TextView membershipPackageNameLabel;

  @NonNull
  public final RadioGroup paymentSegment;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final RadioButton upfrontPayment;

  /**
   * Private and called only from bind, which passes rootView twice: once as the root and once as
   * scrollView.
   */
  private ActivityVisitPassConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull ImageView centreLogoView, @NonNull TextView centreNameLabel,
      @NonNull TextView descriptionLabel, @NonNull TextView facilityLabel,
      @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout headerView,
      @NonNull LinearLayout leadingLayout, @NonNull TextView membershipPackageNameLabel,
      @NonNull RadioGroup paymentSegment, @NonNull LinearLayout rightLayout,
      @NonNull ScrollView scrollView, @NonNull TextView studentNameLabel,
      @NonNull RadioButton upfrontPayment) {
    this.rootView = rootView;
    this.centreLogoView = centreLogoView;
    this.centreNameLabel = centreNameLabel;
    this.descriptionLabel = descriptionLabel;
    this.facilityLabel = facilityLabel;
    this.fragmentContainer = fragmentContainer;
    this.headerView = headerView;
    this.leadingLayout = leadingLayout;
    this.membershipPackageNameLabel = membershipPackageNameLabel;
    this.paymentSegment = paymentSegment;
    this.rightLayout = rightLayout;
    this.scrollView = scrollView;
    this.studentNameLabel = studentNameLabel;
    this.upfrontPayment = upfrontPayment;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVisitPassConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisitPassConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params suited to parent without
    // attaching it. The addView below does the attaching, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_visit_pass_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVisitPassConfirmationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups go in field-name order. If facilityLabel and upfrontPayment were both absent, id
      // would still hold R.id.facilityLabel at the break, and only that one would be reported.
      id = R.id.centreLogoView;
      ImageView centreLogoView = ViewBindings.findChildViewById(rootView, id);
      if (centreLogoView == null) {
        break missingId;
      }

      id = R.id.centreNameLabel;
      TextView centreNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreNameLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.facilityLabel;
      TextView facilityLabel = ViewBindings.findChildViewById(rootView, id);
      if (facilityLabel == null) {
        break missingId;
      }

      // Resource ids mix snake_case and camelCase, so the error text uses the resource name, such
      // as fragment_container or upfront_payment, not the field name.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.headerView;
      LinearLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.leadingLayout;
      LinearLayout leadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadingLayout == null) {
        break missingId;
      }

      id = R.id.membershipPackageNameLabel;
      TextView membershipPackageNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipPackageNameLabel == null) {
        break missingId;
      }

      id = R.id.paymentSegment;
      RadioGroup paymentSegment = ViewBindings.findChildViewById(rootView, id);
      if (paymentSegment == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      // No lookup and no break here. The cast either succeeds or throws ClassCastException, which
      // escapes bind instead of producing the missing-view message.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.upfront_payment;
      RadioButton upfrontPayment = ViewBindings.findChildViewById(rootView, id);
      if (upfrontPayment == null) {
        break missingId;
      }

      // rootView is cast again for the root, and scrollView already holds the same reference, so
      // both fields point to one view.
      return new ActivityVisitPassConfirmationBinding((ScrollView) rootView, centreLogoView,
          centreNameLabel, descriptionLabel, facilityLabel, fragmentContainer, headerView,
          leadingLayout, membershipPackageNameLabel, paymentSegment, rightLayout, scrollView,
          studentNameLabel, upfrontPayment);
    }
    // Only breaks arrive here. id holds the last id tried, and getResourceName renders it in
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
