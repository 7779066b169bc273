/*
 * Gives typed access to the pathway selection screen: three LabelSpinner pickers, a title text
 * view and a RoundThemeButton. inflate creates the LinearLayout-rooted tree and calls bind. bind
 * finds the five children one by one and stops with a NullPointerException naming the first ID it
 * could not find.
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

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivitySelectPathwaysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelSpinner activitySpinner;

  @NonNull
  public final LabelSpinner programSpinner;

  @NonNull
  public final TextView selectPathwayTitle;

  @NonNull
  public final RoundThemeButton showPathwayButton;

  @NonNull
  public final LabelSpinner studentSpinner;

  /**
   * Called only from bind, after each argument has been checked for null.
   */
  private ActivitySelectPathwaysBinding(@NonNull LinearLayout rootView,
      @NonNull LabelSpinner activitySpinner, @NonNull LabelSpinner programSpinner,
      @NonNull TextView selectPathwayTitle, @NonNull RoundThemeButton showPathwayButton,
      @NonNull LabelSpinner studentSpinner) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.programSpinner = programSpinner;
    this.selectPathwayTitle = selectPathwayTitle;
    this.showPathwayButton = showPathwayButton;
    this.studentSpinner = studentSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectPathwaysBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor laid out with container parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectPathwaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root for bind to cast, while parent
    // still provides layout parameters.
    View root = inflater.inflate(R.layout.activity_select_pathways, parent, false);
    // This branch dereferences parent, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectPathwaysBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so that, after a break, it identifies the view that was
    // not found.
    missingId: {
      id = R.id.activitySpinner;
      // The lookup covers the descendants of rootView, and the result is cast to LabelSpinner on
      // assignment.
      LabelSpinner activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.programSpinner;
      LabelSpinner programSpinner = ViewBindings.findChildViewById(rootView, id);
      if (programSpinner == null) {
        break missingId;
      }

      id = R.id.selectPathwayTitle;
      TextView selectPathwayTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectPathwayTitle == null) {
        break missingId;
      }

      id = R.id.showPathwayButton;
      RoundThemeButton showPathwayButton = ViewBindings.findChildViewById(rootView, id);
      if (showPathwayButton == null) {
        break missingId;
      }

      id = R.id.studentSpinner;
      LabelSpinner studentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (studentSpinner == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view; the root must be a LinearLayout for
      // the cast.
      return new ActivitySelectPathwaysBinding((LinearLayout) rootView, activitySpinner,
          programSpinner, selectPathwayTitle, showPathwayButton, studentSpinner);
    }
    // If showPathwayButton is absent, the first three lookups pass, id becomes
    // R.id.showPathwayButton, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
