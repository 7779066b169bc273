/*
 * Binds the custom_tab_layout layout, a LinearLayout root holding one text label. Inflation and
 * bind follow the same path as the other bindings here, and bind fails with a NullPointerException
 * naming messengerTabLabel if that child is absent.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class CustomTabLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messengerTabLabel;

  /**
   * The constructor is private, so only bind creates instances, and it does so only after the
   * label lookup succeeds.
   */
  private CustomTabLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messengerTabLabel) {
    this.rootView = rootView;
    this.messengerTabLabel = messengerTabLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching gives the root layout params from that parent.
    // When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.custom_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, breaking out of this block always means messengerTabLabel was missing.
    missingId: {
      id = R.id.messengerTabLabel;
      TextView messengerTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (messengerTabLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the view passed in is a LinearLayout.
      return new CustomTabLayoutBinding((LinearLayout) rootView, messengerTabLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
