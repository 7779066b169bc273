/*
 * Binds the filter_setting_selection_list_item_view layout, whose LinearLayout root also serves as
 * bodyLayout. Beneath it are a tick ImageView and two TextView labels. The inflate overloads
 * delegate to bind, which casts the root and then finds the three children by id. The field names
 * match the grid variant, but here bodyLayout is the root rather than a separate descendant.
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

public final class FilterSettingSelectionListItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as getRoot(), because bind assigns it from rootView.
   */
  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final ImageView tickIconView;

  @NonNull
  public final TextView unitLabel;

  @NonNull
  public final TextView valueLabel;

  private FilterSettingSelectionListItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull ImageView tickIconView,
      @NonNull TextView unitLabel, @NonNull TextView valueLabel) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.tickIconView = tickIconView;
    this.unitLabel = unitLabel;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSettingSelectionListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach, so bind gets the LinearLayout root rather than parent.
   * attachToParent set to true requires a non-null parent for addView.
   */
  @NonNull
  public static FilterSettingSelectionListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_setting_selection_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only tickIconView, unitLabel and valueLabel can be reported missing, in that order of
   * checking.
   */
  @NonNull
  public static FilterSettingSelectionListItemViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // The cast happens before any id is set. A root of another type throws ClassCastException
      // instead of the missing-view error.
      LinearLayout bodyLayout = (LinearLayout) rootView;

      id = R.id.tickIconView;
      ImageView tickIconView = ViewBindings.findChildViewById(rootView, id);
      if (tickIconView == null) {
        break missingId;
      }

      id = R.id.unitLabel;
      TextView unitLabel = ViewBindings.findChildViewById(rootView, id);
      if (unitLabel == null) {
        break missingId;
      }

      id = R.id.valueLabel;
      TextView valueLabel = ViewBindings.findChildViewById(rootView, id);
      if (valueLabel == null) {
        break missingId;
      }

      return new FilterSettingSelectionListItemViewBinding((LinearLayout) rootView, bodyLayout,
          tickIconView, unitLabel, valueLabel);
    }
    // id is always assigned here, because each break follows one of the three child lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
