/*
 * Holds typed references to the thirteen required child views of the
 * class_booking_summary_item_view layout, whose root is a LinearLayout. Both inflate methods build
 * the view tree and pass it to bind. bind looks up each child by id and creates the binding only
 * when every one is found. All fields are final and set once in the private constructor, so a
 * binding stays tied to one view tree, and callers reach its root through getRoot.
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

public final class ClassBookingSummaryItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is a descendant of rootView found by the id of the same name, and none is
   * null once a binding exists, because bind throws instead of returning a partial one.
   */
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
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ClassBookingSummaryItemViewBinding(@NonNull LinearLayout rootView,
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

  /**
   * Returns the same view that was passed to bind, typed as LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container supplies layout params for the root, and the caller
   * must add the returned root to a view hierarchy itself.
   */
  @NonNull
  public static ClassBookingSummaryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent, the inflater uses it to build layout params for the root. For example,
   * inflate(inflater, list, false) returns a detached row sized for list, while passing true also
   * appends the row as list's last child.
   */
  @NonNull
  public static ClassBookingSummaryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens in one place below and the
    // root returned here is always the layout's own root.
    View root = inflater.inflate(R.layout.class_booking_summary_item_view, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in a fixed order and reports only the first missing one. A layout lacking
   * both amountLabel and programLabel fails naming amountLabel, because amountLabel is checked
   * first.
   */
  @NonNull
  public static ClassBookingSummaryItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each step stores its id before searching, so after a break the id variable still names the
    // view that failed.
    missingId: {
      id = R.id.activityLabel;
      // The lookup searches below rootView and returns null when no descendant has the id. Its
      // result is cast to the declared type, so a view of another class under this id throws
      // ClassCastException here rather than reaching the null check.
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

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

      // Reached only when all thirteen lookups succeed. The cast also requires the root itself to
      // be a LinearLayout.
      return new ClassBookingSummaryItemViewBinding((LinearLayout) rootView, activityLabel,
          amountLabel, bodyLayout, centreProgramLabel, classTimeLabel, descriptionLabel,
          headerLayout, programLabel, promoCodeLabel, promoNoteLabel, promoOfferLayout,
          studentLevelLabel, studentNameLabel);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying that name, never as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
