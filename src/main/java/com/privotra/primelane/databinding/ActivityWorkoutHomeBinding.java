/*
 * Wraps the activity_workout_home layout, whose root is a RelativeLayout, and exposes its one
 * required child, the bottom navigation bar. inflate creates the view tree and hands it to bind.
 * bind looks up the bar and either returns a binding holding it or throws an exception naming the
 * missing ID.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.privotra.primelane.R;

public final class ActivityWorkoutHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bottomBar;

  private ActivityWorkoutHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomBar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkoutHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkoutHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding the root by hand keeps the parent's
    // layout parameters while leaving attachment to the flag. A null parent with the flag true
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_workout_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkoutHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomBar;
      BottomNavigationView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root of any other type throws
      // ClassCastException.
      return new ActivityWorkoutHomeBinding((RelativeLayout) rootView, bottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
