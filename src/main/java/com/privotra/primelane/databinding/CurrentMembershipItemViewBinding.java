/*
 * Binds the current_membership_item_view layout, a RelativeLayout root holding three text labels,
 * a name label and a circular image. Both inflate overloads inflate the layout and then pass the
 * root to bind. bind looks up the five child views by id and stores them in public final fields. A
 * caller therefore gets either a binding whose fields are all non-null or a NullPointerException
 * that names the first missing id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds one inflated row, so a caller reaches its views through fields instead of repeated
 * findViewById calls.
 */
public final class CurrentMembershipItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final CircleImageView imageView;

  @NonNull
  public final TextView installmentLabel;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView programName;

  /**
   * The constructor is private, so every instance comes from bind after all five lookups have
   * returned non-null.
   */
  private CurrentMembershipItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull CircleImageView imageView,
      @NonNull TextView installmentLabel, @NonNull TextView name,
      @NonNull TextView programName) {
    this.rootView = rootView;
    this.description = description;
    this.imageView = imageView;
    this.installmentLabel = installmentLabel;
    this.name = name;
    this.programName = programName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentMembershipItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentMembershipItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the real parent with attach set to false, so the root still
    // gets layout params from that parent. Attaching is left to the explicit addView below, and
    // that call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.current_membership_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentMembershipItemViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The lookups run in a fixed order, and the first null result breaks out of this block with id
    // still set to that view. Only the first missing view is reported; for example, if both name
    // and program_name are absent, the message names name.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image_view;
      CircleImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.installment_label;
      TextView installmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (installmentLabel == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.program_name;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      // The return is reached only when all five views were found. The cast throws
      // ClassCastException if the view passed to bind is not a RelativeLayout.
      return new CurrentMembershipItemViewBinding((RelativeLayout) rootView, description, imageView,
          installmentLabel, name, programName);
    }
    // The numeric id is turned into its resource name so the message reads as a readable id entry
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
