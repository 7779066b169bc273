/*
 * Binds progress_done_toast, a layout whose LinearLayout root exposes no child views by id, so the
 * binding holds only the root. bind does a null check and a cast, and a root of another type
 * throws ClassCastException there.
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

public final class ProgressDoneToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ProgressDoneToastBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDoneToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDoneToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides layout params; if attachToParent is true,
    // parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.progress_done_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDoneToastBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProgressDoneToastBinding((LinearLayout) rootView);
  }
}
