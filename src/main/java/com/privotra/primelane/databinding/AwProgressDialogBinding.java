/*
 * Binds the aw_progress_dialog layout, a RelativeLayout holding one GifImageView that bind
 * requires by ID. inflate builds the tree from the layout and hands it to bind, which returns the
 * binding or throws an exception naming the missing ID.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

import pl.droidsonroids.gif.GifImageView;

public final class AwProgressDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GifImageView imageView;

  private AwProgressDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull GifImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AwProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters without attaching; the root is added below only when
    // attachToParent is true, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.aw_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      GifImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new AwProgressDialogBinding((RelativeLayout) rootView, imageView);
    }
    // There is only one lookup, so when this line runs id is always R.id.imageView, and
    // getResourceName expands it to its full package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
