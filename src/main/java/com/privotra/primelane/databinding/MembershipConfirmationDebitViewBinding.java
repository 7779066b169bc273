/*
 * Binds a LinearLayout that holds three included page layouts, giving each page its own nested
 * binding. The root doubles as debitLayout. Each page is located by ID and handed to the matching
 * page binding's bind before the next page is looked up. A missing page view stops the sequence
 * and throws a NullPointerException naming its ID; otherwise the binding is built from the root
 * and the three page bindings.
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

public final class MembershipConfirmationDebitViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView; bind casts the root once for this field and again for the
   * constructor's first argument.
   */
  @NonNull
  public final LinearLayout debitLayout;

  @NonNull
  public final MembershipConfirmationDebitViewPage1Binding debitPage1Layout;

  @NonNull
  public final MembershipConfirmationDebitViewPage2Binding debitPage2Layout;

  @NonNull
  public final MembershipConfirmationDebitViewPage3Binding debitPage3Layout;

  private MembershipConfirmationDebitViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout debitLayout,
      @NonNull MembershipConfirmationDebitViewPage1Binding debitPage1Layout,
      @NonNull MembershipConfirmationDebitViewPage2Binding debitPage2Layout,
      @NonNull MembershipConfirmationDebitViewPage3Binding debitPage3Layout) {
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
  public static MembershipConfirmationDebitViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipConfirmationDebitViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.membership_confirmation_debit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipConfirmationDebitViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed for debitLayout because it is the root itself, so id is not set yet at
      // this point; every break below follows an assignment to id.
      LinearLayout debitLayout = (LinearLayout) rootView;

      id = R.id.debitPage1Layout;
      View debitPage1Layout = ViewBindings.findChildViewById(rootView, id);
      if (debitPage1Layout == null) {
        break missingId;
      }
      // If this nested bind throws, the exception propagates from here and the later pages are
      // never looked up.
      MembershipConfirmationDebitViewPage1Binding binding_debitPage1Layout = MembershipConfirmationDebitViewPage1Binding.bind(debitPage1Layout);

      id = R.id.debitPage2Layout;
      View debitPage2Layout = ViewBindings.findChildViewById(rootView, id);
      if (debitPage2Layout == null) {
        break missingId;
      }
      MembershipConfirmationDebitViewPage2Binding binding_debitPage2Layout = MembershipConfirmationDebitViewPage2Binding.bind(debitPage2Layout);

      id = R.id.debitPage3Layout;
      View debitPage3Layout = ViewBindings.findChildViewById(rootView, id);
      if (debitPage3Layout == null) {
        break missingId;
      }
      MembershipConfirmationDebitViewPage3Binding binding_debitPage3Layout = MembershipConfirmationDebitViewPage3Binding.bind(debitPage3Layout);

      return new MembershipConfirmationDebitViewBinding((LinearLayout) rootView, debitLayout,
          binding_debitPage1Layout, binding_debitPage2Layout, binding_debitPage3Layout);
    }
    // id is always assigned before any break, so the name looked up here is that of the page view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
