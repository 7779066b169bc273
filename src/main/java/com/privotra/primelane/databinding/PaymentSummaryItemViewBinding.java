/*
 * Binds the payment_summary_item_view layout, whose root is a LinearLayout, to nine typed child
 * views: seven TextView labels and two nested LinearLayouts. inflate creates the view tree and
 * bind finds each child by id in a fixed order, stopping at the first one that is absent. A
 * constructed binding therefore holds every field non-null, and getRoot returns the LinearLayout
 * itself.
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

public final class PaymentSummaryItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountLabel;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView errorCodeLabel;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final TextView typeLabel;

  /**
   * The constructor is private, so bind is the only path that creates an instance, and it calls
   * this only after every lookup has succeeded.
   */
  private PaymentSummaryItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountLabel, @NonNull LinearLayout bodyLayout, @NonNull TextView codeLabel,
      @NonNull TextView dateLabel, @NonNull TextView descriptionLabel,
      @NonNull TextView errorCodeLabel, @NonNull LinearLayout headerLayout,
      @NonNull TextView studentNameLabel, @NonNull TextView typeLabel) {
    this.rootView = rootView;
    this.amountLabel = amountLabel;
    this.bodyLayout = bodyLayout;
    this.codeLabel = codeLabel;
    this.dateLabel = dateLabel;
    this.descriptionLabel = descriptionLabel;
    this.errorCodeLabel = errorCodeLabel;
    this.headerLayout = headerLayout;
    this.studentNameLabel = studentNameLabel;
    this.typeLabel = typeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentSummaryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentSummaryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides layout params for the root; when
    // attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.payment_summary_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentSummaryItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so when a lookup returns null and the break leaves this
    // block, id still names the view that was not found. For example, if amountLabel, bodyLayout
    // and codeLabel resolve but dateLabel does not, the message is built from R.id.dateLabel and
    // the later labels are never looked up.
    missingId: {
      id = R.id.amountLabel;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.codeLabel;
      TextView codeLabel = ViewBindings.findChildViewById(rootView, id);
      if (codeLabel == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.errorCodeLabel;
      TextView errorCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorCodeLabel == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.typeLabel;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type raises
      // ClassCastException here rather than the missing-view error.
      return new PaymentSummaryItemViewBinding((LinearLayout) rootView, amountLabel, bodyLayout,
          codeLabel, dateLabel, descriptionLabel, errorCodeLabel, headerLayout, studentNameLabel,
          typeLabel);
    }
    // getResourceName turns the numeric id into its full resource name of the form
    // package:id/entryName, so a missing dateLabel yields a message ending in id/dateLabel instead
    // of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
