/*
 * Wraps the class_confirmation_debit_view_page2 layout, whose only bound children are a back
 * button and a next button, both RoundThemeButton, held as final fields beside the LinearLayout
 * root. The inflate overloads funnel into bind, which looks up both buttons in turn. It then
 * either builds the object or throws a NullPointerException naming the first id it could not find.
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

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ClassConfirmationDebitViewPage2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton debitPage2BackButton;

  @NonNull
  public final RoundThemeButton debitPage2NextButton;

  private ClassConfirmationDebitViewPage2Binding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton debitPage2BackButton,
      @NonNull RoundThemeButton debitPage2NextButton) {
    this.rootView = rootView;
    this.debitPage2BackButton = debitPage2BackButton;
    this.debitPage2NextButton = debitPage2NextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassConfirmationDebitViewPage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassConfirmationDebitViewPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root comes back and the parent only supplies layout
    // parameters. If attachToParent is true while parent is null, the call fails on addView.
    View root = inflater.inflate(R.layout.class_confirmation_debit_view_page2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassConfirmationDebitViewPage2Binding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // If debitPage2BackButton is missing, the next button is never looked up, so the message names
    // the back button even when both buttons are absent.
    missingId: {
      id = R.id.debitPage2BackButton;
      RoundThemeButton debitPage2BackButton = ViewBindings.findChildViewById(rootView, id);
      if (debitPage2BackButton == null) {
        break missingId;
      }

      id = R.id.debitPage2NextButton;
      RoundThemeButton debitPage2NextButton = ViewBindings.findChildViewById(rootView, id);
      if (debitPage2NextButton == null) {
        break missingId;
      }

      // A root that is a ViewGroup but not a LinearLayout gets past both lookups and then fails on
      // this cast with ClassCastException.
      return new ClassConfirmationDebitViewPage2Binding((LinearLayout) rootView,
          debitPage2BackButton, debitPage2NextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
