/*
 * Gives code typed handles to the views of an exercise row that lists several sets: a body
 * LinearLayout, a GIF image, a name label and a WrapContentListView for the sets. The inflate
 * methods load workout_exercise_item_view_multi_sets and pass its root to bind, and bind can also
 * be called on a root inflated elsewhere. bind checks the four children in order and throws a
 * NullPointerException naming the first missing id. Otherwise it returns an object whose final
 * fields keep the found views.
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

import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

import pl.droidsonroids.gif.GifImageView;

public final class WorkoutExerciseItemViewMultiSetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final GifImageView imageView;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final WrapContentListView workoutSetListView;

  /**
   * The constructor is private, and bind calls it only once all four lookups have returned views,
   * so the public fields are never null.
   */
  private WorkoutExerciseItemViewMultiSetsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull GifImageView imageView,
      @NonNull TextView nameLabel, @NonNull WrapContentListView workoutSetListView) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.imageView = imageView;
    this.nameLabel = nameLabel;
    this.workoutSetListView = workoutSetListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutExerciseItemViewMultiSetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutExerciseItemViewMultiSetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the inflated row itself. The parent
    // still lets the inflater derive the row's layout params.
    View root = inflater.inflate(R.layout.workout_exercise_item_view_multi_sets, parent, false);
    if (attachToParent) {
      // With attachToParent true, the parent must be non-null, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutExerciseItemViewMultiSetsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it holds the id that was not found.
    missingId: {
      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      GifImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.workoutSetListView;
      // The row's list must be a WrapContentListView or a subclass of it. Any other class fails
      // the assignment with ClassCastException before the null check.
      WrapContentListView workoutSetListView = ViewBindings.findChildViewById(rootView, id);
      if (workoutSetListView == null) {
        break missingId;
      }

      return new WorkoutExerciseItemViewMultiSetsBinding((LinearLayout) rootView, bodyLayout,
          imageView, nameLabel, workoutSetListView);
    }
    // The message is built from the resource name of the missing id. For example, if only the name
    // label is absent, the name ends in id/nameLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
