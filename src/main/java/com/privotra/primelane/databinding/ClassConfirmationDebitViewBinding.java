/*
 * Binds class_confirmation_debit_view, a LinearLayout holding three page views, each wrapped in
 * its own page binding. bind finds each page's root by id and immediately passes it to that page's
 * bind. The returned object therefore reaches every page's children through debitPage1Layout,
 * debitPage2Layout and debitPage3Layout. A missing page root throws here, and page 1's own bind
 * checks its children in the same way.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ClassConfirmationDebitViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root. debitLayout and getRoot return the identical LinearLayout.
   */
  @NonNull
  public final LinearLayout debitLayout;

  /**
   * A nested binding rather than a view. The page's root view is available through its getRoot.
   */
  @NonNull
  public final ClassConfirmationDebitViewPage1Binding debitPage1Layout;

  @NonNull
  public final ClassConfirmationDebitViewPage2Binding debitPage2Layout;

  @NonNull
  public final ClassConfirmationDebitViewPage3Binding debitPage3Layout;

  private ClassConfirmationDebitViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout debitLayout,
      @NonNull ClassConfirmationDebitViewPage1Binding debitPage1Layout,
      @NonNull ClassConfirmationDebitViewPage2Binding debitPage2Layout,
      @NonNull ClassConfirmationDebitViewPage3Binding debitPage3Layout) {
    this.rootView = rootView;
    this.debitLayout = debitLayout;
    this.debitPage1Layout = debitPage1Layout;
    this.debitPage2Layout = debitPage2Layout;
    this.debitPage3Layout = debitPage3Layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassConfirmationDebitViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassConfirmationDebitViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.class_confirmation_debit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassConfirmationDebitViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The root is used as debitLayout directly, with no id lookup, so it can never be the
      // reported missing view. A root that is not a LinearLayout throws ClassCastException here,
      // before any page is searched.
      LinearLayout debitLayout = (LinearLayout) rootView;

      id = R.id.debitPage1Layout;
      // Looked up as a plain View because only its id is checked here. The page's own bind decides
      // what its root and children must be.
      View debitPage1Layout = ViewBindings.findChildViewById(rootView, id);
      if (debitPage1Layout == null) {
        break missingId;
      }
      // Page 1 is bound before page 2 is searched. An error inside page 1 therefore surfaces
      // first, and if page 2 is missing afterwards, this page 1 binding is discarded with the
      // rest.
      ClassConfirmationDebitViewPage1Binding binding_debitPage1Layout = ClassConfirmationDebitViewPage1Binding.bind(debitPage1Layout);

      id = R.id.debitPage2Layout;
      View debitPage2Layout = ViewBindings.findChildViewById(rootView, id);
      if (debitPage2Layout == null) {
        break missingId;
      }
      ClassConfirmationDebitViewPage2Binding binding_debitPage2Layout = ClassConfirmationDebitViewPage2Binding.bind(debitPage2Layout);

      id = R.id.debitPage3Layout;
      View debitPage3Layout = ViewBindings.findChildViewById(rootView, id);
      if (debitPage3Layout == null) {
        break missingId;
      }
      // Pages are bound strictly in order 1, 2, 3, so a failure in an earlier page hides any
      // problem in a later one.
      ClassConfirmationDebitViewPage3Binding binding_debitPage3Layout = ClassConfirmationDebitViewPage3Binding.bind(debitPage3Layout);

      // The root is passed both as the root and as debitLayout, cast to LinearLayout twice.
      return new ClassConfirmationDebitViewBinding((LinearLayout) rootView, debitLayout,
          binding_debitPage1Layout, binding_debitPage2Layout, binding_debitPage3Layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
