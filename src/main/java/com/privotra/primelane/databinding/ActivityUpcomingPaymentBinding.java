/*
 * Binds the views of R.layout.activity_upcoming_payment to typed fields. inflate builds the view
 * tree and passes its root to bind. bind looks up five required children by id and returns a
 * binding holding them, or throws naming the first one absent. The fields are filled once, when
 * bind runs. getRoot returns the same root that was passed in, so callers show that root and then
 * reach the list, picker and placeholder views through the public fields.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivityUpcomingPaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final LabelSpinner studentSpinner;

  /**
   * Private, so every instance comes from bind with all five views already found.
   */
  private ActivityUpcomingPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listView, @NonNull LinearLayout pickerLayout,
      @NonNull TextView placeholderLabel, @NonNull LinearLayout placeholderLayout,
      @NonNull LabelSpinner studentSpinner) {
    this.rootView = rootView;
    this.listView = listView;
    this.pickerLayout = pickerLayout;
    this.placeholderLabel = placeholderLabel;
    this.placeholderLayout = placeholderLayout;
    this.studentSpinner = studentSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpcomingPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpcomingPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for parent
    // without attaching the root. Attaching is done by hand below, so attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_upcoming_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpcomingPaymentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Checks run in field-name order. If both pickerLayout and studentSpinner are absent, the
      // break happens with id still R.id.pickerLayout, and only that one is reported.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.studentSpinner;
      LabelSpinner studentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (studentSpinner == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException rather than
      // the missing-view error.
      return new ActivityUpcomingPaymentBinding((RelativeLayout) rootView, listView, pickerLayout,
          placeholderLabel, placeholderLayout, studentSpinner);
    }
    // getResourceName gives the package:type/entry form, so in the example above the message ends
    // in id/pickerLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
