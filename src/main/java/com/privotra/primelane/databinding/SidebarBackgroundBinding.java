/*
 * Wraps the root LinearLayout of the sidebar_background layout, which has no child views to look
 * up. Both inflate overloads produce the view and pass it to bind, which rejects null and casts;
 * getRoot then returns that same view.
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

public final class SidebarBackgroundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SidebarBackgroundBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidebarBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params while the view stays detached. It is added below only
    // when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sidebar_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarBackgroundBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException unless the layout's root is a LinearLayout.
    return new SidebarBackgroundBinding((LinearLayout) rootView);
  }
}
