/*
 * Binds the activity_payment_summary2 layout and exposes its action bar binding, customer label,
 * date fields, search and reset buttons, student list, top bar, and the list and placeholder pairs
 * for two summaries as final fields. The inflate overloads produce the tree and call bind. bind
 * resolves twelve ids in a fixed order and turns the action bar view into a ZpActionBarBinding
 * first. Only a complete set of views reaches the private constructor; otherwise bind throws a
 * NullPointerException naming the first id it could not find.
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

import com.privotra.activeworld_dev.views.HorizontalListView;
import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelTextField;
import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

/**
 * A view binding class for the layout file activity_payment_summary2.xml. Provides direct reference to all the views
 * within the layout view hierarchy.
 */
public final class ActivityPaymentSummary2Binding implements ViewBinding {
  /**
   * Unlike the other views, the root here is a LinearLayout, because bind casts it to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested ZpActionBarBinding rather than a View, built from the view with id actionBarView, so
   * the action bar's own views are reached through it.
   */
  @NonNull
  public final ZpActionBarBinding actionBarView;

  @NonNull
  public final TextView customerNameLabel;

  /**
   * The list and the placeholder below are separate views; this class sets no visibility on
   * either, so which one shows is left to the caller.
   */
  @NonNull
  public final WrapContentListView directDebitSummaryListView;

  @NonNull
  public final TextView directDebitSummaryPlaceholder;

  @NonNull
  public final LabelTextField endDateField;

  @NonNull
  public final RoundThemeButton resetButton;

  @NonNull
  public final RoundThemeButton searchButton;

  @NonNull
  public final LabelTextField startDateField;

  /**
   * Typed as HorizontalListView, so the view under this id must be that class or the typed lookup
   * fails with a ClassCastException.
   */
  @NonNull
  public final HorizontalListView studentListView;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final WrapContentListView upfrontSummaryListView;

  @NonNull
  public final TextView upfrontSummaryPlaceholder;

  /**
   * Called only from bind once all twelve lookups have returned views, so every field it sets is
   * non-null.
   */
  private ActivityPaymentSummary2Binding(@NonNull LinearLayout rootView,
      @NonNull ZpActionBarBinding actionBarView, @NonNull TextView customerNameLabel,
      @NonNull WrapContentListView directDebitSummaryListView,
      @NonNull TextView directDebitSummaryPlaceholder, @NonNull LabelTextField endDateField,
      @NonNull RoundThemeButton resetButton, @NonNull RoundThemeButton searchButton,
      @NonNull LabelTextField startDateField, @NonNull HorizontalListView studentListView,
      @NonNull LinearLayout topBar, @NonNull WrapContentListView upfrontSummaryListView,
      @NonNull TextView upfrontSummaryPlaceholder) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.customerNameLabel = customerNameLabel;
    this.directDebitSummaryListView = directDebitSummaryListView;
    this.directDebitSummaryPlaceholder = directDebitSummaryPlaceholder;
    this.endDateField = endDateField;
    this.resetButton = resetButton;
    this.searchButton = searchButton;
    this.startDateField = startDateField;
    this.studentListView = studentListView;
    this.topBar = topBar;
    this.upfrontSummaryListView = upfrontSummaryListView;
    this.upfrontSummaryPlaceholder = upfrontSummaryPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentSummary2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentSummary2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; parent only provides layout parameters unless
    // attachToParent asks for addView, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_payment_summary2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentSummary2Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break anywhere jumps past the constructor call, leaving id set to the lookup that failed.
    missingId: {
      id = R.id.actionBarView;
      // Checked first, so when it is found ZpActionBarBinding.bind runs before any other id is
      // looked up.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The wrapped binding, not the raw view, is what the constructor receives.
      ZpActionBarBinding binding_actionBarView = ZpActionBarBinding.bind(actionBarView);

      id = R.id.customerNameLabel;
      TextView customerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerNameLabel == null) {
        break missingId;
      }

      id = R.id.directDebitSummaryListView;
      WrapContentListView directDebitSummaryListView = ViewBindings.findChildViewById(rootView, id);
      if (directDebitSummaryListView == null) {
        break missingId;
      }

      id = R.id.directDebitSummaryPlaceholder;
      TextView directDebitSummaryPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (directDebitSummaryPlaceholder == null) {
        break missingId;
      }

      id = R.id.endDateField;
      LabelTextField endDateField = ViewBindings.findChildViewById(rootView, id);
      if (endDateField == null) {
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

      id = R.id.startDateField;
      LabelTextField startDateField = ViewBindings.findChildViewById(rootView, id);
      if (startDateField == null) {
        break missingId;
      }

      id = R.id.studentListView;
      HorizontalListView studentListView = ViewBindings.findChildViewById(rootView, id);
      if (studentListView == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.upfrontSummaryListView;
      WrapContentListView upfrontSummaryListView = ViewBindings.findChildViewById(rootView, id);
      if (upfrontSummaryListView == null) {
        break missingId;
      }

      id = R.id.upfrontSummaryPlaceholder;
      TextView upfrontSummaryPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (upfrontSummaryPlaceholder == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, matching getRoot's return type.
      return new ActivityPaymentSummary2Binding((LinearLayout) rootView, binding_actionBarView,
          customerNameLabel, directDebitSummaryListView, directDebitSummaryPlaceholder, endDateField,
          resetButton, searchButton, startDateField, studentListView, topBar, upfrontSummaryListView,
          upfrontSummaryPlaceholder);
    }
    // Example: if actionBarView through endDateField are present but resetButton is missing, id is
    // R.id.resetButton at the break. searchButton and the later views are never looked up, and the
    // message names resetButton's resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
