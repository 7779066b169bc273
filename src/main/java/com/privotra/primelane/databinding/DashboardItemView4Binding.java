/*
 * Wraps the dashboard_item_view_4 layout so callers get its card, two images, inner LinearLayout
 * and two labels as typed fields instead of repeated lookups. Callers either inflate, which builds
 * the layout and hands its root to bind, or call bind on a root that already exists. Both paths
 * end in bind, which looks up each child by id in a fixed order and constructs the object only
 * once all six are found. A missing child aborts with a NullPointerException naming the first id
 * not found, so a returned binding never holds a null view.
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

public final class DashboardItemView4Binding implements ViewBinding {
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
  public final TextView subTitleLabel;

  @NonNull
  public final TextView titleLabel;

  private DashboardItemView4Binding(@NonNull LinearLayout rootView, @NonNull CardView containerView,
      @NonNull ImageView fullImageView, @NonNull LinearLayout imageTextLayout,
      @NonNull ImageView imageView, @NonNull TextView subTitleLabel,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.fullImageView = fullImageView;
    this.imageTextLayout = imageTextLayout;
    this.imageView = imageView;
    this.subTitleLabel = subTitleLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardItemView4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardItemView4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without adding
    // the view. Adding happens below only when attachToParent is true, and then parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dashboard_item_view_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardItemView4Binding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each lookup sets id before it runs, so a break leaves id naming the view that failed. For
    // example, if fullImageView is absent, id is R.id.fullImageView when the block ends, and the
    // containerView already found is discarded.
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

      id = R.id.subTitleLabel;
      TextView subTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subTitleLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root given to bind is a LinearLayout.
      return new DashboardItemView4Binding((LinearLayout) rootView, containerView, fullImageView,
          imageTextLayout, imageView, subTitleLabel, titleLabel);
    }
    // Turns the numeric id into its resource name, so the message shows the view's id name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
