/*
 * Binds the activity_fullscreen_video_view layout, exposing its PlayerView and its LinearLayout
 * root, the latter under two names. inflate creates the layout and passes the root to bind, which
 * requires the video view to be present.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityFullscreenVideoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final PlayerView videoView;

  private ActivityFullscreenVideoViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes inflate return the layout root; attachment follows only when asked, and
    // then the parent must not be null.
    View root = inflater.inflate(R.layout.activity_fullscreen_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenVideoViewBinding bind(@NonNull View rootView) {
    // rootLayout is the root itself, not a child, so getRoot and rootLayout return the same object
    // and no lookup is needed for it.
    LinearLayout rootLayout = (LinearLayout) rootView;

    int id = R.id.videoView;
    PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
    // With one required child no labelled block is used; a missing videoView throws at once with
    // its resource name.
    if (videoView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityFullscreenVideoViewBinding((LinearLayout) rootView, rootLayout, videoView);
  }
}
