/*
 * Binds the debit_summary_item_view_annually layout, giving typed access to its amount, program
 * and student-name labels under a LinearLayout root. inflate creates the view tree and defers to
 * bind, so the checks in bind run for inflated and existing views alike. bind looks up the three
 * labels in a fixed order and throws a NullPointerException naming the first missing id. A
 * returned binding therefore holds all three.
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

public final class DebitSummaryItemViewAnnuallyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountLabel;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final TextView studentNameLabel;

  private DebitSummaryItemViewAnnuallyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountLabel, @NonNull TextView programLabel,
      @NonNull TextView studentNameLabel) {
    this.rootView = rootView;
    this.amountLabel = amountLabel;
    this.programLabel = programLabel;
    this.studentNameLabel = studentNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebitSummaryItemViewAnnuallyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebitSummaryItemViewAnnuallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is a separate step, so the call works
    // with a null parent when attachToParent is false.
    View root = inflater.inflate(R.layout.debit_summary_item_view_annually, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebitSummaryItemViewAnnuallyBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The order of checks decides the message: if programLabel and studentNameLabel are both
    // absent, the exception names programLabel.
    missingId: {
      id = R.id.amountLabel;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // Casting requires the root passed to bind to be a LinearLayout.
      return new DebitSummaryItemViewAnnuallyBinding((LinearLayout) rootView, amountLabel,
          programLabel, studentNameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
