/*
 * Turns the dialog_class_booking_details layout into an object with typed references to its two
 * buttons, three text labels and scroll view. Callers get it through either inflate overload,
 * which inflates the layout and hands the root to bind, or call bind directly on a root they
 * already hold. bind checks the six views in a fixed order and throws at the first missing one, so
 * every public field is non-null once construction succeeds.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class DialogClassBookingDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton bookButton;

  @NonNull
  public final RoundThemeButton cancelButton;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final ScrollView detailScrollView;

  @NonNull
  public final TextView instructionLabel;

  @NonNull
  public final TextView nameLabel;

  /**
   * Private, so instances come only from bind, which passes only views it has found.
   */
  private DialogClassBookingDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton bookButton, @NonNull RoundThemeButton cancelButton,
      @NonNull TextView descriptionLabel, @NonNull ScrollView detailScrollView,
      @NonNull TextView instructionLabel, @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.bookButton = bookButton;
    this.cancelButton = cancelButton;
    this.descriptionLabel = descriptionLabel;
    this.detailScrollView = detailScrollView;
    this.instructionLabel = instructionLabel;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClassBookingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for callers that place the root themselves; nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClassBookingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, and parent is used only for layout
    // parameters. A null parent with attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_class_booking_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClassBookingDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, and that order decides which view the error
      // reports when several are absent. If both cancelButton and nameLabel are missing, only
      // cancelButton is named.
      id = R.id.bookButton;
      RoundThemeButton bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.detailScrollView;
      ScrollView detailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailScrollView == null) {
        break missingId;
      }

      id = R.id.instructionLabel;
      TextView instructionLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionLabel == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast requires the root to be a
      // LinearLayout; otherwise it throws ClassCastException.
      return new DialogClassBookingDetailsBinding((LinearLayout) rootView, bookButton, cancelButton,
          descriptionLabel, detailScrollView, instructionLabel, nameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
