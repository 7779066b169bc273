/*
 * Binds the home_activity_item_view layout, a RelativeLayout root with a duration TextView, an
 * ImageView and a TextView held as name. bind finds the three children by id in field-name order
 * and constructs the binding only when all are present; a missing one ends in a
 * NullPointerException naming its id. The inflate overloads build the tree and feed its root to
 * bind.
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

public final class HomeActivityItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final TextView name;

  private HomeActivityItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView durationLabel, @NonNull ImageView infoImage, @NonNull TextView name) {
    this.rootView = rootView;
    this.durationLabel = durationLabel;
    this.infoImage = infoImage;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root for
    // bind; addView below does the attaching.
    View root = inflater.inflate(R.layout.home_activity_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids duration_label and info_image are snake case while the fields are camel case; the
      // third id is just name, matching its field.
      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.info_image;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new HomeActivityItemViewBinding((RelativeLayout) rootView, durationLabel, infoImage,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
