/*
 * Binds the views of the activity_book_session layout to typed fields, so callers reach them
 * without repeated lookups. An instance comes either from inflate, which builds the tree from
 * R.layout.activity_book_session and hands its root to bind, or from calling bind directly on a
 * tree that already exists. bind looks up thirty-five child views by id in a fixed order, throws
 * at the first one that is absent, and otherwise passes all of them with the root to the private
 * constructor. Every reference is final, so if a view is later removed or replaced in the tree,
 * its field still points at the old object.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

/**
 * Implements ViewBinding so code written against any binding can call getRoot; the root is private
 * and the thirty-five child references are public, all set once by the constructor.
 */
public final class ActivityBookSessionBinding implements ViewBinding {
  /**
   * Typed RelativeLayout because bind casts the root to that class; a layout whose top element is
   * another class fails at that cast with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is marked NonNull because bind reaches the constructor only after each
   * lookup returned a view, so no field on a constructed binding is null.
   */
  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final LabelSpinner activitySpinner;

  @NonNull
  public final TextView centreLabel;

  @NonNull
  public final LabelSpinner centreSpinner;

  /**
   * classTypeField, endDateField, endTimeField, startDateField and startTimeField share the
   * LabelTextField type, so only the id each was found by tells them apart.
   */
  @NonNull
  public final LabelTextField classTypeField;

  @NonNull
  public final TextView classTypeLabel;

  /**
   * The view found under this id, like the other RoundThemeButton fields, must be assignable to
   * that type, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundThemeButton clearEndDateButton;

  @NonNull
  public final RoundThemeButton clearStartDateButton;

  @NonNull
  public final LabelTextField endDateField;

  @NonNull
  public final LabelTextField endTimeField;

  @NonNull
  public final TextView endTimeLabel;

  @NonNull
  public final LinearLayout endTimeLabelLayout;

  /**
   * Declared as CardView, so the view with this id in the layout must be a CardView or a subclass
   * of it.
   */
  @NonNull
  public final CardView filterHeaderView;

  @NonNull
  public final TextView fromLabel;

  /**
   * Like every other field, this view must exist in the layout even when it is not shown, because
   * bind treats its absence as an error.
   */
  @NonNull
  public final CircularProgressIndicator lazyLoadProgressView;

  @NonNull
  public final TextView levelLabel;

  @NonNull
  public final LabelSpinner levelSpinner;

  @NonNull
  public final ListView listView;

  /**
   * Declared as a TextView rather than a button class, so only TextView members are reachable
   * through it without a cast.
   */
  @NonNull
  public final TextView loadMoreButton;

  /**
   * The three placeholder layouts are separate references, and bind requires all three to be
   * present in the tree at the same time, whichever of them is visible.
   */
  @NonNull
  public final LinearLayout noClassPlaceholderLayout;

  @NonNull
  public final TextView noClassPlaceholderMessageLabel;

  @NonNull
  public final LinearLayout noStudentPlaceholderLayout;

  @NonNull
  public final LinearLayout periodLabelLayout;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final LabelSpinner programSpinner;

  @NonNull
  public final RoundThemeButton resetButton;

  @NonNull
  public final RoundThemeButton searchButton;

  @NonNull
  public final ImageView searchIconView;

  @NonNull
  public final LinearLayout sessionNotOpenPlaceholderLayout;

  @NonNull
  public final LabelTextField startDateField;

  @NonNull
  public final LabelTextField startTimeField;

  @NonNull
  public final TextView startTimeLabel;

  @NonNull
  public final LinearLayout startTimeLabelLayout;

  @NonNull
  public final TextView toLabel;

