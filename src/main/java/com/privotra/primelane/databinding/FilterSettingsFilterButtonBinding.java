/*
 * Holds typed references to the views of the filter_settings_filter_button layout, which is a
 * CardView root holding a title TextView. Callers either inflate the layout, which passes the new
 * view to bind, or call bind on an existing view. bind casts the root, finds the title child by
 * ID, and builds an immutable holder.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class FilterSettingsFilterButtonBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This is the same object as rootView, because bind passes the cast root for both parameters.
   */
  @NonNull
  public final CardView filterButtonLayout;

  @NonNull
  public final TextView filterButtonTitleLabel;

  private FilterSettingsFilterButtonBinding(@NonNull CardView rootView,
      @NonNull CardView filterButtonLayout, @NonNull TextView filterButtonTitleLabel) {
    this.rootView = rootView;
    this.filterButtonLayout = filterButtonLayout;
    this.filterButtonTitleLabel = filterButtonTitleLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSettingsFilterButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterSettingsFilterButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // without adding the view. The addView call below does the attaching, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.filter_settings_filter_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterSettingsFilterButtonBinding bind(@NonNull View rootView) {
    // This throws ClassCastException if the given view is not a CardView, before any child lookup
    // runs.
    CardView filterButtonLayout = (CardView) rootView;

    int id;
    // id is set before the lookup, so after a break it holds the ID that was not found, and the
    // message can name that resource.
    missingId: {
      id = R.id.filterButtonTitleLabel;
      TextView filterButtonTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonTitleLabel == null) {
        break missingId;
      }

      return new FilterSettingsFilterButtonBinding((CardView) rootView, filterButtonLayout,
          filterButtonTitleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
