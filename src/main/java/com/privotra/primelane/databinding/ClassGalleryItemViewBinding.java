/*
 * Binds the class_gallery_item_view layout, a RelativeLayout root holding a CheckBox, a
 * ProgressBar, a SquareImageView and an ImageView, to typed final fields. inflate builds the tree
 * from the resource and can add it to a parent before bind runs; bind can also be called on an
 * existing tree. bind looks up the four children in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.SquareImageView;
import com.privotra.primelane.R;

public final class ClassGalleryItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox deleteSelectBox;

  @NonNull
  public final ProgressBar imageProgressbar;

  @NonNull
  public final SquareImageView imageView;

  @NonNull
  public final ImageView playIcon;

  private ClassGalleryItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox deleteSelectBox, @NonNull ProgressBar imageProgressbar,
      @NonNull SquareImageView imageView, @NonNull ImageView playIcon) {
    this.rootView = rootView;
    this.deleteSelectBox = deleteSelectBox;
    this.imageProgressbar = imageProgressbar;
    this.imageView = imageView;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassGalleryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassGalleryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, with attachToRoot false. addView below does any
    // attaching and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.class_gallery_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassGalleryItemViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    missingId: {
      // Lookup order decides the error. If both deleteSelectBox and play_icon are absent, only
      // R.id.deleteSelectBox is reported.
      id = R.id.deleteSelectBox;
      CheckBox deleteSelectBox = ViewBindings.findChildViewById(rootView, id);
      if (deleteSelectBox == null) {
        break missingId;
      }

      id = R.id.image_progressbar;
      ProgressBar imageProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (imageProgressbar == null) {
        break missingId;
      }

      id = R.id.image_view;
      SquareImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      // The cast of the root to RelativeLayout happens only after all four lookups succeed, so a
      // root of another type throws ClassCastException rather than the missing-ID error.
      return new ClassGalleryItemViewBinding((RelativeLayout) rootView, deleteSelectBox,
          imageProgressbar, imageView, playIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
