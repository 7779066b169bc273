/*
 * Binds a level detail dialog layout: a LinearLayout root containing close and more-info
 * ImageViews, a level image, name and description labels, a competencies label, and a ScrollView.
 * The inflate overloads inflate and delegate to bind, which resolves all seven children by ID and
 * throws naming the first missing one. The binding wires no click handling; callers attach
 * behaviour to the exposed views.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class PathwayLevelDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView competenciesLabel;

  @NonNull
  public final TextView levelDescriptionLabel;

  /**
   * Looked up by ID like any other child, so other views may sit inside this ScrollView; the
   * lookup searches each child's whole subtree, not only direct children.
   */
  @NonNull
  public final ScrollView levelDetailScrollView;

  @NonNull
  public final ImageView levelImageView;

  @NonNull
  public final TextView levelNameLabel;

  @NonNull
  public final ImageView moreInfoButton;

  private PathwayLevelDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView competenciesLabel,
      @NonNull TextView levelDescriptionLabel, @NonNull ScrollView levelDetailScrollView,
      @NonNull ImageView levelImageView, @NonNull TextView levelNameLabel,
      @NonNull ImageView moreInfoButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.competenciesLabel = competenciesLabel;
    this.levelDescriptionLabel = levelDescriptionLabel;
    this.levelDetailScrollView = levelDetailScrollView;
    this.levelImageView = levelImageView;
    this.levelNameLabel = levelNameLabel;
    this.moreInfoButton = moreInfoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PathwayLevelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false): with no parent, the root's XML layout params
    // are not applied by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PathwayLevelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pathway_level_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PathwayLevelDialogBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in field order; a null from any one breaks out with id still set to it,
    // and the throw after the block reports that ID's name.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.competenciesLabel;
      TextView competenciesLabel = ViewBindings.findChildViewById(rootView, id);
      if (competenciesLabel == null) {
        break missingId;
      }

      id = R.id.levelDescriptionLabel;
      TextView levelDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.levelDetailScrollView;
      ScrollView levelDetailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (levelDetailScrollView == null) {
        break missingId;
      }

      id = R.id.levelImageView;
      ImageView levelImageView = ViewBindings.findChildViewById(rootView, id);
      if (levelImageView == null) {
        break missingId;
      }

      id = R.id.levelNameLabel;
      TextView levelNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelNameLabel == null) {
        break missingId;
      }

      id = R.id.moreInfoButton;
      ImageView moreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; otherwise ClassCastException is thrown
      // even when every child was found.
      return new PathwayLevelDialogBinding((LinearLayout) rootView, closeButton, competenciesLabel,
          levelDescriptionLabel, levelDetailScrollView, levelImageView, levelNameLabel,
          moreInfoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
