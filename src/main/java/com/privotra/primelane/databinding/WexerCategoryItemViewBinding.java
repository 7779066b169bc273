/*
 * Gives typed access to a category item layout that has a CardView container, an image and a title
 * under a RelativeLayout root. inflate builds the tree and hands its root to bind, which finds the
 * three children by id, in order, and passes them to the private constructor. A missing child
 * makes bind throw NullPointerException naming that id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WexerCategoryItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView containerView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleLabel;

  private WexerCategoryItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView containerView, @NonNull ImageView imageView,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.imageView = imageView;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WexerCategoryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WexerCategoryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that the inflater returns the item root itself, which bind needs.
    // Attaching to parent is left to the check that follows.
    View root = inflater.inflate(R.layout.wexer_category_item_view, parent, false);
    // attachToParent set to true requires a non-null parent; otherwise parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WexerCategoryItemViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // A null lookup breaks out of this block. For example, a layout lacking titleLabel passes the
    // first two checks, leaves id at R.id.titleLabel and reaches the exception with that name.
    missingId: {
      id = R.id.containerView;
      CardView containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only once all three children are found. A root of
      // another type therefore surfaces as ClassCastException here, not as the missing-view
      // message.
      return new WexerCategoryItemViewBinding((RelativeLayout) rootView, containerView, imageView,
          titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
