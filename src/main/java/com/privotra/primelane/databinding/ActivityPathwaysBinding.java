/*
 * Binds the activity_pathways layout, giving final typed fields for its header labels, avatar,
 * content and header layouts, pathways view, placeholder views, scroll view and two nested dialog
 * bindings. Both inflate overloads produce the view tree and pass it to bind. bind looks up
 * fifteen ids in a fixed order and wraps the two dialog views in PathwayLevelDialogBinding objects
 * as it goes. Only when every id resolves does it call the private constructor; the first missing
 * id stops it with a NullPointerException carrying that id's resource name.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.PathwaysView;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A view binding class for the layout file activity_pathways.xml. Provides direct reference to all the views within the
 * layout view hierarchy.
 */
public final class ActivityPathwaysBinding implements ViewBinding {
  /**
   * Private and reached through getRoot. bind casts the root to RelativeLayout, so the layout's
   * top view must be that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView addStudentHolderLabel;

  /**
   * Typed as CircleImageView from the de.hdodenhof library. findChildViewById returns its result
   * cast to the assigned type, so a view of another class under this id fails with a
   * ClassCastException.
   */
  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextView childNameLabel;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * A nested binding built from the view with id levelDetailDialog rather than that view itself,
   * so the dialog's views are reached through it.
   */
  @NonNull
  public final PathwayLevelDialogBinding levelDetailDialog;

  @NonNull
  public final RelativeLayout levelDialogBackground;

  @NonNull
  public final PathwaysView pathwaysView;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Built from the separate view with id tempLevelDetailDialog. It is its own
   * PathwayLevelDialogBinding and is independent of levelDetailDialog here.
   */
  @NonNull
  public final PathwayLevelDialogBinding tempLevelDetailDialog;

  /**
   * Only bind calls this, after all fifteen lookups have succeeded, so each non-null field holds
   * for every instance.
   */
  private ActivityPathwaysBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityLabel, @NonNull TextView addStudentHolderLabel,
      @NonNull CircleImageView avatarView, @NonNull TextView childNameLabel,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout headerLayout,
      @NonNull PathwayLevelDialogBinding levelDetailDialog,
      @NonNull RelativeLayout levelDialogBackground, @NonNull PathwaysView pathwaysView,
      @NonNull ImageView placeholderImage, @NonNull TextView placeholderLabel,
      @NonNull LinearLayout placeholderLayout, @NonNull TextView programLabel,
      @NonNull ScrollView scrollView, @NonNull PathwayLevelDialogBinding tempLevelDetailDialog) {
    this.rootView = rootView;
    this.activityLabel = activityLabel;
    this.addStudentHolderLabel = addStudentHolderLabel;
    this.avatarView = avatarView;
    this.childNameLabel = childNameLabel;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.levelDetailDialog = levelDetailDialog;
    this.levelDialogBackground = levelDialogBackground;
    this.pathwaysView = pathwaysView;
    this.placeholderImage = placeholderImage;
    this.placeholderLabel = placeholderLabel;
    this.placeholderLayout = placeholderLayout;
    this.programLabel = programLabel;
    this.scrollView = scrollView;
    this.tempLevelDetailDialog = tempLevelDetailDialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPathwaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflate call. When attachToParent is true the view is
   * added by addView instead, which needs a non-null parent.
   */
  @NonNull
  public static ActivityPathwaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pathways, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPathwaysBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The label gives every failed lookup one exit that skips the constructor. id lives outside
    // the block so its last value reaches the error message.
    missingId: {
      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.addStudentHolderLabel;
      TextView addStudentHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (addStudentHolderLabel == null) {
        break missingId;
      }

      id = R.id.avatarView;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.childNameLabel;
      TextView childNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (childNameLabel == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.levelDetailDialog;
      // Fetched as a plain View so it can be wrapped before being stored.
      View levelDetailDialog = ViewBindings.findChildViewById(rootView, id);
      if (levelDetailDialog == null) {
        break missingId;
      }
      // Wrapping happens right after this lookup, before headerLayout's successors are checked, so
      // a missing later view still leaves this call already made.
      PathwayLevelDialogBinding binding_levelDetailDialog = PathwayLevelDialogBinding.bind(levelDetailDialog);

      id = R.id.levelDialogBackground;
      RelativeLayout levelDialogBackground = ViewBindings.findChildViewById(rootView, id);
      if (levelDialogBackground == null) {
        break missingId;
      }

      id = R.id.pathwaysView;
      PathwaysView pathwaysView = ViewBindings.findChildViewById(rootView, id);
      if (pathwaysView == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tempLevelDetailDialog;
      // Same pattern as levelDetailDialog, but for a different id and therefore a different view.
      View tempLevelDetailDialog = ViewBindings.findChildViewById(rootView, id);
      if (tempLevelDetailDialog == null) {
        break missingId;
      }
      PathwayLevelDialogBinding binding_tempLevelDetailDialog = PathwayLevelDialogBinding.bind(tempLevelDetailDialog);

      // Requires the inflated root to be a RelativeLayout, matching the field and getRoot types.
      return new ActivityPathwaysBinding((RelativeLayout) rootView, activityLabel,
          addStudentHolderLabel, avatarView, childNameLabel, contentLayout, headerLayout,
          binding_levelDetailDialog, levelDialogBackground, pathwaysView, placeholderImage,
          placeholderLabel, placeholderLayout, programLabel, scrollView,
          binding_tempLevelDetailDialog);
    }
    // Example: if the first six views exist but levelDetailDialog does not, id is
    // R.id.levelDetailDialog at the break. Neither dialog binding is made, and the message names
    // that id's resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