  /**
   * Private, so bind is the only way to get an instance and every argument has passed its null
   * check. The argument order must match the call in bind exactly: many arguments share a type, so
   * a swap would still compile and leave fields pointing at the wrong views.
   */
  private ActivityBookSessionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityLabel, @NonNull LabelSpinner activitySpinner,
      @NonNull TextView centreLabel, @NonNull LabelSpinner centreSpinner,
      @NonNull LabelTextField classTypeField, @NonNull TextView classTypeLabel,
      @NonNull RoundThemeButton clearEndDateButton,
      @NonNull RoundThemeButton clearStartDateButton, @NonNull LabelTextField endDateField,
      @NonNull LabelTextField endTimeField, @NonNull TextView endTimeLabel,
      @NonNull LinearLayout endTimeLabelLayout, @NonNull CardView filterHeaderView,
      @NonNull TextView fromLabel, @NonNull CircularProgressIndicator lazyLoadProgressView,
      @NonNull TextView levelLabel, @NonNull LabelSpinner levelSpinner, @NonNull ListView listView,
      @NonNull TextView loadMoreButton, @NonNull LinearLayout noClassPlaceholderLayout,
      @NonNull TextView noClassPlaceholderMessageLabel,
      @NonNull LinearLayout noStudentPlaceholderLayout, @NonNull LinearLayout periodLabelLayout,
      @NonNull LinearLayout pickerLayout, @NonNull TextView programLabel,
      @NonNull LabelSpinner programSpinner, @NonNull RoundThemeButton resetButton,
      @NonNull RoundThemeButton searchButton, @NonNull ImageView searchIconView,
      @NonNull LinearLayout sessionNotOpenPlaceholderLayout,
      @NonNull LabelTextField startDateField, @NonNull LabelTextField startTimeField,
      @NonNull TextView startTimeLabel, @NonNull LinearLayout startTimeLabelLayout,
      @NonNull TextView toLabel) {
    this.rootView = rootView;
    this.activityLabel = activityLabel;
    this.activitySpinner = activitySpinner;
    this.centreLabel = centreLabel;
    this.centreSpinner = centreSpinner;
    this.classTypeField = classTypeField;
    this.classTypeLabel = classTypeLabel;
    this.clearEndDateButton = clearEndDateButton;
    this.clearStartDateButton = clearStartDateButton;
    this.endDateField = endDateField;
    this.endTimeField = endTimeField;
    this.endTimeLabel = endTimeLabel;
    this.endTimeLabelLayout = endTimeLabelLayout;
    this.filterHeaderView = filterHeaderView;
    this.fromLabel = fromLabel;
    this.lazyLoadProgressView = lazyLoadProgressView;
    this.levelLabel = levelLabel;
    this.levelSpinner = levelSpinner;
    this.listView = listView;
    this.loadMoreButton = loadMoreButton;
    this.noClassPlaceholderLayout = noClassPlaceholderLayout;
    this.noClassPlaceholderMessageLabel = noClassPlaceholderMessageLabel;
    this.noStudentPlaceholderLayout = noStudentPlaceholderLayout;
    this.periodLabelLayout = periodLabelLayout;
    this.pickerLayout = pickerLayout;
    this.programLabel = programLabel;
    this.programSpinner = programSpinner;
    this.resetButton = resetButton;
    this.searchButton = searchButton;
    this.searchIconView = searchIconView;
    this.sessionNotOpenPlaceholderLayout = sessionNotOpenPlaceholderLayout;
    this.startDateField = startDateField;
    this.startTimeField = startTimeField;
    this.startTimeLabel = startTimeLabel;
    this.startTimeLabelLayout = startTimeLabelLayout;
    this.toLabel = toLabel;
  }

  /**
   * Returns the same view that was passed to bind, with RelativeLayout as a narrower return type
   * than the View declared by ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no container to build layout params from, and the
   * root's layout_ attributes take effect only once something adds it to a parent.
   */
  @NonNull
  public static ActivityBookSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates detached and only afterwards adds the root itself. This way the call returns
   * the layout's own root, which bind needs, rather than the parent that the inflater returns when
   * it attaches.
   */
  @NonNull
  public static ActivityBookSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so that the inflater can create layout params suited to that
    // container, even though nothing is attached at this step.
    View root = inflater.inflate(R.layout.activity_book_session, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // If the layout lacks a required id, this throws after the root has already been added to
    // parent, and the root stays attached there.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one built by inflate. Each findChildViewById result is cast
   * to the declared local type through its generic return, so a view with the right id but the
   * wrong class throws ClassCastException instead of being reported as missing.
   */
  @NonNull
  public static ActivityBookSessionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is written before each lookup, so a break out of this block leaves it holding the id that
    // failed. For example, if every view up to levelLabel is found but levelSpinner is not, id
    // equals R.id.levelSpinner and no later lookup runs.
    missingId: {
      // The checks run in the order written, which decides what is reported when several views are
      // missing: with both centreLabel and toLabel absent, only centreLabel is named.
      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.activitySpinner;
      LabelSpinner activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.centreLabel;
      TextView centreLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreLabel == null) {
        break missingId;
      }

      id = R.id.centreSpinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.classTypeField;
      LabelTextField classTypeField = ViewBindings.findChildViewById(rootView, id);
      if (classTypeField == null) {
        break missingId;
      }

      id = R.id.classTypeLabel;
      TextView classTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (classTypeLabel == null) {
        break missingId;
      }

      id = R.id.clearEndDateButton;
      RoundThemeButton clearEndDateButton = ViewBindings.findChildViewById(rootView, id);
      if (clearEndDateButton == null) {
        break missingId;
      }

      id = R.id.clearStartDateButton;
      RoundThemeButton clearStartDateButton = ViewBindings.findChildViewById(rootView, id);
      if (clearStartDateButton == null) {
        break missingId;
      }

      id = R.id.endDateField;
      LabelTextField endDateField = ViewBindings.findChildViewById(rootView, id);
      if (endDateField == null) {
        break missingId;
      }

      id = R.id.endTimeField;
      LabelTextField endTimeField = ViewBindings.findChildViewById(rootView, id);
      if (endTimeField == null) {
        break missingId;
      }

      id = R.id.endTimeLabel;
      TextView endTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (endTimeLabel == null) {
        break missingId;
      }

      id = R.id.endTimeLabelLayout;
      LinearLayout endTimeLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (endTimeLabelLayout == null) {
        break missingId;
      }

      id = R.id.filterHeaderView;
      CardView filterHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (filterHeaderView == null) {
        break missingId;
      }

      id = R.id.fromLabel;
      TextView fromLabel = ViewBindings.findChildViewById(rootView, id);
      if (fromLabel == null) {
        break missingId;
      }

      id = R.id.lazyLoadProgressView;
      CircularProgressIndicator lazyLoadProgressView = ViewBindings.findChildViewById(rootView, id);
      if (lazyLoadProgressView == null) {
        break missingId;
      }

      id = R.id.levelLabel;
      TextView levelLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelLabel == null) {
        break missingId;
      }

      id = R.id.levelSpinner;
      LabelSpinner levelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (levelSpinner == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loadMoreButton;
      TextView loadMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreButton == null) {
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

      id = R.id.periodLabelLayout;
      LinearLayout periodLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (periodLabelLayout == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.programSpinner;
      LabelSpinner programSpinner = ViewBindings.findChildViewById(rootView, id);
      if (programSpinner == null) {
        break missingId;
      }

      id = R.id.resetButton;
      RoundThemeButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.searchButton;
      RoundThemeButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchIconView;
      ImageView searchIconView = ViewBindings.findChildViewById(rootView, id);
      if (searchIconView == null) {
        break missingId;
      }

      id = R.id.sessionNotOpenPlaceholderLayout;
      LinearLayout sessionNotOpenPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (sessionNotOpenPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.startDateField;
      LabelTextField startDateField = ViewBindings.findChildViewById(rootView, id);
      if (startDateField == null) {
        break missingId;
      }

      id = R.id.startTimeField;
      LabelTextField startTimeField = ViewBindings.findChildViewById(rootView, id);
      if (startTimeField == null) {
        break missingId;
      }

      id = R.id.startTimeLabel;
      TextView startTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (startTimeLabel == null) {
        break missingId;
      }

      id = R.id.startTimeLabelLayout;
      LinearLayout startTimeLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (startTimeLabelLayout == null) {
        break missingId;
      }

      id = R.id.toLabel;
      TextView toLabel = ViewBindings.findChildViewById(rootView, id);
      if (toLabel == null) {
        break missingId;
      }

      // Reached only when all thirty-five lookups succeeded. The RelativeLayout cast comes after
      // them, so a layout that both lacks a view and has the wrong root class reports the missing
      // view first.
      return new ActivityBookSessionBinding((RelativeLayout) rootView, activityLabel,
          activitySpinner, centreLabel, centreSpinner, classTypeField, classTypeLabel,
          clearEndDateButton, clearStartDateButton, endDateField, endTimeField, endTimeLabel,
          endTimeLabelLayout, filterHeaderView, fromLabel, lazyLoadProgressView, levelLabel,
          levelSpinner, listView, loadMoreButton, noClassPlaceholderLayout,
          noClassPlaceholderMessageLabel, noStudentPlaceholderLayout, periodLabelLayout,
          pickerLayout, programLabel, programSpinner, resetButton, searchButton, searchIconView,
          sessionNotOpenPlaceholderLayout, startDateField, startTimeField, startTimeLabel,
          startTimeLabelLayout, toLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view in readable form; the id must exist in the root's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing view fail once, at bind time, instead of at some later use of
    // a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
