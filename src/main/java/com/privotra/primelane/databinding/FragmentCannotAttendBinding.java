/*
 * Binds the cannot-attend layout, whose root is a LinearLayout, to typed fields for its two
 * buttons, note field, two labels and top bar. inflate reads R.layout.fragment_cannot_attend and
 * delegates to bind. bind resolves the six children by id one after another and throws on the
 * first that is missing. That makes the binding all-or-nothing.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class FragmentCannotAttendBinding implements ViewBinding {
  /**
   * Unlike the list layouts, this root is a LinearLayout; bind's cast requires that top-level
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton cancelButton;

  /**
   * Typed as AppCompatEditText, so the view with this id must be that class or a subclass.
   */
  @NonNull
  public final AppCompatEditText noteField;

  @NonNull
  public final RoundThemeButton saveButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView warningLabel;

  private FragmentCannotAttendBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton cancelButton, @NonNull AppCompatEditText noteField,
      @NonNull RoundThemeButton saveButton, @NonNull TextView titleLabel,
      @NonNull RelativeLayout topBar, @NonNull TextView warningLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.noteField = noteField;
    this.saveButton = saveButton;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
    this.warningLabel = warningLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCannotAttendBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCannotAttendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true the root is added afterwards, so the
    // method still returns a binding for the root and not the parent, and parent must not be null
    // in that case.
    View root = inflater.inflate(R.layout.fragment_cannot_attend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCannotAttendBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order of checks: cancelButton, noteField, saveButton, titleLabel, topBar, warningLabel. The
    // first null stops the sequence, so a layout lacking both saveButton and warningLabel reports
    // saveButton.
    missingId: {
      id = R.id.cancelButton;
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.noteField;
      AppCompatEditText noteField = ViewBindings.findChildViewById(rootView, id);
      if (noteField == null) {
        break missingId;
      }

      id = R.id.saveButton;
      RoundThemeButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.warningLabel;
      TextView warningLabel = ViewBindings.findChildViewById(rootView, id);
      if (warningLabel == null) {
        break missingId;
      }

      // All lookups passed, so every public field below is non-null.
      return new FragmentCannotAttendBinding((LinearLayout) rootView, cancelButton, noteField,
          saveButton, titleLabel, topBar, warningLabel);
    }
    // The message carries the resource name of the id that failed, not its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
