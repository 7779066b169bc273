/*
 * Gives typed access to the views of the fragment_workout_exercise_info layout, so callers don't
 * repeat findViewById calls. Both inflate overloads build the view tree from the layout resource
 * and can add it to a parent. They then pass the root to bind. bind looks up each required child
 * by id in a fixed order and builds the binding through the private constructor. If any lookup
 * fails, it throws with the name of the first id it could not find. The root must be a
 * LinearLayout, and that same object is exposed both through getRoot and as rootLayout.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelTextField;
import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

public final class FragmentWorkoutExerciseInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object as the public rootLayout
   * field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryLabel;

  @NonNull
  public final TextView defaultDistanceLabel;

  @NonNull
  public final TextView defaultNumberOfSetsLabel;

  @NonNull
  public final TextView defaultRestLabel;

  @NonNull
  public final TextView defaultRpeLabel;

  @NonNull
  public final TextView defaultTimeLabel;

  @NonNull
  public final ScrollView detailScrollView;

  @NonNull
  public final LabelTextField distanceField;

  @NonNull
  public final TextView equipmentLabel;

  @NonNull
  public final LinearLayout multiSetDetailLayout;

  @NonNull
  public final TextView nameAbbreviationLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final LabelTextField numberOfSetsField;

  @NonNull
  public final LabelTextField restField;

  /**
   * Not found by id: bind fills it by casting the root view itself, so it is identical to what
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LabelTextField rpeField;

  @NonNull
  public final RoundThemeButton saveButton;

  @NonNull
  public final LinearLayout singleSetDetailLayout;

  @NonNull
  public final LabelTextField timeField;

  @NonNull
  public final TextView trainingTypeLabel;

  @NonNull
  public final TextView typeLabel;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final WrapContentListView workoutSetListView;

  /**
   * Private, so the only way to get an instance is bind, which has already checked that each view
   * argument is non-null before calling here.
   */
  private FragmentWorkoutExerciseInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryLabel, @NonNull TextView defaultDistanceLabel,
      @NonNull TextView defaultNumberOfSetsLabel, @NonNull TextView defaultRestLabel,
      @NonNull TextView defaultRpeLabel, @NonNull TextView defaultTimeLabel,
      @NonNull ScrollView detailScrollView, @NonNull LabelTextField distanceField,
      @NonNull TextView equipmentLabel, @NonNull LinearLayout multiSetDetailLayout,
      @NonNull TextView nameAbbreviationLabel, @NonNull TextView nameLabel,
      @NonNull LabelTextField numberOfSetsField, @NonNull LabelTextField restField,
      @NonNull LinearLayout rootLayout, @NonNull LabelTextField rpeField,
      @NonNull RoundThemeButton saveButton, @NonNull LinearLayout singleSetDetailLayout,
      @NonNull LabelTextField timeField, @NonNull TextView trainingTypeLabel,
      @NonNull TextView typeLabel, @NonNull VideoView videoView,
      @NonNull WrapContentListView workoutSetListView) {
    this.rootView = rootView;
    this.categoryLabel = categoryLabel;
    this.defaultDistanceLabel = defaultDistanceLabel;
    this.defaultNumberOfSetsLabel = defaultNumberOfSetsLabel;
    this.defaultRestLabel = defaultRestLabel;
    this.defaultRpeLabel = defaultRpeLabel;
    this.defaultTimeLabel = defaultTimeLabel;
    this.detailScrollView = detailScrollView;
    this.distanceField = distanceField;
    this.equipmentLabel = equipmentLabel;
    this.multiSetDetailLayout = multiSetDetailLayout;
    this.nameAbbreviationLabel = nameAbbreviationLabel;
    this.nameLabel = nameLabel;
    this.numberOfSetsField = numberOfSetsField;
    this.restField = restField;
    this.rootLayout = rootLayout;
    this.rpeField = rpeField;
    this.saveButton = saveButton;
    this.singleSetDetailLayout = singleSetDetailLayout;
    this.timeField = timeField;
    this.trainingTypeLabel = trainingTypeLabel;
    this.typeLabel = typeLabel;
    this.videoView = videoView;
    this.workoutSetListView = workoutSetListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the LayoutInflater ignores the layout_ attributes on the XML root, and
   * the caller is left to add the returned root to a container.
   */
  @NonNull
  public static FragmentWorkoutExerciseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkoutExerciseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false, even when attachToParent is true. The parent is still
    // passed so the root gets layout params generated from it. Attaching by hand below keeps the
    // layout root as the inflated result, because the inflater returns the parent instead when it
    // attaches.
    View root = inflater.inflate(R.layout.fragment_workout_exercise_info, parent, false);
    // parent may be null only when attachToParent is false; otherwise the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so if a required view is missing the root stays
    // attached to parent when the exception propagates.
    return bind(root);
  }

  @NonNull
  public static FragmentWorkoutExerciseInfoBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup, so after a break it still holds the id of the view that
    // was not found.
    int id;
    // Labeled block: if every lookup succeeds, control reaches the return inside it. The first
    // null result breaks out to the throw below, and the remaining lookups are skipped.
    missingId: {
      id = R.id.categoryLabel;
      // findChildViewById searches the children of rootView rather than rootView itself, which is
      // why the root is never looked up this way.
      TextView categoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (categoryLabel == null) {
        break missingId;
      }

      id = R.id.defaultDistanceLabel;
      TextView defaultDistanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (defaultDistanceLabel == null) {
        break missingId;
      }

      id = R.id.defaultNumberOfSetsLabel;
      TextView defaultNumberOfSetsLabel = ViewBindings.findChildViewById(rootView, id);
      if (defaultNumberOfSetsLabel == null) {
        break missingId;
      }

      id = R.id.defaultRestLabel;
      TextView defaultRestLabel = ViewBindings.findChildViewById(rootView, id);
      if (defaultRestLabel == null) {
        break missingId;
      }

      id = R.id.defaultRpeLabel;
      TextView defaultRpeLabel = ViewBindings.findChildViewById(rootView, id);
      if (defaultRpeLabel == null) {
        break missingId;
      }

      id = R.id.defaultTimeLabel;
      TextView defaultTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (defaultTimeLabel == null) {
        break missingId;
      }

      id = R.id.detailScrollView;
      ScrollView detailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailScrollView == null) {
        break missingId;
      }

      id = R.id.distanceField;
      LabelTextField distanceField = ViewBindings.findChildViewById(rootView, id);
      if (distanceField == null) {
        break missingId;
      }

      id = R.id.equipmentLabel;
      TextView equipmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (equipmentLabel == null) {
        break missingId;
      }

      id = R.id.multiSetDetailLayout;
      LinearLayout multiSetDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiSetDetailLayout == null) {
        break missingId;
      }

      id = R.id.nameAbbreviationLabel;
      TextView nameAbbreviationLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameAbbreviationLabel == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.numberOfSetsField;
      LabelTextField numberOfSetsField = ViewBindings.findChildViewById(rootView, id);
      if (numberOfSetsField == null) {
        break missingId;
      }

      id = R.id.restField;
      LabelTextField restField = ViewBindings.findChildViewById(rootView, id);
      if (restField == null) {
        break missingId;
      }

      // Cast rather than looked up, and it runs after the first fourteen lookups. A root that is
      // not a LinearLayout therefore throws ClassCastException only once those views have been
      // found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.rpeField;
      LabelTextField rpeField = ViewBindings.findChildViewById(rootView, id);
      if (rpeField == null) {
        break missingId;
      }

      id = R.id.saveButton;
      RoundThemeButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.singleSetDetailLayout;
      LinearLayout singleSetDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleSetDetailLayout == null) {
        break missingId;
      }

      id = R.id.timeField;
      LabelTextField timeField = ViewBindings.findChildViewById(rootView, id);
      if (timeField == null) {
        break missingId;
      }

      id = R.id.trainingTypeLabel;
      TextView trainingTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (trainingTypeLabel == null) {
        break missingId;
      }

      id = R.id.typeLabel;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.workoutSetListView;
      WrapContentListView workoutSetListView = ViewBindings.findChildViewById(rootView, id);
      if (workoutSetListView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. rootView and rootLayout
      // are passed as the same LinearLayout.
      return new FragmentWorkoutExerciseInfoBinding((LinearLayout) rootView, categoryLabel,
          defaultDistanceLabel, defaultNumberOfSetsLabel, defaultRestLabel, defaultRpeLabel,
          defaultTimeLabel, detailScrollView, distanceField, equipmentLabel, multiSetDetailLayout,
          nameAbbreviationLabel, nameLabel, numberOfSetsField, restField, rootLayout, rpeField,
          saveButton, singleSetDetailLayout, timeField, trainingTypeLabel, typeLabel, videoView,
          workoutSetListView);
    }
    // Worked case: if the saveButton lookup returned null, id is R.id.saveButton here, and
    // getResourceName yields the package:id/saveButton form. The message then ends with that full
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps the @NonNull contract on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
