/*
 * Binds the activity_filter_setting_options layout, which exposes no child views, so the binding
 * only carries its LinearLayout root for getRoot. Both inflate methods inflate the layout and pass
 * its root to bind.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privotra.primelane.R;

public final class ActivityFilterSettingOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityFilterSettingOptionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterSettingOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterSettingOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view itself, so the returned view is the layout root;
    // attaching happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_filter_setting_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterSettingOptionsBinding bind(@NonNull View rootView) {
    // A cast accepts null, so without this check a null root would yield a binding whose getRoot
    // returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityFilterSettingOptionsBinding((LinearLayout) rootView);
  }
}
