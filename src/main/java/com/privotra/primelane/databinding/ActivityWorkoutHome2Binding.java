/*
 * Holds typed references to the views of the activity_workout_home2 layout, so callers reach them
 * without their own lookups. Callers get an instance from inflate, which inflates the layout and
 * hands the tree to bind, or by calling bind on a tree that already exists; the private
 * constructor is reached only from bind. bind resolves every required view before building the
 * object, so a returned instance never holds a null field. The included action bar is exposed as
 * its own binding rather than as a raw view.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityWorkoutHome2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding built from the included action bar view, not the view itself, so the bar's
   * inner views are reached through this object.
   */
  @NonNull
  public final DashboardActionBarBinding actionBarView;

  @NonNull
  public final BottomNavigationView bottomBar;

  @NonNull
  public final ImageView centreLogoView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RadioButton goals;

  @NonNull
  public final TextView memberLabel;

  @NonNull
  public final RadioButton overviews;

  @NonNull
  public final RadioButton plans;

  @NonNull
  public final ImageView rightArrow;

  /**
   * Same object as rootView: bind casts the root instead of searching for it, so this field and
   * getRoot() return the same view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final CircleImageView studentAvatarView;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final LinearLayout studentView;

  @NonNull
  public final RadioGroup tabSegment;

  private ActivityWorkoutHome2Binding(@NonNull LinearLayout rootView,
      @NonNull DashboardActionBarBinding actionBarView,
      @NonNull BottomNavigationView bottomBar, @NonNull ImageView centreLogoView,
      @NonNull FrameLayout fragmentContainer, @NonNull RadioButton goals,
      @NonNull TextView memberLabel, @NonNull RadioButton overviews, @NonNull RadioButton plans,
      @NonNull ImageView rightArrow, @NonNull LinearLayout rootLayout,
      @NonNull CircleImageView studentAvatarView, @NonNull TextView studentNameLabel,
      @NonNull LinearLayout studentView, @NonNull RadioGroup tabSegment) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.bottomBar = bottomBar;
    this.centreLogoView = centreLogoView;
    this.fragmentContainer = fragmentContainer;
    this.goals = goals;
    this.memberLabel = memberLabel;
    this.overviews = overviews;
    this.plans = plans;
    this.rightArrow = rightArrow;
    this.rootLayout = rootLayout;
    this.studentAvatarView = studentAvatarView;
    this.studentNameLabel = studentNameLabel;
    this.studentView = studentView;
    this.tabSegment = tabSegment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkoutHome2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with attach set to false so that it can supply layout
   * parameters for the root, and attaching is then done by hand. A null parent with attachToParent
   * true fails with a NullPointerException at addView.
   */
  @NonNull
  public static ActivityWorkoutHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_workout_home2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkoutHome2Binding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that, after any break, it still holds the
    // resource ID whose lookup just failed, which the error message below names.
    int id;
    missingId: {
      id = R.id.actionBarView;
      // findChildViewById searches the root's descendants but not the root itself. Every lookup
      // below breaks out of the block on the first null, so checking stops at the first missing
      // view in this order.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The found view is passed straight to DashboardActionBarBinding.bind, and the constructor
      // receives that binding, not the view.
      DashboardActionBarBinding binding_actionBarView = DashboardActionBarBinding.bind(actionBarView);

      id = R.id.bottomBar;
      BottomNavigationView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.centreLogoView;
      ImageView centreLogoView = ViewBindings.findChildViewById(rootView, id);
      if (centreLogoView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.goals;
      RadioButton goals = ViewBindings.findChildViewById(rootView, id);
      if (goals == null) {
        break missingId;
      }

      id = R.id.memberLabel;
      TextView memberLabel = ViewBindings.findChildViewById(rootView, id);
      if (memberLabel == null) {
        break missingId;
      }

      id = R.id.overviews;
      RadioButton overviews = ViewBindings.findChildViewById(rootView, id);
      if (overviews == null) {
        break missingId;
      }

      id = R.id.plans;
      RadioButton plans = ViewBindings.findChildViewById(rootView, id);
      if (plans == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      // rootLayout is not looked up because it is the root view, which findChildViewById would not
      // match, so the root is cast directly. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.studentAvatarView;
      CircleImageView studentAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (studentAvatarView == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.studentView;
      LinearLayout studentView = ViewBindings.findChildViewById(rootView, id);
      if (studentView == null) {
        break missingId;
      }

      id = R.id.tabSegment;
      RadioGroup tabSegment = ViewBindings.findChildViewById(rootView, id);
      if (tabSegment == null) {
        break missingId;
      }

      return new ActivityWorkoutHome2Binding((LinearLayout) rootView, binding_actionBarView,
          bottomBar, centreLogoView, fragmentContainer, goals, memberLabel, overviews, plans,
          rightArrow, rootLayout, studentAvatarView, studentNameLabel, studentView, tabSegment);
    }
    // getResourceName expands the saved ID into its full package, type and entry name, so the
    // exception names the exact view the layout lacks. For example, a layout without tabSegment
    // gives a message ending in id/tabSegment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
