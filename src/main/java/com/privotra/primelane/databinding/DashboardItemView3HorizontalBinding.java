/*
 * Binds the dashboard_item_view_3_horizontal layout, a LinearLayout root with the same five child
 * ids and view types as the dashboard_item_view_3 binding: a CardView container, a full-size
 * image, an image-and-text row, a small image and a title label. inflate builds the tree and hands
 * it to bind, which checks each child in a fixed order. bind returns a binding holding all of them
 * or throws a NullPointerException naming the first missing id.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class DashboardItemView3HorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView containerView;

  @NonNull
  public final ImageView fullImageView;

  @NonNull
  public final LinearLayout imageTextLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleLabel;

  /**
   * The constructor is private, so instances come only from bind after every lookup has returned
   * non-null.
   */
  private DashboardItemView3HorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull CardView containerView, @NonNull ImageView fullImageView,
      @NonNull LinearLayout imageTextLayout, @NonNull ImageView imageView,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.fullImageView = fullImageView;
    this.imageTextLayout = imageTextLayout;
    this.imageView = imageView;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardItemView3HorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardItemView3HorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the inflated layout differs from the non-horizontal binding. The root takes the
    // parent's layout params and is attached only by addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dashboard_item_view_3_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardItemView3HorizontalBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // containerView is searched first and titleLabel last, so with several views missing, the
    // earliest in this order is the one reported.
    missingId: {
      id = R.id.containerView;
      CardView containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.fullImageView;
      ImageView fullImageView = ViewBindings.findChildViewById(rootView, id);
      if (fullImageView == null) {
        break missingId;
      }

      // The image-and-text row is required alongside the full-size image, so a layout that has
      // only one of them fails at the first one missing.
      id = R.id.imageTextLayout;
      LinearLayout imageTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageTextLayout == null) {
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

      // The return is reached only after all five lookups succeed. The cast requires the root to
      // be a LinearLayout and otherwise throws ClassCastException.
      return new DashboardItemView3HorizontalBinding((LinearLayout) rootView, containerView,
          fullImageView, imageTextLayout, imageView, titleLabel);
    }
    // The resource name of the failed id, not its number, goes into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
