/*
 * Binds the 13 child views of the activity_class_list layout, under a LinearLayout root, to typed
 * public fields. inflate builds the tree, optionally adds it to a parent, and then calls bind.
 * bind resolves each id under the root in a fixed order and either returns a fully populated
 * binding or throws, naming the first id not found. The fields are final, so a binding stays tied
 * to the tree it was built from.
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

public final class ActivityClassListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to LinearLayout, so a layout with another
   * root type cannot be bound.
   */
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
   * Declared as the custom LabelSpinner, unlike the two plain Spinner fields. The view under this
   * id must be that class, or the typed assignment in bind throws ClassCastException.
   */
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
   * Private, so instances come only from bind, which guarantees every argument is non-null.
   */
  private ActivityClassListBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowImageView,
      @NonNull CheckBox availableClassCheckBox, @NonNull ImageView calenderImg,
      @NonNull TextView centreLabel, @NonNull LinearLayout centreLabelLayout,
      @NonNull ImageView centreLocationMark, @NonNull LabelSpinner classStaffSpinner,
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
  public static ActivityClassListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivityClassListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still lets the inflater create layout params
    // suited to parent for the root; the add, if any, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_class_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // Each step first stores the id, so that when the lookup returns null and the block is left,
      // id identifies that view for the error message.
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

      id = R.id.classStaffSpinner;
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

      // R.id.listView is the same constant used by the gallery layout's binding. Each bind
      // searches only under its own root, so the shared id name across layouts does not clash.
      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // All 13 lookups succeeded, so the root is cast and the binding built; any other outcome
      // leaves the block early.
      return new ActivityClassListBinding((LinearLayout) rootView, arrowImageView,
          availableClassCheckBox, calenderImg, centreLabel, centreLabelLayout, centreLocationMark,
          classStaffSpinner, classTypeArrowImageView, classTypeLabel, classTypeSpinner, dateLabel,
          dateSpinner, listView);
    }
    // Builds the message from the resource name, for example one ending in :id/dateSpinner if that
    // view was the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
