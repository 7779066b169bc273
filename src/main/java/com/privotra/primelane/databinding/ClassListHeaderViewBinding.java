/*
 * Binds the class list header layout. inflate builds R.layout.class_list_header_view, and bind
 * finds the arrow image and header label under the root, which must be a RelativeLayout, before
 * building the holder. A missing id stops binding with a NullPointerException naming that id.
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

import com.privotra.primelane.R;

public final class ClassListHeaderViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final TextView headerLabel;

  private ClassListHeaderViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowImageView, @NonNull TextView headerLabel) {
    this.rootView = rootView;
    this.arrowImageView = arrowImageView;
    this.headerLabel = headerLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassListHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassListHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only to resolve layout params; attaching happens below when asked, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.class_list_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassListHeaderViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves its id for the error.
    int id;
    // Only two lookups. If arrow_image_view is missing, header_label is never searched and the
    // error names arrow_image_view.
    missingId: {
      id = R.id.arrow_image_view;
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.header_label;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated layout's root is not a RelativeLayout.
      return new ClassListHeaderViewBinding((RelativeLayout) rootView, arrowImageView, headerLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
