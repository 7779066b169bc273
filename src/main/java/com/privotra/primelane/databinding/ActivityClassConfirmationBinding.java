/*
 * Gives typed access to the class confirmation layout: an included class item view, two payment
 * radio buttons inside a radio group, and a fragment container, all under a ScrollView root. bind
 * looks up each required id in order, stops with a NullPointerException naming the first absent
 * one, and wraps the included item view in its own ClassItemViewBinding. The root is exposed
 * twice, through getRoot and through the scrollView field.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityClassConfirmationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds a nested binding rather than a View, so callers reach the included layout's contents
   * through this object's own fields.
   */
  @NonNull
  public final ClassItemViewBinding classItemView;

  @NonNull
  public final RadioButton directDebit;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RadioGroup paymentSegment;

  /**
   * The same ScrollView object as rootView; bind takes it by casting the root, not by an id
   * lookup.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RadioButton upfrontPayment;

  private ActivityClassConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull ClassItemViewBinding classItemView, @NonNull RadioButton directDebit,
      @NonNull FrameLayout fragmentContainer, @NonNull RadioGroup paymentSegment,
      @NonNull ScrollView scrollView, @NonNull RadioButton upfrontPayment) {
    this.rootView = rootView;
    this.classItemView = classItemView;
    this.directDebit = directDebit;
    this.fragmentContainer = fragmentContainer;
    this.paymentSegment = paymentSegment;
    this.scrollView = scrollView;
    this.upfrontPayment = upfrontPayment;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClassConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClassConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand so bind receives the ScrollView root and not the
    // parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_class_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassConfirmationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids here use underscores, such as class_item_view, while the field names are camelCase, so
      // the layout must keep these exact ids.
      id = R.id.class_item_view;
      // Fetched as a plain View, because its concrete type is checked only by
      // ClassItemViewBinding.bind, which receives it next.
      View classItemView = ViewBindings.findChildViewById(rootView, id);
      if (classItemView == null) {
        break missingId;
      }
      // Any exception thrown by ClassItemViewBinding.bind is not caught by the labeled block and
      // propagates as it is, before the remaining ids are checked.
      ClassItemViewBinding binding_classItemView = ClassItemViewBinding.bind(classItemView);

      id = R.id.direct_debit;
      RadioButton directDebit = ViewBindings.findChildViewById(rootView, id);
      if (directDebit == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.paymentSegment;
      RadioGroup paymentSegment = ViewBindings.findChildViewById(rootView, id);
      if (paymentSegment == null) {
        break missingId;
      }

      // No lookup or null check is needed, because the ScrollView is the root passed in; a root of
      // another type throws ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.upfront_payment;
      RadioButton upfrontPayment = ViewBindings.findChildViewById(rootView, id);
      if (upfrontPayment == null) {
        break missingId;
      }

      // rootView is cast again for the constructor, so getRoot and scrollView return the same
      // instance.
      return new ActivityClassConfirmationBinding((ScrollView) rootView, binding_classItemView,
          directDebit, fragmentContainer, paymentSegment, scrollView, upfrontPayment);
    }
    // Only a null lookup leads here; id names the first absent view for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
