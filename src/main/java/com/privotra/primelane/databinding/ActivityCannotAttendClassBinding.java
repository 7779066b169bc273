/*
 * Wraps the cannot-attend-class layout, whose root is a LinearLayout with no children referenced
 * by id. bind does no child lookups; it only checks the root for null and casts it.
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

public final class ActivityCannotAttendClassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityCannotAttendClassBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCannotAttendClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCannotAttendClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cannot_attend_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Unlike layouts with required children, bind here cannot fail for a missing child, only for a
    // null or wrongly typed root.
    return bind(root);
  }

  @NonNull
  public static ActivityCannotAttendClassBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message "rootView" before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new ActivityCannotAttendClassBinding((LinearLayout) rootView);
  }
}
