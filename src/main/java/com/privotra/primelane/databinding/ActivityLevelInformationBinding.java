/*
 * Holds typed references to the level information screen: six text views and one image under a
 * LinearLayout root. Inflation goes through inflate, which always finishes in bind; a view
 * inflated elsewhere can be passed to bind directly. bind checks the seven ids in a fixed order
 * and either returns a holder whose fields are all set or throws, naming the first id it could not
 * find.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityLevelInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView levelCompetenciesLabel;

  @NonNull
  public final TextView levelDescriptionLabel;

  @NonNull
  public final ImageView levelImageView;

  @NonNull
  public final TextView levelKnowledgeLabel;

  @NonNull
  public final TextView levelNameLabel;

  @NonNull
  public final TextView levelSkillsLabel;

  @NonNull
  public final TextView levelUnderstandingLabel;

  private ActivityLevelInformationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView levelCompetenciesLabel, @NonNull TextView levelDescriptionLabel,
      @NonNull ImageView levelImageView, @NonNull TextView levelKnowledgeLabel,
      @NonNull TextView levelNameLabel, @NonNull TextView levelSkillsLabel,
      @NonNull TextView levelUnderstandingLabel) {
    this.rootView = rootView;
    this.levelCompetenciesLabel = levelCompetenciesLabel;
    this.levelDescriptionLabel = levelDescriptionLabel;
    this.levelImageView = levelImageView;
    this.levelKnowledgeLabel = levelKnowledgeLabel;
    this.levelNameLabel = levelNameLabel;
    this.levelSkillsLabel = levelSkillsLabel;
    this.levelUnderstandingLabel = levelUnderstandingLabel;
  }

  /**
   * Declared to return LinearLayout rather than View, so callers get the root's real type without
   * a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLevelInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLevelInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when a parent is given; the parent only provides
    // layout parameters, and adding to it is a separate step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_level_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLevelInformationBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the constructor and lands on the throw below, with
    // id still holding the value set just before the failed lookup.
    missingId: {
      id = R.id.levelCompetenciesLabel;
      TextView levelCompetenciesLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelCompetenciesLabel == null) {
        break missingId;
      }

      id = R.id.levelDescriptionLabel;
      TextView levelDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelDescriptionLabel == null) {
        break missingId;
      }

      // The same id name is used in the level confirmation layout, but the search runs only under
      // this rootView, so the other layout's view is never picked up.
      id = R.id.levelImageView;
      ImageView levelImageView = ViewBindings.findChildViewById(rootView, id);
      if (levelImageView == null) {
        break missingId;
      }

      id = R.id.levelKnowledgeLabel;
      TextView levelKnowledgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelKnowledgeLabel == null) {
        break missingId;
      }

      id = R.id.levelNameLabel;
      TextView levelNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelNameLabel == null) {
        break missingId;
      }

      id = R.id.levelSkillsLabel;
      TextView levelSkillsLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelSkillsLabel == null) {
        break missingId;
      }

      id = R.id.levelUnderstandingLabel;
      TextView levelUnderstandingLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelUnderstandingLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if bind was handed a view whose root is not a LinearLayout, even
      // though every child lookup passed.
      return new ActivityLevelInformationBinding((LinearLayout) rootView, levelCompetenciesLabel,
          levelDescriptionLabel, levelImageView, levelKnowledgeLabel, levelNameLabel,
          levelSkillsLabel, levelUnderstandingLabel);
    }
    // The thrown error is a NullPointerException that carries the resource name of the missing id,
    // not the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
