/*
 * Gives typed, final access to the views of the session confirmation screen, so callers do not
 * have to look each one up by id. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an existing view tree straight to bind. bind
 * looks up each required child id in a fixed order. The first absent id stops the search and
 * raises a NullPointerException that names it. Otherwise the private constructor stores every view
 * once, and the ScrollView root is kept both as rootView and as the public scrollView field.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivitySessionConfirmationBinding implements ViewBinding {
  /**
   * Returned by getRoot, and it is the same ScrollView instance that scrollView exposes.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View descriptionDevider;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final RadioGroup paymentSegment;

  /**
   * bind fills this by casting the root view itself instead of looking up an id, so it and getRoot
   * always refer to one object.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LabelSpinner studentSpinner;

  @NonNull
  public final RadioButton upfrontPayment;

  @NonNull
  public final TextView waitlistMessageLabel;

  private ActivitySessionConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull View descriptionDevider, @NonNull TextView descriptionLabel,
      @NonNull TextView errorLabel, @NonNull FrameLayout fragmentContainer,
      @NonNull LinearLayout headerView, @NonNull RadioGroup paymentSegment,
      @NonNull ScrollView scrollView, @NonNull LabelSpinner studentSpinner,
      @NonNull RadioButton upfrontPayment, @NonNull TextView waitlistMessageLabel) {
    this.rootView = rootView;
    this.descriptionDevider = descriptionDevider;
    this.descriptionLabel = descriptionLabel;
    this.errorLabel = errorLabel;
    this.fragmentContainer = fragmentContainer;
    this.headerView = headerView;
    this.paymentSegment = paymentSegment;
    this.scrollView = scrollView;
    this.studentSpinner = studentSpinner;
    this.upfrontPayment = upfrontPayment;
    this.waitlistMessageLabel = waitlistMessageLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySessionConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes from the layout file are not applied until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySessionConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that matching layout params are built. Attaching is always done
    // by hand below, so the root is added at most once. If attachToParent is true and parent is
    // null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_session_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySessionConfirmationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Worked case: if descriptionDevider and descriptionLabel are found but errorLabel is not, id
    // still holds R.id.errorLabel at the break, and fragmentContainer and every later view are
    // never searched.
    missingId: {
      id = R.id.descriptionDevider;
      // findChildViewById returns null when no view under rootView has the id. A view of the wrong
      // class under that id instead fails the typed assignment with a ClassCastException.
      View descriptionDevider = ViewBindings.findChildViewById(rootView, id);
      if (descriptionDevider == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.errorLabel;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      // The id name fragment_container differs from the field name fragmentContainer, so renaming
      // either the id or the field means changing this lookup as well.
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

      id = R.id.paymentSegment;
      RadioGroup paymentSegment = ViewBindings.findChildViewById(rootView, id);
      if (paymentSegment == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a ScrollView therefore throws a
      // ClassCastException here, before studentSpinner is searched, instead of producing the
      // missing-view exception.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.studentSpinner;
      LabelSpinner studentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (studentSpinner == null) {
        break missingId;
      }

      // The id upfront_payment is mapped by hand to the field upfrontPayment, just as
      // fragment_container is.
      id = R.id.upfront_payment;
      RadioButton upfrontPayment = ViewBindings.findChildViewById(rootView, id);
      if (upfrontPayment == null) {
        break missingId;
      }

      id = R.id.waitlistMessageLabel;
      TextView waitlistMessageLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitlistMessageLabel == null) {
        break missingId;
      }

      return new ActivitySessionConfirmationBinding((ScrollView) rootView, descriptionDevider,
          descriptionLabel, errorLabel, fragmentContainer, headerView, paymentSegment, scrollView,
          studentSpinner, upfrontPayment, waitlistMessageLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message reads
    // like "Missing required view with ID: <package>:id/errorLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
