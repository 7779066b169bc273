/*
 * Wraps the student-item layout so callers get its LinearLayout root and its single
 * RoundThemeButton as typed fields. The inflate methods build the view tree and pass it to bind,
 * which finds the button and either returns the wrapper or throws an exception naming the absent
 * ID.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class WorkoutSelectStudentItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton studentNameLabel;

  private WorkoutSelectStudentItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton studentNameLabel) {
    this.rootView = rootView;
    this.studentNameLabel = studentNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutSelectStudentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutSelectStudentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets the parent supply layout parameters, while attaching is done
    // by hand on the next lines, so the root is added at most once.
    View root = inflater.inflate(R.layout.workout_select_student_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutSelectStudentItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.studentNameLabel;
      RoundThemeButton studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout, and any other root type
      // fails here with a ClassCastException.
      return new WorkoutSelectStudentItemViewBinding((LinearLayout) rootView, studentNameLabel);
    }
    // This line is reached only through the break above, so id still holds the ID whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
