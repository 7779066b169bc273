/*
 * Wraps the dialog_add_relative layout and keeps only its LinearLayout root, since no child views
 * are exposed. Both inflate overloads end in bind, which rejects a null root and casts the rest.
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

public final class DialogAddRelativeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogAddRelativeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddRelativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddRelativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used for layout params. attachToParent true then requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_add_relative, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddRelativeBinding bind(@NonNull View rootView) {
    // This explicit check gives a NullPointerException that names rootView. Beyond it, the cast
    // below is the only requirement, and it fails for a root that is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogAddRelativeBinding((LinearLayout) rootView);
  }
}
