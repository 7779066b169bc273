/*
 * Binds the change-class activity layout to a holder of typed view references, including one
 * nested holder for an included class item layout. inflate inflates the layout, optionally
 * attaches it, and hands the root to bind. bind looks up fourteen children in a fixed order. For
 * the include it wraps the found view by calling ClassItemViewBinding.bind, and it stops at the
 * first missing id with a NullPointerException naming it. The result is immutable, and getRoot
 * returns the top LinearLayout.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

/**
 * Fields are final and set only by the private constructor, which bind calls only after every
 * lookup succeeded, so none of them is null.
 */
public final class ActivityChangeClassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final CheckBox availableClassCheckBox;

  @NonNull
  public final ImageView calenderImg;

  @NonNull
  public final TextView centreLabel;

  @NonNull
  public final LinearLayout centreLabelLayout;

  @NonNull
  public final ImageView centreLocationMark;

  /**
   * Typed as a nested binding rather than a View, so callers reach the included layout's children
   * through this object instead of looking them up again.
   */
  @NonNull
  public final ClassItemViewBinding classItemView;

  @NonNull
  public final LabelSpinner classStaffSpinner;

  @NonNull
  public final ImageView classTypeArrowImageView;

  @NonNull
  public final TextView classTypeLabel;

  @NonNull
  public final Spinner classTypeSpinner;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final Spinner dateSpinner;

  @NonNull
  public final ExpandableListView listView;

  /**
   * Receives the nested binding already built, not the raw included view, so the holder never
   * exposes that include as a plain View.
   */
  private ActivityChangeClassBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowImageView, @NonNull CheckBox availableClassCheckBox,
      @NonNull ImageView calenderImg, @NonNull TextView centreLabel,
      @NonNull LinearLayout centreLabelLayout, @NonNull ImageView centreLocationMark,
      @NonNull ClassItemViewBinding classItemView, @NonNull LabelSpinner classStaffSpinner,
      @NonNull ImageView classTypeArrowImageView, @NonNull TextView classTypeLabel,
      @NonNull Spinner classTypeSpinner, @NonNull TextView dateLabel, @NonNull Spinner dateSpinner,
      @NonNull ExpandableListView listView) {
    this.rootView = rootView;
    this.arrowImageView = arrowImageView;
    this.availableClassCheckBox = availableClassCheckBox;
    this.calenderImg = calenderImg;
    this.centreLabel = centreLabel;
    this.centreLabelLayout = centreLabelLayout;
    this.centreLocationMark = centreLocationMark;
    this.classItemView = classItemView;
    this.classStaffSpinner = classStaffSpinner;
    this.classTypeArrowImageView = classTypeArrowImageView;
    this.classTypeLabel = classTypeLabel;
    this.classTypeSpinner = classTypeSpinner;
    this.dateLabel = dateLabel;
    this.dateSpinner = dateSpinner;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching happens separately below so
    // bind receives the inflated root.
    View root = inflater.inflate(R.layout.activity_change_class, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeClassBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so a break leaves id holding the failing view's id
    // and skips every later step.
    missingId: {
      id = R.id.arrowImageView;
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.availableClassCheckBox;
      CheckBox availableClassCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (availableClassCheckBox == null) {
        break missingId;
      }

      id = R.id.calenderImg;
      ImageView calenderImg = ViewBindings.findChildViewById(rootView, id);
      if (calenderImg == null) {
        break missingId;
      }

      id = R.id.centreLabel;
      TextView centreLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreLabel == null) {
        break missingId;
      }

      id = R.id.centreLabelLayout;
      LinearLayout centreLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (centreLabelLayout == null) {
        break missingId;
      }

      id = R.id.centreLocationMark;
      ImageView centreLocationMark = ViewBindings.findChildViewById(rootView, id);
      if (centreLocationMark == null) {
        break missingId;
      }

      // The include is located like any other child, by the id given to it in this layout, and
      // only its presence is checked here.
      id = R.id.class_item_view;
      View classItemView = ViewBindings.findChildViewById(rootView, id);
      if (classItemView == null) {
        break missingId;
      }
      // Anything ClassItemViewBinding.bind throws leaves this method unchanged, since no catch
      // surrounds it; if a later lookup here fails, the nested binding built on this line is
      // dropped.
      ClassItemViewBinding binding_classItemView = ClassItemViewBinding.bind(classItemView);

      id = R.id.classStaffSpinner;
      // LabelSpinner is found and checked the same way as the platform widgets; only its declared
      // type differs.
      LabelSpinner classStaffSpinner = ViewBindings.findChildViewById(rootView, id);
      if (classStaffSpinner == null) {
        break missingId;
      }

      id = R.id.classTypeArrowImageView;
      ImageView classTypeArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (classTypeArrowImageView == null) {
        break missingId;
      }

      id = R.id.classTypeLabel;
      TextView classTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (classTypeLabel == null) {
        break missingId;
      }

      id = R.id.classTypeSpinner;
      Spinner classTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (classTypeSpinner == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.dateSpinner;
      Spinner dateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (dateSpinner == null) {
        break missingId;
      }

      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException after all
      // lookups passed.
      return new ActivityChangeClassBinding((LinearLayout) rootView, arrowImageView,
          availableClassCheckBox, calenderImg, centreLabel, centreLabelLayout, centreLocationMark,
          binding_classItemView, classStaffSpinner, classTypeArrowImageView, classTypeLabel,
          classTypeSpinner, dateLabel, dateSpinner, listView);
    }
    // getResourceName converts the stored id to its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
