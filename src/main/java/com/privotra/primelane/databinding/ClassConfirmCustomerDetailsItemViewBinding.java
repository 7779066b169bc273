/*
 * Binds the class_confirm_customer_details_item_view layout, whose root is a RelativeLayout, to
 * four required children: two TextViews, a LinearLayout and an ImageView. Either inflate method
 * builds the tree and hands it to bind. bind looks each child up by id and throws if any is
 * absent, so a returned binding always has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ClassConfirmCustomerDetailsItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contentLabel;

  /**
   * A child LinearLayout found by id, distinct from the root. getRoot returns the enclosing
   * RelativeLayout, not this view.
   */
  @NonNull
  public final LinearLayout customerDetailsItemView;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView title;

  private ClassConfirmCustomerDetailsItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contentLabel, @NonNull LinearLayout customerDetailsItemView,
      @NonNull ImageView rightArrow, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentLabel = contentLabel;
    this.customerDetailsItemView = customerDetailsItemView;
    this.rightArrow = rightArrow;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassConfirmCustomerDetailsItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches. addView runs only when attachToParent is true, and parent must
   * then be non-null.
   */
  @NonNull
  public static ClassConfirmCustomerDetailsItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.class_confirm_customer_details_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassConfirmCustomerDetailsItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // These ids use underscores, such as content_label and right_arrow, while the fields use camel
    // case. The error message shows the id's resource name, not the field name.
    missingId: {
      id = R.id.content_label;
      TextView contentLabel = ViewBindings.findChildViewById(rootView, id);
      if (contentLabel == null) {
        break missingId;
      }

      id = R.id.customer_details_item_view;
      LinearLayout customerDetailsItemView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailsItemView == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      // The result is cast to ImageView, so a view of another class under right_arrow throws
      // ClassCastException instead of being reported as missing.
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast to RelativeLayout is the last check
      // made.
      return new ClassConfirmCustomerDetailsItemViewBinding((RelativeLayout) rootView, contentLabel,
          customerDetailsItemView, rightArrow, title);
    }
    // Only a break gets here, so id holds the first absent child. For example, if right_arrow is
    // the first lookup to return null, the message names right_arrow even when title is also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
