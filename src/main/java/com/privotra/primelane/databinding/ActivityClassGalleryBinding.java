/*
 * Gives typed access to the eight child views of the activity_class_gallery layout, whose root
 * must be a RelativeLayout. Inflating goes through the three-argument inflate, which calls bind.
 * bind finds each child by id under the root and builds the binding only when all are found;
 * otherwise it throws, naming the first id it could not find.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityClassGalleryBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it as a RelativeLayout, the type bind casts the given view to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExpandableListView listView;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final ImageView removePhotoButton;

  @NonNull
  public final TextView textHolderLabel;

  /**
   * Although it is a RelativeLayout like the root, this is a separate child found by its own id,
   * not the root itself.
   */
  @NonNull
  public final RelativeLayout uploadImageLayout;

  @NonNull
  public final TextView uploadPhotoButton;

  private ActivityClassGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableListView listView, @NonNull ImageView placeholderImage,
      @NonNull LinearLayout placeholderLayout, @NonNull ProgressBar progressView,
      @NonNull ImageView removePhotoButton, @NonNull TextView textHolderLabel,
      @NonNull RelativeLayout uploadImageLayout, @NonNull TextView uploadPhotoButton) {
    this.rootView = rootView;
    this.listView = listView;
    this.placeholderImage = placeholderImage;
    this.placeholderLayout = placeholderLayout;
    this.progressView = progressView;
    this.removePhotoButton = removePhotoButton;
    this.textHolderLabel = textHolderLabel;
    this.uploadImageLayout = uploadImageLayout;
    this.uploadPhotoButton = uploadPhotoButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClassGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the inflated root is added to it
   * with addView before bind checks the children.
   */
  @NonNull
  public static ActivityClassGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_class_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassGalleryBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // Lookups go in field order. With progressView and uploadPhotoButton both absent, the
      // exception names progressView, the earlier one.
      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.removePhotoButton;
      ImageView removePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (removePhotoButton == null) {
        break missingId;
      }

      id = R.id.textHolderLabel;
      TextView textHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHolderLabel == null) {
        break missingId;
      }

      id = R.id.uploadImageLayout;
      RelativeLayout uploadImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageLayout == null) {
        break missingId;
      }

      id = R.id.uploadPhotoButton;
      TextView uploadPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; a root that is not a RelativeLayout
      // fails here with ClassCastException.
      return new ActivityClassGalleryBinding((RelativeLayout) rootView, listView, placeholderImage,
          placeholderLayout, progressView, removePhotoButton, textHolderLabel, uploadImageLayout,
          uploadPhotoButton);
    }
    // Maps the id saved at the failed step to its full resource name, so the message shows which
    // entry of the layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
