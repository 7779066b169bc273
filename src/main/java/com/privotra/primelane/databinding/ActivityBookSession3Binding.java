/*
 * Binds the activity_book_session3 layout to typed references for its thirteen required children,
 * including a nested ZpActionBarBinding and a RecyclerView under the calendarView id. inflate
 * builds the tree from the layout resource and passes its root to bind. bind resolves each child
 * by id in a fixed order and either returns a binding holding all of them or throws an exception
 * naming the first id it could not find. Every field is final, so after bind succeeds, the
 * references stay fixed for the life of the binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.privotra.activeworld_dev.views.HorizontalListView;
import com.privotra.primelane.R;

public final class ActivityBookSession3Binding implements ViewBinding {
  /**
   * Root of the inflated layout, typed RelativeLayout because bind casts to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding built from the view found under actionBarView, not that raw view; the action
   * bar's own children are reached through it.
   */
  @NonNull
  public final ZpActionBarBinding actionBarView;

  @NonNull
  public final RecyclerView calendarView;

  @NonNull
  public final TextView dateLabel;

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
   * Private constructor: bind is the only path in, and it passes only references it has checked
   * for null.
   */
  private ActivityBookSession3Binding(@NonNull RelativeLayout rootView,
      @NonNull ZpActionBarBinding actionBarView, @NonNull RecyclerView calendarView,
      @NonNull TextView dateLabel, @NonNull LinearLayout filterButtonLayout,
      @NonNull TextView filterButtonTitleLabel,
      @NonNull CircularProgressIndicator lazyLoadProgressView,
      @NonNull LinearLayout noClassPlaceholderLayout,
      @NonNull TextView noClassPlaceholderMessageLabel,
      @NonNull LinearLayout noStudentPlaceholderLayout, @NonNull HorizontalListView programListView,
      @NonNull ListView sessionListView, @NonNull LinearLayout sessionNotOpenPlaceholderLayout,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.calendarView = calendarView;
    this.dateLabel = dateLabel;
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
  public static ActivityBookSession3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookSession3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root rather than the parent,
    // which is the view bind needs. The parent argument still lets layout params be generated for
    // the root.
    View root = inflater.inflate(R.layout.activity_book_session3, parent, false);
    // Attachment is done explicitly. attachToParent true with a null parent ends in a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookSession3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labeled block to the throw below, with id still set to the
    // failing id. ViewBindings.findChildViewById searches beneath rootView, not rootView itself.
    missingId: {
      id = R.id.actionBarView;
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The action bar view is bound immediately, so the nested bind runs before any later lookup,
      // such as calendarView.
      ZpActionBarBinding binding_actionBarView = ZpActionBarBinding.bind(actionBarView);

      id = R.id.calendarView;
      // Lookups run in order and stop at the first null. If dateLabel and sessionListView are both
      // absent, only dateLabel is reported.
      RecyclerView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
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

      // Reached only after all thirteen lookups succeed. The RelativeLayout cast throws
      // ClassCastException if the layout root has a different type.
      return new ActivityBookSession3Binding((RelativeLayout) rootView, binding_actionBarView,
          calendarView, dateLabel, filterButtonLayout, filterButtonTitleLabel, lazyLoadProgressView,
          noClassPlaceholderLayout, noClassPlaceholderMessageLabel, noStudentPlaceholderLayout,
          programListView, sessionListView, sessionNotOpenPlaceholderLayout, topBar);
    }
    // Resolves the numeric id that failed into its full resource name of the form
    // package:type/entry, so the error text names the view, for example ending in id/dateLabel.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps bind from ever returning a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
