/*
 * Binds the dashboard_header_for_animation layout, a RelativeLayout header holding an avatar image
 * and a second, temporary avatar image. bind looks up both images by id and takes the root itself
 * as headerLayout. The binding therefore exposes three views plus the root, and bind throws a
 * NullPointerException naming whichever image id is missing first.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class DashboardHeaderForAnimationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView tempAvatarView;

  /**
   * The constructor is private, so each instance comes from bind with both images found.
   */
  private DashboardHeaderForAnimationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView avatarView, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView tempAvatarView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.headerLayout = headerLayout;
    this.tempAvatarView = tempAvatarView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardHeaderForAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardHeaderForAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params to the root, while attaching happens only through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dashboard_header_for_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardHeaderForAnimationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // avatar_view is checked before temp_avatar_view, so if both are missing the message names
    // avatar_view.
    missingId: {
      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // headerLayout is the root view itself, so it is the same object getRoot returns and needs
      // no lookup or null check.
      RelativeLayout headerLayout = (RelativeLayout) rootView;

      // This lookup runs only after the avatar was found, and a failure here leaves id set to
      // temp_avatar_view for the message.
      id = R.id.temp_avatar_view;
      ImageView tempAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (tempAvatarView == null) {
        break missingId;
      }

      // The root cast on the line before the lookups already decides whether the view is a
      // RelativeLayout, so a wrong root type fails there with ClassCastException.
      return new DashboardHeaderForAnimationBinding((RelativeLayout) rootView, avatarView,
          headerLayout, tempAvatarView);
    }
    // The missing id is named by its resource entry, not by its number, in the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
