/*
 * Wraps the add-plan item layout: a LinearLayout root holding a header layout, a circular image
 * and a name label. Both inflate overloads feed the inflated root into bind, which finds these
 * three children by id in order, builds the binding only when all are present, and otherwise
 * throws naming the first one it could not find.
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

public final class WorkoutAddPlanItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerView;

  /**
   * A CircleImageView from the hdodenhof library; the layout must use that class for this id,
   * because the typed lookup casts to it.
   */
  @NonNull
  public final CircleImageView imageView;

  @NonNull
  public final TextView nameLabel;

  private WorkoutAddPlanItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerView, @NonNull CircleImageView imageView,
      @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.imageView = imageView;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutAddPlanItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the caller attaches getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutAddPlanItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; manual addView then attaches it
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.workout_add_plan_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutAddPlanItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Checks run headerView, imageView, nameLabel; the first null breaks out with its id still
    // assigned.
    missingId: {
      id = R.id.headerView;
      LinearLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.imageView;
      CircleImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after every lookup succeeds, so a wrong root type
      // shows up as ClassCastException only when all children exist.
      return new WorkoutAddPlanItemViewBinding((LinearLayout) rootView, headerView, imageView,
          nameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
