/*
 * Binds the filter_setting_item_view layout, whose LinearLayout root doubles as the bodyLayout
 * field. Beneath it sit a name label, an ImageView arrow and a selected-option label. The inflate
 * overloads delegate to bind. bind casts the root first, then finds the three children by id, and
 * throws with the first missing id's resource name if any of them is absent.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class FilterSettingItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as getRoot(), since bind assigns it from rootView.
   */
  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView selectedOptionLabel;

  private FilterSettingItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull TextView nameLabel, @NonNull ImageView rightArrow,
      @NonNull TextView selectedOptionLabel) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.nameLabel = nameLabel;
    this.rightArrow = rightArrow;
    this.selectedOptionLabel = selectedOptionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSettingItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so bind receives the layout root. When
   * attachToParent is true, parent must be non-null for addView.
   */
  @NonNull
  public static FilterSettingItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_setting_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Three ids are checked in the order nameLabel, right_arrow, selectedOptionLabel. The root needs
   * no id because it is the argument itself.
   */
  @NonNull
  public static FilterSettingItemViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any id is assigned. A root that is not a LinearLayout therefore
      // throws ClassCastException, never the missing-view error.
      LinearLayout bodyLayout = (LinearLayout) rootView;

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // The id is snake_case while the field is camelCase, so searching the layout for the field
      // name will not find this view.
      id = R.id.right_arrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.selectedOptionLabel;
      TextView selectedOptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectedOptionLabel == null) {
        break missingId;
      }

      return new FilterSettingItemViewBinding((LinearLayout) rootView, bodyLayout, nameLabel,
          rightArrow, selectedOptionLabel);
    }
    // A break can only follow one of the three child lookups, so id is always assigned when this
    // line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
