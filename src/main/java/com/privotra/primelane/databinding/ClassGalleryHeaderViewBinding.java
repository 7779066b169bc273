/*
 * Binds the class_gallery_header_view layout, whose RelativeLayout root is also exposed as
 * headerLayout and holds one looked-up TextView. inflate builds the tree and can attach it to a
 * parent; bind then finds header_label or throws a NullPointerException naming that ID.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ClassGalleryHeaderViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final RelativeLayout headerLayout;

  private ClassGalleryHeaderViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView headerLabel, @NonNull RelativeLayout headerLayout) {
    this.rootView = rootView;
    this.headerLabel = headerLabel;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassGalleryHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassGalleryHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.class_gallery_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassGalleryHeaderViewBinding bind(@NonNull View rootView) {
    // id keeps R.id.header_label so that the error code after the block can name it.
    int id;
    missingId: {
      id = R.id.header_label;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      // headerLayout is not looked up: it is the root itself, so headerLayout and getRoot return
      // the same object and header_label is the only view that can be missing.
      RelativeLayout headerLayout = (RelativeLayout) rootView;

      return new ClassGalleryHeaderViewBinding((RelativeLayout) rootView, headerLabel,
          headerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
