/*
 * Binds a layout consisting of a single TextView root with no children, so bind only null-checks
 * and casts the root instead of looking up any IDs.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privotra.primelane.R;

public final class PathwaysLevelItemTitleLabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private PathwaysLevelItemTitleLabelBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PathwaysLevelItemTitleLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PathwaysLevelItemTitleLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pathways_level_item_title_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PathwaysLevelItemTitleLabelBinding bind(@NonNull View rootView) {
    // With no children to look up there is no missing-ID path, so this explicit check is the only
    // validation; a null view gives a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the view passed in is not a TextView.
    return new PathwaysLevelItemTitleLabelBinding((TextView) rootView);
  }
}
