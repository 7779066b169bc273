/*
 * Binds the change-class confirmation screen to a holder of typed view references. The screen sets
 * an old and a new side against each other. Each side has one nested detail-table binding, plus a
 * layout, a title label and a value label for each of class payment, start date and total weekly
 * payment. inflate inflates the layout, optionally attaches it, and calls bind. bind resolves all
 * twenty-one children in a fixed order, builds both table bindings through
 * ChangeClassDetailTableBinding.bind, and either returns the holder or throws naming the first
 * missing id. getRoot returns the ScrollView at the top.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

/**
 * Every field is final and non-null, since the private constructor is reached only after each
 * lookup in bind returned a view.
 */
public final class ActivityChangeClassConfirmationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The only button this holder exposes; any click handling is attached by the caller.
   */
  @NonNull
  public final RoundThemeButton bookButton;

  @NonNull
  public final TextView newClassPaymentLabel;

  @NonNull
  public final LinearLayout newClassPaymentLayout;

  @NonNull
  public final TextView newClassPaymentTitleLabel;

  /**
   * Same binding type as oldClassTable, so both tables share one set of child ids and differ only
   * in the include id used to find them.
   */
  @NonNull
  public final ChangeClassDetailTableBinding newClassTable;

  @NonNull
  public final TextView newStartDateLabel;

  @NonNull
  public final LinearLayout newStartDateLayout;

  @NonNull
  public final TextView newStartDateTitleLabel;

  @NonNull
  public final TextView newTotalWeeklyPaymentLabel;

  @NonNull
  public final LinearLayout newTotalWeeklyPaymentLayout;

  @NonNull
  public final TextView newTotalWeeklyPaymentTitleLabel;

  @NonNull
  public final TextView oldClassPaymentLabel;

  @NonNull
  public final LinearLayout oldClassPaymentLayout;

  @NonNull
  public final TextView oldClassPaymentTitleLabel;

  @NonNull
  public final ChangeClassDetailTableBinding oldClassTable;

  @NonNull
  public final TextView oldStartDateLabel;

  @NonNull
  public final LinearLayout oldStartDateLayout;

  @NonNull
  public final TextView oldStartDateTitleLabel;

  @NonNull
  public final TextView oldTotalWeeklyPaymentLabel;

  @NonNull
  public final LinearLayout oldTotalWeeklyPaymentLayout;

  @NonNull
  public final TextView oldTotalWeeklyPaymentTitleLabel;

  /**
   * The argument order pairs with the call in bind; the two table bindings and the paired old/new
   * labels share types, so swapping two arguments of the same type still compiles but wires the
   * wrong views.
   */
  private ActivityChangeClassConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull RoundThemeButton bookButton, @NonNull TextView newClassPaymentLabel,
      @NonNull LinearLayout newClassPaymentLayout, @NonNull TextView newClassPaymentTitleLabel,
      @NonNull ChangeClassDetailTableBinding newClassTable, @NonNull TextView newStartDateLabel,
      @NonNull LinearLayout newStartDateLayout, @NonNull TextView newStartDateTitleLabel,
      @NonNull TextView newTotalWeeklyPaymentLabel,
      @NonNull LinearLayout newTotalWeeklyPaymentLayout,
      @NonNull TextView newTotalWeeklyPaymentTitleLabel, @NonNull TextView oldClassPaymentLabel,
      @NonNull LinearLayout oldClassPaymentLayout, @NonNull TextView oldClassPaymentTitleLabel,
      @NonNull ChangeClassDetailTableBinding oldClassTable, @NonNull TextView oldStartDateLabel,
      @NonNull LinearLayout oldStartDateLayout, @NonNull TextView oldStartDateTitleLabel,
      @NonNull TextView oldTotalWeeklyPaymentLabel,
      @NonNull LinearLayout oldTotalWeeklyPaymentLayout,
      @NonNull TextView oldTotalWeeklyPaymentTitleLabel) {
    this.rootView = rootView;
    this.bookButton = bookButton;
    this.newClassPaymentLabel = newClassPaymentLabel;
    this.newClassPaymentLayout = newClassPaymentLayout;
    this.newClassPaymentTitleLabel = newClassPaymentTitleLabel;
    this.newClassTable = newClassTable;
    this.newStartDateLabel = newStartDateLabel;
    this.newStartDateLayout = newStartDateLayout;
    this.newStartDateTitleLabel = newStartDateTitleLabel;
    this.newTotalWeeklyPaymentLabel = newTotalWeeklyPaymentLabel;
    this.newTotalWeeklyPaymentLayout = newTotalWeeklyPaymentLayout;
    this.newTotalWeeklyPaymentTitleLabel = newTotalWeeklyPaymentTitleLabel;
    this.oldClassPaymentLabel = oldClassPaymentLabel;
    this.oldClassPaymentLayout = oldClassPaymentLayout;
    this.oldClassPaymentTitleLabel = oldClassPaymentTitleLabel;
    this.oldClassTable = oldClassTable;
    this.oldStartDateLabel = oldStartDateLabel;
    this.oldStartDateLayout = oldStartDateLayout;
    this.oldStartDateTitleLabel = oldStartDateTitleLabel;
    this.oldTotalWeeklyPaymentLabel = oldTotalWeeklyPaymentLabel;
    this.oldTotalWeeklyPaymentLayout = oldTotalWeeklyPaymentLayout;
    this.oldTotalWeeklyPaymentTitleLabel = oldTotalWeeklyPaymentTitleLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeClassConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeClassConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflated root itself reaches bind; the parent is used
    // only for layout params.
    View root = inflater.inflate(R.layout.activity_change_class_confirmation, parent, false);
    // A non-null parent is required when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeClassConfirmationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break keeps that id; for example, if
    // newStartDateLayout is missing, id holds R.id.newStartDateLayout, every later lookup is
    // skipped, and the throw below names that view.
    missingId: {
      id = R.id.bookButton;
      RoundThemeButton bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      // The new-side value rows come first, each checked as value label, layout, then title label,
      // and the old side repeats the same pattern after them.
      id = R.id.newClassPaymentLabel;
      TextView newClassPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (newClassPaymentLabel == null) {
        break missingId;
      }

      id = R.id.newClassPaymentLayout;
      LinearLayout newClassPaymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (newClassPaymentLayout == null) {
        break missingId;
      }

      id = R.id.newClassPaymentTitleLabel;
      TextView newClassPaymentTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (newClassPaymentTitleLabel == null) {
        break missingId;
      }

      // Only the include's presence is checked here; its inner views are resolved by the nested
      // bind on the next step.
      id = R.id.newClassTable;
      View newClassTable = ViewBindings.findChildViewById(rootView, id);
      if (newClassTable == null) {
        break missingId;
      }
      // Anything ChangeClassDetailTableBinding.bind throws propagates out of this method
      // unchanged, since no catch surrounds it, and it happens before any old-side view is looked
      // up.
      ChangeClassDetailTableBinding binding_newClassTable = ChangeClassDetailTableBinding.bind(newClassTable);

      id = R.id.newStartDateLabel;
      TextView newStartDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (newStartDateLabel == null) {
        break missingId;
      }

      id = R.id.newStartDateLayout;
      LinearLayout newStartDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (newStartDateLayout == null) {
        break missingId;
      }

      id = R.id.newStartDateTitleLabel;
      TextView newStartDateTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (newStartDateTitleLabel == null) {
        break missingId;
      }

      id = R.id.newTotalWeeklyPaymentLabel;
      TextView newTotalWeeklyPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (newTotalWeeklyPaymentLabel == null) {
        break missingId;
      }

      id = R.id.newTotalWeeklyPaymentLayout;
      LinearLayout newTotalWeeklyPaymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (newTotalWeeklyPaymentLayout == null) {
        break missingId;
      }

      id = R.id.newTotalWeeklyPaymentTitleLabel;
      TextView newTotalWeeklyPaymentTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (newTotalWeeklyPaymentTitleLabel == null) {
        break missingId;
      }

      id = R.id.oldClassPaymentLabel;
      TextView oldClassPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (oldClassPaymentLabel == null) {
        break missingId;
      }

      id = R.id.oldClassPaymentLayout;
      LinearLayout oldClassPaymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldClassPaymentLayout == null) {
        break missingId;
      }

      id = R.id.oldClassPaymentTitleLabel;
      TextView oldClassPaymentTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (oldClassPaymentTitleLabel == null) {
        break missingId;
      }

      // The second include is found by its own id; because both tables use one binding type, each
      // is told apart only by this id.
      id = R.id.oldClassTable;
      View oldClassTable = ViewBindings.findChildViewById(rootView, id);
      if (oldClassTable == null) {
        break missingId;
      }
      // If a lookup after this fails, both nested bindings built so far are discarded along with
      // the partial results.
      ChangeClassDetailTableBinding binding_oldClassTable = ChangeClassDetailTableBinding.bind(oldClassTable);

      id = R.id.oldStartDateLabel;
      TextView oldStartDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (oldStartDateLabel == null) {
        break missingId;
      }

      id = R.id.oldStartDateLayout;
      LinearLayout oldStartDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldStartDateLayout == null) {
        break missingId;
      }

      id = R.id.oldStartDateTitleLabel;
      TextView oldStartDateTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (oldStartDateTitleLabel == null) {
        break missingId;
      }

      id = R.id.oldTotalWeeklyPaymentLabel;
      TextView oldTotalWeeklyPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (oldTotalWeeklyPaymentLabel == null) {
        break missingId;
      }

      id = R.id.oldTotalWeeklyPaymentLayout;
      LinearLayout oldTotalWeeklyPaymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldTotalWeeklyPaymentLayout == null) {
        break missingId;
      }

      id = R.id.oldTotalWeeklyPaymentTitleLabel;
      TextView oldTotalWeeklyPaymentTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (oldTotalWeeklyPaymentTitleLabel == null) {
        break missingId;
      }

      // The root must be a ScrollView, otherwise this cast throws ClassCastException even after
      // every child was found.
      return new ActivityChangeClassConfirmationBinding((ScrollView) rootView, bookButton,
          newClassPaymentLabel, newClassPaymentLayout, newClassPaymentTitleLabel,
          binding_newClassTable, newStartDateLabel, newStartDateLayout, newStartDateTitleLabel,
          newTotalWeeklyPaymentLabel, newTotalWeeklyPaymentLayout, newTotalWeeklyPaymentTitleLabel,
          oldClassPaymentLabel, oldClassPaymentLayout, oldClassPaymentTitleLabel,
          binding_oldClassTable, oldStartDateLabel, oldStartDateLayout, oldStartDateTitleLabel,
          oldTotalWeeklyPaymentLabel, oldTotalWeeklyPaymentLayout, oldTotalWeeklyPaymentTitleLabel);
    }
    // getResourceName turns the stored numeric id into its package:type/entry name, so the message
    // identifies which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
