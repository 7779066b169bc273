/*
 * Binds the filter_setting_selection_grid_item_view layout under a ConstraintLayout root. Unlike
 * the list variant, bodyLayout is a RelativeLayout found by id, not the root. A CardView and two
 * TextView labels are also found by id. Both inflate overloads pass the inflated root to bind,
 * which returns a binding only when all four children exist.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class FilterSettingSelectionGridItemViewBinding implements ViewBinding {
  /**
   * Private root, typed as ConstraintLayout. getRoot returns it without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A descendant looked up by id, so it is a different view from the root.
   */
  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final CardView containerView;

  @NonNull
  public final TextView unitLabel;

  @NonNull
  public final TextView valueLabel;

  private FilterSettingSelectionGridItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bodyLayout, @NonNull CardView containerView,
      @NonNull TextView unitLabel, @NonNull TextView valueLabel) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.containerView = containerView;
    this.unitLabel = unitLabel;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSettingSelectionGridItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false so bind sees the ConstraintLayout root. A null parent
   * with attachToParent set to true makes addView throw NullPointerException.
   */
  @NonNull
  public static FilterSettingSelectionGridItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_setting_selection_grid_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks bodyLayout, containerView, unitLabel and valueLabel in that order. For example, if
   * unitLabel is the first absent view, the exception names it and valueLabel is never searched.
   */
  @NonNull
  public static FilterSettingSelectionGridItemViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bodyLayout;
      RelativeLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.containerView;
      // findChildViewById is generic, so a view with this id but of another class causes a
      // ClassCastException at this assignment rather than a null result.
      CardView containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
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

      // The root cast is the last step. A root that is not a ConstraintLayout throws
      // ClassCastException only after every child has been found.
      return new FilterSettingSelectionGridItemViewBinding((ConstraintLayout) rootView, bodyLayout,
          containerView, unitLabel, valueLabel);
    }
    // Reached only through a break, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
