/*
 * Binds a section header layout that has no child views to look up, so the holder only wraps the
 * root LinearLayout returned by getRoot.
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

public final class ChildSquadClassSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ChildSquadClassSectionHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildSquadClassSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildSquadClassSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; when attachToParent is true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.child_squad_class_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildSquadClassSectionHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing here would dereference rootView, and casting null succeeds.
    // This check stops a binding with a null root from being built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ChildSquadClassSectionHeaderBinding((LinearLayout) rootView);
  }
}
