/*
 * Binds the dialog_level_confirmation layout to typed fields: four ImageView buttons, a level
 * image, two labels and two inner layouts, plus the root itself exposed as dialogLayout. Either
 * inflate overload inflates the layout and passes its root to bind, and bind can also be used on
 * its own with a root that already exists. bind finds the child views by id in a fixed order and
 * throws NullPointerException naming the first missing one. It reuses the root view for
 * dialogLayout instead of searching for it.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class DialogLevelConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final LinearLayout confirmCancelLayout;

  @NonNull
  public final TextView descriptionLabel;

  /**
   * Refers to the same object as rootView and getRoot, not to a separate child view.
   */
  @NonNull
  public final LinearLayout dialogLayout;

  @NonNull
  public final ImageView levelImageView;

  @NonNull
  public final LinearLayout levelViewLayout;

  @NonNull
  public final ImageView noButton;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final ImageView saveButton;

  @NonNull
  public final ImageView yesButton;

  /**
   * Private; only bind creates instances, and it passes the root twice, as rootView and as
   * dialogLayout.
   */
  private DialogLevelConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancelButton, @NonNull LinearLayout confirmCancelLayout,
      @NonNull TextView descriptionLabel, @NonNull LinearLayout dialogLayout,
      @NonNull ImageView levelImageView, @NonNull LinearLayout levelViewLayout,
      @NonNull ImageView noButton, @NonNull TextView programLabel, @NonNull ImageView saveButton,
      @NonNull ImageView yesButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmCancelLayout = confirmCancelLayout;
    this.descriptionLabel = descriptionLabel;
    this.dialogLayout = dialogLayout;
    this.levelImageView = levelImageView;
    this.levelViewLayout = levelViewLayout;
    this.noButton = noButton;
    this.programLabel = programLabel;
    this.saveButton = saveButton;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLevelConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLevelConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled by addView below, never by the inflater, so attachToParent true with a
    // null parent ends in NullPointerException.
    View root = inflater.inflate(R.layout.dialog_level_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLevelConfirmationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Views are checked in alphabetical order of id name, which decides which absent view gets
      // reported.
      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmCancelLayout;
      LinearLayout confirmCancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmCancelLayout == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      // There is no lookup here: dialogLayout is the root itself, cast and reused. id keeps
      // descriptionLabel's value because nothing can fail at this step. The cast runs before the
      // remaining lookups, so a root that is not a LinearLayout, with the first three views
      // present, throws ClassCastException before levelImageView is checked.
      LinearLayout dialogLayout = (LinearLayout) rootView;

      id = R.id.levelImageView;
      ImageView levelImageView = ViewBindings.findChildViewById(rootView, id);
      if (levelImageView == null) {
        break missingId;
      }

      id = R.id.levelViewLayout;
      LinearLayout levelViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (levelViewLayout == null) {
        break missingId;
      }

      id = R.id.noButton;
      ImageView noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.saveButton;
      ImageView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.yesButton;
      ImageView yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      return new DialogLevelConfirmationBinding((LinearLayout) rootView, cancelButton,
          confirmCancelLayout, descriptionLabel, dialogLayout, levelImageView, levelViewLayout,
          noButton, programLabel, saveButton, yesButton);
    }
    // For example, with cancelButton through descriptionLabel found and levelViewLayout missing,
    // id is R.id.levelViewLayout and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
