/*
 * Binds preview_image_item_view, a RelativeLayout root holding a PhotoView, a play icon ImageView,
 * a ProgressBar and a PullBackLayout from the two imported libraries. The inflate overloads create
 * the tree and pass it to bind. bind resolves those four children by id in field order and either
 * returns a fully populated binding or throws, naming the first absent id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.privotra.primelane.R;

import ooo.oxo.library.widget.PullBackLayout;

public final class PreviewImageItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView imageView;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final PullBackLayout puller;

  private PreviewImageItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView imageView, @NonNull ImageView playIcon, @NonNull ProgressBar progressBar,
      @NonNull PullBackLayout puller) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.playIcon = playIcon;
    this.progressBar = progressBar;
    this.puller = puller;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewImageItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewImageItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the root's layout params; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.preview_image_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewImageItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns to its own declared type, so the generic result of findChildViewById is
    // cast to PhotoView, ImageView and so on. A view with the right id but an incompatible class
    // fails with ClassCastException instead of reaching the missing-view path.
    missingId: {
      id = R.id.imageView;
      PhotoView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.playIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.puller;
      PullBackLayout puller = ViewBindings.findChildViewById(rootView, id);
      if (puller == null) {
        break missingId;
      }

      return new PreviewImageItemViewBinding((RelativeLayout) rootView, imageView, playIcon,
          progressBar, puller);
    }
    // id holds the last id attempted. For example, it is R.id.progressBar when imageView and
    // playIcon were found but no progressBar was, and getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
