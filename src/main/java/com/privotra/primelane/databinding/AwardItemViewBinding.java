/*
 * Binds the award_item_view layout: a RelativeLayout root containing a SquareRelativeLayout, an
 * image view and a text view. inflate produces the tree and calls bind. bind finds the three
 * children in order and constructs the binding only when all of them exist, so each public field
 * is non-null on a returned instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.SquareRelativeLayout;
import com.privotra.primelane.R;

public final class AwardItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SquareRelativeLayout awardItemLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private AwardItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull SquareRelativeLayout awardItemLayout, @NonNull ImageView imageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.awardItemLayout = awardItemLayout;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwardItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AwardItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false keeps its layout parameters for the root, and the
    // manual addView below then honours attachToParent. A null parent with the flag true throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.award_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwardItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The IDs looked up are the snake_case entries award_item_layout, image_view and text_view,
      // mapped onto camelCase fields, so these constants must match the layout's ID names.
      id = R.id.award_item_layout;
      SquareRelativeLayout awardItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (awardItemLayout == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new AwardItemViewBinding((RelativeLayout) rootView, awardItemLayout, imageView,
          textView);
    }
    // Reached only after a break, with id holding the first of the three IDs not found; its full
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
