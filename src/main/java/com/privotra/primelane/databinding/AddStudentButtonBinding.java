/*
 * Wraps the add_student_button layout, whose whole tree is a single TextView, so the binding has
 * no child fields and its root is the button itself; bind only checks for null and casts.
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

public final class AddStudentButtonBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private AddStudentButtonBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddStudentButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddStudentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_student_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddStudentButtonBinding bind(@NonNull View rootView) {
    // There are no child lookups and so no resource ID to report, so a null root is rejected with
    // the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AddStudentButtonBinding((TextView) rootView);
  }
}
