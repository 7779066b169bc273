/*
 * Binds the gray_text_view layout, whose root is itself a TextView, so the binding has no child
 * fields and getRoot returns that TextView. The inflate overloads pass the parent only for
 * LayoutParams and call addView when attaching, then hand the root to bind.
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

public final class GrayTextViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private GrayTextViewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GrayTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GrayTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gray_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GrayTextViewBinding bind(@NonNull View rootView) {
    // Casting null to TextView succeeds, so this check is what stops bind from building a binding
    // around a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new GrayTextViewBinding((TextView) rootView);
  }
}
