/*
 * Binds the sidebar_header layout: a LinearLayout root holding a circular avatar image and a
 * username text. Both inflate overloads go through bind. bind finds both children by id and either
 * returns a binding holding all of them or throws, naming the first id it could not find.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class SidebarHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextView username;

  private SidebarHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView avatarView, @NonNull TextView username) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidebarHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here, and attaching is done separately. So
    // attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.sidebar_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failure reports the missing one.
    int id;
    // Each failed lookup breaks out of this labelled block, which skips the return. Control lands
    // on the throw with id still set to the view that was missing.
    missingId: {
      id = R.id.avatar_view;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new SidebarHeaderBinding((LinearLayout) rootView, avatarView, username);
    }
    // getResourceName turns the int id into its readable package:type/entry name. For example, a
    // missing username gives a message ending in id/username.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
