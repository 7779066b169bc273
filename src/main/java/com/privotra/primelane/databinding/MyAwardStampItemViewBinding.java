/*
 * Binds an award stamp item whose RelativeLayout root holds two ImageViews and two TextViews: a
 * checked icon, a count label, the award image and a name label. Both inflate overloads end in
 * bind, which resolves the four children in declaration order and either returns a fully populated
 * binding or throws naming the first missing ID.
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

public final class MyAwardStampItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView awardCheckedIcon;

  @NonNull
  public final TextView awardCountLabel;

  @NonNull
  public final ImageView awardImageView;

  @NonNull
  public final TextView awardNameLabel;

  private MyAwardStampItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView awardCheckedIcon, @NonNull TextView awardCountLabel,
      @NonNull ImageView awardImageView, @NonNull TextView awardNameLabel) {
    this.rootView = rootView;
    this.awardCheckedIcon = awardCheckedIcon;
    this.awardCountLabel = awardCountLabel;
    this.awardImageView = awardImageView;
    this.awardNameLabel = awardNameLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyAwardStampItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent and false, so the item is inflated without
    // parent layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyAwardStampItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_award_stamp_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyAwardStampItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run checked icon, count, image, then name; id is reassigned before each, so on a
    // break it names exactly the view that was not found.
    missingId: {
      id = R.id.awardCheckedIcon;
      ImageView awardCheckedIcon = ViewBindings.findChildViewById(rootView, id);
      if (awardCheckedIcon == null) {
        break missingId;
      }

      id = R.id.awardCountLabel;
      TextView awardCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (awardCountLabel == null) {
        break missingId;
      }

      id = R.id.awardImageView;
      ImageView awardImageView = ViewBindings.findChildViewById(rootView, id);
      if (awardImageView == null) {
        break missingId;
      }

      id = R.id.awardNameLabel;
      TextView awardNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (awardNameLabel == null) {
        break missingId;
      }

      return new MyAwardStampItemViewBinding((RelativeLayout) rootView, awardCheckedIcon,
          awardCountLabel, awardImageView, awardNameLabel);
    }
    // The exception carries the resource name, so a layout lacking only awardNameLabel fails with
    // that name after the other three lookups have succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
