/*
 * Holds typed references to the views of the fragment_add_document layout, whose root is a
 * LinearLayout. The views are a top bar, a title, cancel and print controls, a category spinner,
 * filename and date fields, a file chooser label, an add button and an alert label. inflate builds
 * the tree from the layout resource and hands it to bind. bind resolves each of the twelve
 * required children by ID and fails on the first one that is absent. The holder keeps no state
 * beyond the root and these final references, all set once in the private constructor.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class FragmentAddDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionBarTitleLabel;

  @NonNull
  public final RoundThemeButton addButton;

  @NonNull
  public final TextView alertLabel;

  /**
   * This is typed as a plain View, so any view class carrying the cancelButton ID satisfies bind.
   * Only View methods are available without a cast.
   */
  @NonNull
  public final View cancelButton;

  /**
   * This is looked up by the snake_case ID cancel_button_icon, unlike the camelCase IDs of most
   * other fields here.
   */
  @NonNull
  public final ImageView cancelButtonIcon;

  @NonNull
  public final LabelSpinner categorySpinner;

  @NonNull
  public final TextView chooseFileButton;

  @NonNull
  public final LabelTextField endDateField;

  @NonNull
  public final LabelTextField filenameField;

  @NonNull
  public final Button printButton;

  @NonNull
  public final LabelTextField startDateField;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * The constructor is private, so instances come only from bind, after every required view has
   * been found.
   */
  private FragmentAddDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionBarTitleLabel, @NonNull RoundThemeButton addButton,
      @NonNull TextView alertLabel, @NonNull View cancelButton, @NonNull ImageView cancelButtonIcon,
      @NonNull LabelSpinner categorySpinner, @NonNull TextView chooseFileButton,
      @NonNull LabelTextField endDateField, @NonNull LabelTextField filenameField,
      @NonNull Button printButton, @NonNull LabelTextField startDateField,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.actionBarTitleLabel = actionBarTitleLabel;
    this.addButton = addButton;
    this.alertLabel = alertLabel;
    this.cancelButton = cancelButton;
    this.cancelButtonIcon = cancelButtonIcon;
    this.categorySpinner = categorySpinner;
    this.chooseFileButton = chooseFileButton;
    this.endDateField = endDateField;
    this.filenameField = filenameField;
    this.printButton = printButton;
    this.startDateField = startDateField;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here. Attaching is left to the addView call
    // below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDocumentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, and id is reassigned before each one. If both alertLabel
    // and topBar were missing, the break happens at alertLabel and the exception names that ID.
    missingId: {
      id = R.id.actionBarTitleLabel;
      // findChildViewById returns its generic type, so each assignment carries an implied cast to
      // the declared class. A view found under the right ID but of another class throws
      // ClassCastException here rather than the NullPointerException below.
      TextView actionBarTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitleLabel == null) {
        break missingId;
      }

      id = R.id.addButton;
      RoundThemeButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.alertLabel;
      TextView alertLabel = ViewBindings.findChildViewById(rootView, id);
      if (alertLabel == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_button_icon;
      ImageView cancelButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelButtonIcon == null) {
        break missingId;
      }

      id = R.id.categorySpinner;
      LabelSpinner categorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.chooseFileButton;
      TextView chooseFileButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseFileButton == null) {
        break missingId;
      }

      id = R.id.endDateField;
      LabelTextField endDateField = ViewBindings.findChildViewById(rootView, id);
      if (endDateField == null) {
        break missingId;
      }

      id = R.id.filenameField;
      LabelTextField filenameField = ViewBindings.findChildViewById(rootView, id);
      if (filenameField == null) {
        break missingId;
      }

      id = R.id.printButton;
      Button printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.startDateField;
      LabelTextField startDateField = ViewBindings.findChildViewById(rootView, id);
      if (startDateField == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a LinearLayout
      // therefore throws ClassCastException only once all twelve lookups have succeeded.
      return new FragmentAddDocumentBinding((LinearLayout) rootView, actionBarTitleLabel, addButton,
          alertLabel, cancelButton, cancelButtonIcon, categorySpinner, chooseFileButton,
          endDateField, filenameField, printButton, startDateField, topBar);
    }
    // The message is the fixed prefix followed by the package:id/entry name of the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
