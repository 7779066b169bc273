/*
 * Turns the horizontal_number_picker_view layout into an object with typed references to its two
 * buttons and one text field. Either inflate method builds the layout and passes its root to bind.
 * bind looks up each child by id and, if all are found, builds the binding; otherwise it throws an
 * exception naming the first id it could not find. The root must be a LinearLayout because bind
 * casts it to one.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class HorizontalNumberPickerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button decrement;

  @NonNull
  public final EditText display;

  @NonNull
  public final Button increment;

  /**
   * Private, so every instance is built by bind, which has already checked that each view was
   * found.
   */
  private HorizontalNumberPickerViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button decrement, @NonNull EditText display, @NonNull Button increment) {
    this.rootView = rootView;
    this.decrement = decrement;
    this.display = display;
    this.increment = increment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalNumberPickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalNumberPickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but the attach flag is false, so the parent only supplies layout
    // parameters; attaching happens below. Passing true needs a non-null parent, because addView
    // is called on it.
    View root = inflater.inflate(R.layout.horizontal_number_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalNumberPickerViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so at a break id holds the id of the view that was
    // missing.
    missingId: {
      id = R.id.decrement;
      Button decrement = ViewBindings.findChildViewById(rootView, id);
      if (decrement == null) {
        break missingId;
      }

      id = R.id.display;
      EditText display = ViewBindings.findChildViewById(rootView, id);
      if (display == null) {
        break missingId;
      }

      id = R.id.increment;
      Button increment = ViewBindings.findChildViewById(rootView, id);
      if (increment == null) {
        break missingId;
      }

      return new HorizontalNumberPickerViewBinding((LinearLayout) rootView, decrement, display,
          increment);
    }
    // For example, if decrement is found but display is not, id still holds R.id.display, so the
    // message ends with that resource's name in package:id/display form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
