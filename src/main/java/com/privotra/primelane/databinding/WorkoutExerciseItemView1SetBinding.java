/*
 * Gives code typed handles to the views of one exercise row that shows a single set: a GIF image,
 * several labels, a completion check box and two nested LinearLayouts. A caller either inflates
 * workout_exercise_item_view_1_set through one of the inflate methods, which pass the new root to
 * bind, or passes an already inflated root to bind directly. bind looks up each child by id. It
 * throws a NullPointerException naming the first id it cannot find. Otherwise it builds an object
 * whose final fields keep the found views for as long as the caller holds it.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

import pl.droidsonroids.gif.GifImageView;

public final class WorkoutExerciseItemView1SetBinding implements ViewBinding {
  /**
   * This is the top-level LinearLayout of the row. It is private and exposed through getRoot, so
   * the ViewBinding contract returns the same view that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final GifImageView imageView;

  @NonNull
  public final CheckBox isCompletedCheckBox;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView numberOfSetsLabel;

  @NonNull
  public final TextView restLabel;

  @NonNull
  public final TextView rpeLabel;

  @NonNull
  public final LinearLayout statsLayout;

  @NonNull
  public final TextView timeLabel;

  /**
   * The constructor is private, so bind is the one way to build an instance. bind calls it only
   * after all ten lookups returned views, so no public field is null.
   */
  private WorkoutExerciseItemView1SetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull TextView distanceLabel,
      @NonNull GifImageView imageView, @NonNull CheckBox isCompletedCheckBox,
      @NonNull TextView nameLabel, @NonNull TextView numberOfSetsLabel, @NonNull TextView restLabel,
      @NonNull TextView rpeLabel, @NonNull LinearLayout statsLayout, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.distanceLabel = distanceLabel;
    this.imageView = imageView;
    this.isCompletedCheckBox = isCompletedCheckBox;
    this.nameLabel = nameLabel;
    this.numberOfSetsLabel = numberOfSetsLabel;
    this.restLabel = restLabel;
    this.rpeLabel = rpeLabel;
    this.statsLayout = statsLayout;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutExerciseItemView1SetBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent and without attaching, so the root's layout_ attributes are not
    // turned into layout params. A caller that adds the root to a container later must supply
    // them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutExerciseItemView1SetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root. false keeps the
    // inflater from attaching, so it returns the inflated row rather than the parent.
    View root = inflater.inflate(R.layout.workout_exercise_item_view_1_set, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutExerciseItemView1SetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before the lookup, so a break out of this block leaves id
    // naming the view that was not found. The checks run in this fixed order, and the first
    // missing view stops the rest.
    missingId: {
      id = R.id.bodyLayout;
      // findChildViewById searches the views below rootView. If the view with this id has a class
      // other than LinearLayout, the assignment throws ClassCastException before the null check
      // runs.
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.distanceLabel;
      TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.imageView;
      GifImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.isCompletedCheckBox;
      CheckBox isCompletedCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (isCompletedCheckBox == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.numberOfSetsLabel;
      TextView numberOfSetsLabel = ViewBindings.findChildViewById(rootView, id);
      if (numberOfSetsLabel == null) {
        break missingId;
      }

      id = R.id.restLabel;
      TextView restLabel = ViewBindings.findChildViewById(rootView, id);
      if (restLabel == null) {
        break missingId;
      }

      id = R.id.rpeLabel;
      TextView rpeLabel = ViewBindings.findChildViewById(rootView, id);
      if (rpeLabel == null) {
        break missingId;
      }

      id = R.id.statsLayout;
      LinearLayout statsLayout = ViewBindings.findChildViewById(rootView, id);
      if (statsLayout == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      // This is reached only when all ten lookups succeeded. The cast requires the layout's root
      // to be a LinearLayout; otherwise it throws ClassCastException.
      return new WorkoutExerciseItemView1SetBinding((LinearLayout) rootView, bodyLayout,
          distanceLabel, imageView, isCompletedCheckBox, nameLabel, numberOfSetsLabel, restLabel,
          rpeLabel, statsLayout, timeLabel);
    }
    // This turns the last id tried into its full resource name. For example, if only the time
    // label is absent, the name ends in id/timeLabel, so the message points at the layout entry to
    // restore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
