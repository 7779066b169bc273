/*
 * Binds a details layout with a LinearLayout root, a nested action bar binding, a media3
 * PlayerView, two ListViews and several TextViews. inflate builds the tree and passes its root to
 * bind. bind looks up each child in turn, wraps the action bar view in its own ZpActionBarBinding,
 * and calls the private constructor only after all lookups pass. The root is stored twice: as the
 * private rootView behind getRoot and as the public rootLayout. A missing child makes bind throw
 * NullPointerException naming the first absent id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WexerClassDetailsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field holds the ZpActionBarBinding that bind builds from the view with id actionBarView,
   * not that view itself.
   */
  @NonNull
  public final ZpActionBarBinding actionBarView;

  @NonNull
  public final TextView durationLevelLabel;

  @NonNull
  public final ListView equipmentListView;

  @NonNull
  public final ListView focusAreaListView;

  @NonNull
  public final TextView intensityLabel;

  @NonNull
  public final TextView languageLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView providerLabel;

  /**
   * This is the same object as rootView and the one getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView skillLabel;

  @NonNull
  public final LinearLayout topBar;

  /**
   * The media3 PlayerView is held here only as a reference. Nothing in this class attaches a
   * player to it.
   */
  @NonNull
  public final PlayerView videoView;

  private WexerClassDetailsViewBinding(@NonNull LinearLayout rootView,
      @NonNull ZpActionBarBinding actionBarView, @NonNull TextView durationLevelLabel,
      @NonNull ListView equipmentListView, @NonNull ListView focusAreaListView,
      @NonNull TextView intensityLabel, @NonNull TextView languageLabel,
      @NonNull TextView nameLabel, @NonNull TextView providerLabel,
      @NonNull LinearLayout rootLayout, @NonNull TextView skillLabel, @NonNull LinearLayout topBar,
      @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.durationLevelLabel = durationLevelLabel;
    this.equipmentListView = equipmentListView;
    this.focusAreaListView = focusAreaListView;
    this.intensityLabel = intensityLabel;
    this.languageLabel = languageLabel;
    this.nameLabel = nameLabel;
    this.providerLabel = providerLabel;
    this.rootLayout = rootLayout;
    this.skillLabel = skillLabel;
    this.topBar = topBar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WexerClassDetailsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WexerClassDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's root. If attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.wexer_class_details_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WexerClassDetailsViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.actionBarView;
      // Looked up as a plain View because it is handed straight to ZpActionBarBinding.bind rather
      // than stored.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The nested binding is created before the remaining lookups. If a later view such as
      // videoView is missing, this object has already been built, but it is dropped when bind
      // throws.
      ZpActionBarBinding binding_actionBarView = ZpActionBarBinding.bind(actionBarView);

      id = R.id.durationLevelLabel;
      TextView durationLevelLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLevelLabel == null) {
        break missingId;
      }

      id = R.id.equipmentListView;
      ListView equipmentListView = ViewBindings.findChildViewById(rootView, id);
      if (equipmentListView == null) {
        break missingId;
      }

      id = R.id.focusAreaListView;
      ListView focusAreaListView = ViewBindings.findChildViewById(rootView, id);
      if (focusAreaListView == null) {
        break missingId;
      }

      id = R.id.intensityLabel;
      TextView intensityLabel = ViewBindings.findChildViewById(rootView, id);
      if (intensityLabel == null) {
        break missingId;
      }

      id = R.id.languageLabel;
      TextView languageLabel = ViewBindings.findChildViewById(rootView, id);
      if (languageLabel == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.providerLabel;
      TextView providerLabel = ViewBindings.findChildViewById(rootView, id);
      if (providerLabel == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a LinearLayout throws
      // ClassCastException here once actionBarView through providerLabel have been found, before
      // skillLabel, topBar or videoView are checked.
      LinearLayout rootLayout = (LinearLayout) rootView;
      id = R.id.skillLabel;
      TextView skillLabel = ViewBindings.findChildViewById(rootView, id);
      if (skillLabel == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside rootLayout, so both fields reference the same
      // LinearLayout.
      return new WexerClassDetailsViewBinding((LinearLayout) rootView, binding_actionBarView,
          durationLevelLabel, equipmentListView, focusAreaListView, intensityLabel, languageLabel,
          nameLabel, providerLabel, rootLayout, skillLabel, topBar, videoView);
    }
    // Reached only by a break. For example, a missing topBar leaves id at R.id.topBar, and the
    // message ends with ':id/topBar'.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
