/*
 * Binds a centre list item layout: inflate expands it, and bind casts the root and finds the
 * distance and name labels beneath it, returning a holder whose fields point into that hierarchy.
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

public final class CentreItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout centreCardLayout;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView name;

  private CentreItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout centreCardLayout, @NonNull TextView distance, @NonNull TextView name) {
    this.rootView = rootView;
    this.centreCardLayout = centreCardLayout;
    this.distance = distance;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CentreItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CentreItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here. attachToParent adds the view afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.centre_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CentreItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // centreCardLayout is the root itself, not a child, so it comes from a cast and is the same
      // view as getRoot. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout centreCardLayout = (LinearLayout) rootView;

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new CentreItemViewBinding((LinearLayout) rootView, centreCardLayout, distance, name);
    }
    // id holds whichever of distance or name was looked up last, so the message names the first
    // one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
