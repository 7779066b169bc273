/*
 * Binds the debit_summary_item_view layout, exposing thirteen child views: three LinearLayout
 * containers and ten TextViews. Callers use inflate to build the layout, or bind on an existing
 * root. Both end in bind, which must find all thirteen children before it creates the binding.
 * Lookups run in alphabetical order of the field names, and the first one that returns null stops
 * the sequence and becomes the id reported in the NullPointerException. The fields are public and
 * final, so callers read them directly and they never change after construction.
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

public final class DebitSummaryItemViewBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot; the thirteen public fields are views found
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView amountLabel;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView centreProgramLabel;

  @NonNull
  public final TextView classTimeLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final TextView promoCodeLabel;

  @NonNull
  public final TextView promoNoteLabel;

  @NonNull
  public final LinearLayout promoOfferLayout;

  @NonNull
  public final TextView studentLevelLabel;

  @NonNull
  public final TextView studentNameLabel;

  /**
   * The argument order must match the call in bind exactly. Ten parameters are TextViews, so
   * swapping two would still compile but wire the wrong labels to the fields.
   */
  private DebitSummaryItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityLabel, @NonNull TextView amountLabel,
      @NonNull LinearLayout bodyLayout, @NonNull TextView centreProgramLabel,
      @NonNull TextView classTimeLabel, @NonNull TextView descriptionLabel,
      @NonNull LinearLayout headerLayout, @NonNull TextView programLabel,
      @NonNull TextView promoCodeLabel, @NonNull TextView promoNoteLabel,
      @NonNull LinearLayout promoOfferLayout, @NonNull TextView studentLevelLabel,
      @NonNull TextView studentNameLabel) {
    this.rootView = rootView;
    this.activityLabel = activityLabel;
    this.amountLabel = amountLabel;
    this.bodyLayout = bodyLayout;
    this.centreProgramLabel = centreProgramLabel;
    this.classTimeLabel = classTimeLabel;
    this.descriptionLabel = descriptionLabel;
    this.headerLayout = headerLayout;
    this.programLabel = programLabel;
    this.promoCodeLabel = promoCodeLabel;
    this.promoNoteLabel = promoNoteLabel;
    this.promoOfferLayout = promoOfferLayout;
    this.studentLevelLabel = studentLevelLabel;
    this.studentNameLabel = studentNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebitSummaryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebitSummaryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; whether the view joins the parent is decided by
    // the next step.
    View root = inflater.inflate(R.layout.debit_summary_item_view, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebitSummaryItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each step overwrites id before its lookup, so on a break id names the view that failed. For
    // instance, a layout lacking classTimeLabel throws after four successful lookups, with id set
    // to R.id.classTimeLabel.
    missingId: {
      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.amountLabel;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      // Containers are looked up the same way as labels, and a missing LinearLayout is as fatal as
      // a missing TextView.
      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.centreProgramLabel;
      TextView centreProgramLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreProgramLabel == null) {
        break missingId;
      }

      id = R.id.classTimeLabel;
      TextView classTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (classTimeLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.promoCodeLabel;
      TextView promoCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeLabel == null) {
        break missingId;
      }

      id = R.id.promoNoteLabel;
      TextView promoNoteLabel = ViewBindings.findChildViewById(rootView, id);
      if (promoNoteLabel == null) {
        break missingId;
      }

      id = R.id.promoOfferLayout;
      LinearLayout promoOfferLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoOfferLayout == null) {
        break missingId;
      }

      id = R.id.studentLevelLabel;
      TextView studentLevelLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentLevelLabel == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DebitSummaryItemViewBinding((LinearLayout) rootView, activityLabel, amountLabel,
          bodyLayout, centreProgramLabel, classTimeLabel, descriptionLabel, headerLayout,
          programLabel, promoCodeLabel, promoNoteLabel, promoOfferLayout, studentLevelLabel,
          studentNameLabel);
    }
    // Reached only through a break, since the return above leaves the method on success.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
