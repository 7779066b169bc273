/*
 * Wraps the filter button layout, whose LinearLayout root also serves as centreCardLayout and
 * holds a single required title label. inflate delegates to bind, which finds that label and
 * builds the binding, or throws naming the label's id.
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

public final class WexerFilterButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, not a separate child; it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout centreCardLayout;

  @NonNull
  public final TextView filterButtonTitleLabel;

  private WexerFilterButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout centreCardLayout, @NonNull TextView filterButtonTitleLabel) {
    this.rootView = rootView;
    this.centreCardLayout = centreCardLayout;
    this.filterButtonTitleLabel = filterButtonTitleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WexerFilterButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WexerFilterButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root is returned; it is attached afterwards only when
    // requested.
    View root = inflater.inflate(R.layout.wexer_filter_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WexerFilterButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Set before any lookup, so its ClassCastException on a non-LinearLayout root comes before
      // the missing-label check.
      LinearLayout centreCardLayout = (LinearLayout) rootView;

      // This is the only lookup, so a break always reports filterButtonTitleLabel.
      id = R.id.filterButtonTitleLabel;
      TextView filterButtonTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonTitleLabel == null) {
        break missingId;
      }

      return new WexerFilterButtonBinding((LinearLayout) rootView, centreCardLayout,
          filterButtonTitleLabel);
    }
    // Resolves the integer id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
