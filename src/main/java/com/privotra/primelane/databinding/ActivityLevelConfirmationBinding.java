/*
 * Holds typed references to the views of the level confirmation layout: a button, two text views,
 * a divider and an image under a RelativeLayout root. Both inflate overloads end in bind, and
 * callers that already have the inflated view can call bind directly. bind looks up each required
 * child by id and either builds the holder or throws, so an instance never carries a null field.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityLevelConfirmationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button bookClassButton;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView levelImageView;

  @NonNull
  public final TextView programLabel;

  /**
   * Private so that bind is the only caller, and bind reaches it only after every lookup has
   * succeeded.
   */
  private ActivityLevelConfirmationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button bookClassButton, @NonNull TextView descriptionLabel, @NonNull View divider,
      @NonNull ImageView levelImageView, @NonNull TextView programLabel) {
    this.rootView = rootView;
    this.bookClassButton = bookClassButton;
    this.descriptionLabel = descriptionLabel;
    this.divider = divider;
    this.levelImageView = levelImageView;
    this.programLabel = programLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLevelConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLevelConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: a given parent only supplies layout parameters for the
    // root, and attaching happens by hand below. Passing attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_level_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLevelConfirmationBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first missing view. For
    // example, a layout without descriptionLabel stops at the second check, and the last three
    // lookups never run.
    missingId: {
      id = R.id.book_class_button;
      Button bookClassButton = ViewBindings.findChildViewById(rootView, id);
      if (bookClassButton == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.levelImageView;
      ImageView levelImageView = ViewBindings.findChildViewById(rootView, id);
      if (levelImageView == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is the layout's RelativeLayout root; any other
      // root type throws ClassCastException even when every child was found.
      return new ActivityLevelConfirmationBinding((RelativeLayout) rootView, bookClassButton,
          descriptionLabel, divider, levelImageView, programLabel);
    }
    // getResourceName turns the int id into its package:id/name form so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
