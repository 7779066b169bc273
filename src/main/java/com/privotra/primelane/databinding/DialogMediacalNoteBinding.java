/*
 * Binds a dialog layout rooted in a ScrollView to a LinearLayout content container and four text
 * labels, arranged as title and body pairs. Both inflate overloads end in bind, which finds each
 * child by ID beneath the root. If a child is missing, bind throws NullPointerException naming the
 * first ID not found, so a constructed instance never holds a null view. The one-argument inflate
 * inflates without a parent and without attaching.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class DialogMediacalNoteBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView medicalLabel;

  @NonNull
  public final TextView medicalTitleLabel;

  @NonNull
  public final TextView treatmentLabel;

  @NonNull
  public final TextView treatmentTitleLabel;

  /**
   * Only bind calls this, and only after all five children have been found.
   */
  private DialogMediacalNoteBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView medicalLabel,
      @NonNull TextView medicalTitleLabel, @NonNull TextView treatmentLabel,
      @NonNull TextView treatmentTitleLabel) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.medicalLabel = medicalLabel;
    this.medicalTitleLabel = medicalTitleLabel;
    this.treatmentLabel = treatmentLabel;
    this.treatmentTitleLabel = treatmentTitleLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMediacalNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMediacalNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root's layout params for it while attach stays
    // false. Attaching, when asked for, is done separately by addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_mediacal_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMediacalNoteBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // Checks run in field order and id is overwritten before each lookup. After a break, id
    // therefore names the view that was missing, and getResourceName turns it into a readable name
    // for the message.
    missingId: {
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.medicalLabel;
      TextView medicalLabel = ViewBindings.findChildViewById(rootView, id);
      if (medicalLabel == null) {
        break missingId;
      }

      id = R.id.medicalTitleLabel;
      TextView medicalTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (medicalTitleLabel == null) {
        break missingId;
      }

      id = R.id.treatmentLabel;
      TextView treatmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (treatmentLabel == null) {
        break missingId;
      }

      id = R.id.treatmentTitleLabel;
      TextView treatmentTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (treatmentTitleLabel == null) {
        break missingId;
      }

      // rootView is cast to ScrollView, so binding a view of another type throws
      // ClassCastException.
      return new DialogMediacalNoteBinding((ScrollView) rootView, contentLayout, medicalLabel,
          medicalTitleLabel, treatmentLabel, treatmentTitleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
