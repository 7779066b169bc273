/*
 * Wraps one class item layout whose RelativeLayout root holds a card, a body layout, an image and
 * two labels, exposing each child as a typed final field. Both inflate overloads end in bind,
 * which looks up the five children in a fixed order and builds the binding only when all five are
 * found; otherwise it throws at the first gap.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WexerClassItemViewBinding implements ViewBinding {
  /**
   * The inflated root; it is not itself one of the five looked-up children.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final CardView containerView;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView nameLabel;

  private WexerClassItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull CardView containerView,
      @NonNull TextView descriptionLabel, @NonNull ImageView imageView,
      @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.containerView = containerView;
    this.descriptionLabel = descriptionLabel;
    this.imageView = imageView;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WexerClassItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached variant; the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WexerClassItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as this layout's root; attaching
    // happens separately so that the binding always wraps the root, never the parent.
    View root = inflater.inflate(R.layout.wexer_class_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WexerClassItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run bodyLayout, containerView, descriptionLabel, imageView, nameLabel; if both
    // containerView and nameLabel are missing, only containerView is reported.
    missingId: {
      id = R.id.bodyLayout;
      // The lookup's return type is inferred from this variable, so a child with this id but a
      // different class throws ClassCastException instead of returning null.
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.containerView;
      CardView containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      return new WexerClassItemViewBinding((RelativeLayout) rootView, bodyLayout, containerView,
          descriptionLabel, imageView, nameLabel);
    }
    // getResourceName gives the package:type/entry form, so the message names the missing child's
    // id, not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
