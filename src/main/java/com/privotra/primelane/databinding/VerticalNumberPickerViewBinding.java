/*
 * Binds the vertical_number_picker_view layout: a LinearLayout root holding decrement and
 * increment buttons and an editable display. Inflation always ends in bind. bind finds the three
 * children by id and throws, naming the first one absent, rather than return a partial binding.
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

public final class VerticalNumberPickerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button decrement;

  /**
   * The layout's view with this id must be an EditText or a subclass; otherwise the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditText display;

  @NonNull
  public final Button increment;

  private VerticalNumberPickerViewBinding(@NonNull LinearLayout rootView,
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
  public static VerticalNumberPickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalNumberPickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only, and a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.vertical_number_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalNumberPickerViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failure reports the missing one.
    int id;
    // The lookup order decrement, display, increment decides which id is reported. A layout
    // lacking both display and increment names display.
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

      // The root cast assumes the layout's root is a LinearLayout.
      return new VerticalNumberPickerViewBinding((LinearLayout) rootView, decrement, display,
          increment);
    }
    // Turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
