/*
 * Binds the suspend-class dialog layout, rooted in a LinearLayout, to typed references: two date
 * fields, a reason spinner, a notes field, two buttons, a scroll view and several labels with
 * LinearLayout containers. inflate builds the tree detached, adds it to the parent only on
 * request, and passes the root to bind. bind checks twenty-one child IDs one after another. It
 * either throws a NullPointerException naming the first absent one or constructs the binding with
 * all of them, so no public field of a returned binding is null.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

/**
 * Each instance belongs to one inflated view tree; because the fields are final, they point into
 * that tree for the whole life of the binding.
 */
public final class ManageBookingSuspendClassDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allowedDaysLeftLabel;

  @NonNull
  public final RoundThemeButton closeButton;

  @NonNull
  public final TextView competenciesLabel;

  @NonNull
  public final RoundThemeButton confirmButton;

  @NonNull
  public final LabelTextField endDateField;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final TextView maxSuspensionLabel;

  @NonNull
  public final LinearLayout maxSuspensionView;

  @NonNull
  public final TextView minSuspensionLabel;

  @NonNull
  public final LinearLayout minSuspensionView;

  @NonNull
  public final EditText notesField;

  @NonNull
  public final TextView oneOffSuspensionFeeLabel;

  @NonNull
  public final LinearLayout oneOffSuspensionFeeView;

  @NonNull
  public final LabelSpinner reasonField;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LabelTextField startDateField;

  @NonNull
  public final TextView suspensionNoticePeriodLabel;

  @NonNull
  public final LinearLayout suspensionNoticePeriodView;

  @NonNull
  public final TextView topTitleLabel;

  @NonNull
  public final TextView weeklySuspensionFeeLabel;

  @NonNull
  public final LinearLayout weeklySuspensionFeeView;

  /**
   * Only bind reaches this constructor, and only after each of its twenty-one lookups returned a
   * view, so none of the arguments is null here.
   */
  private ManageBookingSuspendClassDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allowedDaysLeftLabel, @NonNull RoundThemeButton closeButton,
      @NonNull TextView competenciesLabel, @NonNull RoundThemeButton confirmButton,
      @NonNull LabelTextField endDateField, @NonNull TextView errorLabel,
      @NonNull TextView maxSuspensionLabel, @NonNull LinearLayout maxSuspensionView,
      @NonNull TextView minSuspensionLabel, @NonNull LinearLayout minSuspensionView,
      @NonNull EditText notesField, @NonNull TextView oneOffSuspensionFeeLabel,
      @NonNull LinearLayout oneOffSuspensionFeeView, @NonNull LabelSpinner reasonField,
      @NonNull ScrollView scrollView, @NonNull LabelTextField startDateField,
      @NonNull TextView suspensionNoticePeriodLabel,
      @NonNull LinearLayout suspensionNoticePeriodView, @NonNull TextView topTitleLabel,
      @NonNull TextView weeklySuspensionFeeLabel, @NonNull LinearLayout weeklySuspensionFeeView) {
    this.rootView = rootView;
    this.allowedDaysLeftLabel = allowedDaysLeftLabel;
    this.closeButton = closeButton;
    this.competenciesLabel = competenciesLabel;
    this.confirmButton = confirmButton;
    this.endDateField = endDateField;
    this.errorLabel = errorLabel;
    this.maxSuspensionLabel = maxSuspensionLabel;
    this.maxSuspensionView = maxSuspensionView;
    this.minSuspensionLabel = minSuspensionLabel;
    this.minSuspensionView = minSuspensionView;
    this.notesField = notesField;
    this.oneOffSuspensionFeeLabel = oneOffSuspensionFeeLabel;
    this.oneOffSuspensionFeeView = oneOffSuspensionFeeView;
    this.reasonField = reasonField;
    this.scrollView = scrollView;
    this.startDateField = startDateField;
    this.suspensionNoticePeriodLabel = suspensionNoticePeriodLabel;
    this.suspensionNoticePeriodView = suspensionNoticePeriodView;
    this.topTitleLabel = topTitleLabel;
    this.weeklySuspensionFeeLabel = weeklySuspensionFeeLabel;
    this.weeklySuspensionFeeView = weeklySuspensionFeeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageBookingSuspendClassDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the caller must add the
    // returned root to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageBookingSuspendClassDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource is inflated against parent but with attach false, so the parent can supply
    // layout params for the root while the returned view stays the root.
    View root = inflater.inflate(R.layout.manage_booking_suspend_class_dialog, parent, false);
    // Attaching after inflation adds the root as the last child of parent; a null parent combined
    // with true ends in a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageBookingSuspendClassDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when the block is left early it holds the ID that failed.
    // Example: if both endDateField and notesField are absent, the break happens at endDateField,
    // the fifth lookup, and the message names only that ID.
    int id;
    // The labelled block replaces a chain of nested ifs: each break jumps straight to the throw
    // that follows the block.
    missingId: {
      id = R.id.allowedDaysLeftLabel;
      // The ID is searched for among the descendants of rootView; a null result means no view in
      // the inflated tree carries it.
      TextView allowedDaysLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (allowedDaysLeftLabel == null) {
        break missingId;
      }

      id = R.id.closeButton;
      RoundThemeButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.competenciesLabel;
      TextView competenciesLabel = ViewBindings.findChildViewById(rootView, id);
      if (competenciesLabel == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      RoundThemeButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.endDateField;
      LabelTextField endDateField = ViewBindings.findChildViewById(rootView, id);
      if (endDateField == null) {
        break missingId;
      }

      id = R.id.errorLabel;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.maxSuspensionLabel;
      TextView maxSuspensionLabel = ViewBindings.findChildViewById(rootView, id);
      if (maxSuspensionLabel == null) {
        break missingId;
      }

      id = R.id.maxSuspensionView;
      LinearLayout maxSuspensionView = ViewBindings.findChildViewById(rootView, id);
      if (maxSuspensionView == null) {
        break missingId;
      }

      id = R.id.minSuspensionLabel;
      TextView minSuspensionLabel = ViewBindings.findChildViewById(rootView, id);
      if (minSuspensionLabel == null) {
        break missingId;
      }

      id = R.id.minSuspensionView;
      LinearLayout minSuspensionView = ViewBindings.findChildViewById(rootView, id);
      if (minSuspensionView == null) {
        break missingId;
      }

      id = R.id.notesField;
      EditText notesField = ViewBindings.findChildViewById(rootView, id);
      if (notesField == null) {
        break missingId;
      }

      id = R.id.oneOffSuspensionFeeLabel;
      TextView oneOffSuspensionFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (oneOffSuspensionFeeLabel == null) {
        break missingId;
      }

      id = R.id.oneOffSuspensionFeeView;
      LinearLayout oneOffSuspensionFeeView = ViewBindings.findChildViewById(rootView, id);
      if (oneOffSuspensionFeeView == null) {
        break missingId;
      }

      id = R.id.reasonField;
      LabelSpinner reasonField = ViewBindings.findChildViewById(rootView, id);
      if (reasonField == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.startDateField;
      LabelTextField startDateField = ViewBindings.findChildViewById(rootView, id);
      if (startDateField == null) {
        break missingId;
      }

      id = R.id.suspensionNoticePeriodLabel;
      TextView suspensionNoticePeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (suspensionNoticePeriodLabel == null) {
        break missingId;
      }

      id = R.id.suspensionNoticePeriodView;
      LinearLayout suspensionNoticePeriodView = ViewBindings.findChildViewById(rootView, id);
      if (suspensionNoticePeriodView == null) {
        break missingId;
      }

      id = R.id.topTitleLabel;
      TextView topTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (topTitleLabel == null) {
        break missingId;
      }

      id = R.id.weeklySuspensionFeeLabel;
      TextView weeklySuspensionFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (weeklySuspensionFeeLabel == null) {
        break missingId;
      }

      id = R.id.weeklySuspensionFeeView;
      LinearLayout weeklySuspensionFeeView = ViewBindings.findChildViewById(rootView, id);
      if (weeklySuspensionFeeView == null) {
        break missingId;
      }

      // The LinearLayout cast throws a ClassCastException when bind is given a root of another
      // view type. The arguments follow the constructor's parameter order, so a change to either
      // must be made in both places.
      return new ManageBookingSuspendClassDialogBinding((LinearLayout) rootView,
          allowedDaysLeftLabel, closeButton, competenciesLabel, confirmButton, endDateField,
          errorLabel, maxSuspensionLabel, maxSuspensionView, minSuspensionLabel, minSuspensionView,
          notesField, oneOffSuspensionFeeLabel, oneOffSuspensionFeeView, reasonField, scrollView,
          startDateField, suspensionNoticePeriodLabel, suspensionNoticePeriodView, topTitleLabel,
          weeklySuspensionFeeLabel, weeklySuspensionFeeView);
    }
    // Reached only after a break; the resource name turns the numeric ID into readable text for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is signalled as a NullPointerException, so code that wants to recover from a
    // missing view around bind must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
