/*
 * Binds the activity_book_session2 layout to typed references for its thirteen required children,
 * one of which is a nested binding for an included action bar. Either inflate call builds the tree
 * from the layout resource and hands the root to bind. bind resolves the children one by one in
 * declaration order. It either returns a binding holding all of them or throws an exception naming
 * the first id it could not find. The binding owns no state beyond these final references, reached
 * through getRoot and the public fields.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.privotra.activeworld_dev.views.HorizontalListView;
import com.privotra.primelane.R;

import devs.mulham.horizontalcalendar.HorizontalCalendarView;

public final class ActivityBookSession2Binding implements ViewBinding {
  /**
   * Layout root, kept as RelativeLayout because bind casts the inflated root to that type when it
   * constructs the binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a ZpActionBarBinding built over the view found under actionBarView, not that raw view,
   * so the action bar's own children are reached through it.
   */
  @NonNull
  public final ZpActionBarBinding actionBarView;

  @NonNull
  public final AppBarLayout calendarLayout;

  @NonNull
  public final HorizontalCalendarView calendarView;

  @NonNull
  public final LinearLayout filterButtonLayout;

  @NonNull
  public final TextView filterButtonTitleLabel;

  @NonNull
  public final CircularProgressIndicator lazyLoadProgressView;

  @NonNull
  public final LinearLayout noClassPlaceholderLayout;

  @NonNull
  public final TextView noClassPlaceholderMessageLabel;

  @NonNull
  public final LinearLayout noStudentPlaceholderLayout;

  @NonNull
  public final HorizontalListView programListView;

  @NonNull
  public final ListView sessionListView;

  @NonNull
  public final LinearLayout sessionNotOpenPlaceholderLayout;

  @NonNull
  public final LinearLayout topBar;

  /**
   * Private, so a binding exists only after bind has resolved every reference it takes.
   */
  private ActivityBookSession2Binding(@NonNull RelativeLayout rootView,
      @NonNull ZpActionBarBinding actionBarView, @NonNull AppBarLayout calendarLayout,
      @NonNull HorizontalCalendarView calendarView, @NonNull LinearLayout filterButtonLayout,
      @NonNull TextView filterButtonTitleLabel,
      @NonNull CircularProgressIndicator lazyLoadProgressView,
      @NonNull LinearLayout noClassPlaceholderLayout,
      @NonNull TextView noClassPlaceholderMessageLabel,
      @NonNull LinearLayout noStudentPlaceholderLayout, @NonNull HorizontalListView programListView,
      @NonNull ListView sessionListView, @NonNull LinearLayout sessionNotOpenPlaceholderLayout,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.calendarLayout = calendarLayout;
    this.calendarView = calendarView;
    this.filterButtonLayout = filterButtonLayout;
    this.filterButtonTitleLabel = filterButtonTitleLabel;
    this.lazyLoadProgressView = lazyLoadProgressView;
    this.noClassPlaceholderLayout = noClassPlaceholderLayout;
    this.noClassPlaceholderMessageLabel = noClassPlaceholderMessageLabel;
    this.noStudentPlaceholderLayout = noStudentPlaceholderLayout;
    this.programListView = programListView;
    this.sessionListView = sessionListView;
    this.sessionNotOpenPlaceholderLayout = sessionNotOpenPlaceholderLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookSession2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the returned root detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookSession2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so that inflate returns the layout's own root; with true, it
    // would return the parent, and bind would search the wrong view. The parent still supplies the
    // layout params for the root.
    View root = inflater.inflate(R.layout.activity_book_session2, parent, false);
    // Manual attachment. Calling with attachToParent true and parent null fails at addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookSession2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every failed lookup jumps to the end of this labeled block, skipping the return, with id
    // still holding the id that failed. ViewBindings.findChildViewById searches beneath rootView,
    // not rootView itself.
    missingId: {
      id = R.id.actionBarView;
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The found actionBarView is wrapped at once by ZpActionBarBinding.bind, so any failure
      // inside that call happens before calendarLayout is looked up.
      ZpActionBarBinding binding_actionBarView = ZpActionBarBinding.bind(actionBarView);

      id = R.id.calendarLayout;
      // The lookups run in a fixed order and stop at the first null. For example, if
      // calendarLayout and topBar are both missing, only calendarLayout is reported.
      AppBarLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.calendarView;
      HorizontalCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.filterButtonLayout;
      LinearLayout filterButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonLayout == null) {
        break missingId;
      }

      id = R.id.filterButtonTitleLabel;
      TextView filterButtonTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonTitleLabel == null) {
        break missingId;
      }

      id = R.id.lazyLoadProgressView;
      CircularProgressIndicator lazyLoadProgressView = ViewBindings.findChildViewById(rootView, id);
      if (lazyLoadProgressView == null) {
        break missingId;
      }

      id = R.id.noClassPlaceholderLayout;
      LinearLayout noClassPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (noClassPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.noClassPlaceholderMessageLabel;
      TextView noClassPlaceholderMessageLabel = ViewBindings.findChildViewById(rootView, id);
      if (noClassPlaceholderMessageLabel == null) {
        break missingId;
      }

      id = R.id.noStudentPlaceholderLayout;
      LinearLayout noStudentPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (noStudentPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.programListView;
      HorizontalListView programListView = ViewBindings.findChildViewById(rootView, id);
      if (programListView == null) {
        break missingId;
      }

      id = R.id.sessionListView;
      ListView sessionListView = ViewBindings.findChildViewById(rootView, id);
      if (sessionListView == null) {
        break missingId;
      }

      id = R.id.sessionNotOpenPlaceholderLayout;
      LinearLayout sessionNotOpenPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (sessionNotOpenPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all thirteen references are resolved. The cast throws ClassCastException
      // if the layout root is not a RelativeLayout.
      return new ActivityBookSession2Binding((RelativeLayout) rootView, binding_actionBarView,
          calendarLayout, calendarView, filterButtonLayout, filterButtonTitleLabel,
          lazyLoadProgressView, noClassPlaceholderLayout, noClassPlaceholderMessageLabel,
          noStudentPlaceholderLayout, programListView, sessionListView,
          sessionNotOpenPlaceholderLayout, topBar);
    }
    // Converts the numeric id that failed into its resource name of the form package:type/entry,
    // such as one ending in id/topBar when topBar is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so bind's result and every field can keep their @NonNull
    // annotations.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
