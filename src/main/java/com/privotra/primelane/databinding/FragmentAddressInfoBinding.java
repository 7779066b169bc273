/*
 * Gives typed, non-null references to the views of the address-info layout, whose root is a
 * RelativeLayout. Either inflate method builds R.layout.fragment_address_info, may add it to a
 * parent, and passes it to bind. bind looks up each child by id in a fixed order and throws a
 * NullPointerException naming the first one that is absent; only a complete set reaches the
 * private constructor.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.AutocompleteLabelTextField;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class FragmentAddressInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final LabelTextField cityTextField;

  @NonNull
  public final LabelSpinner countrySpinner;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * Typed as a plain View, so any view class carrying R.id.overlayView binds here; callers need a
   * cast for anything beyond View methods.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final LabelTextField postcodeTextField;

  @NonNull
  public final RoundThemeButton saveButton;

  @NonNull
  public final LabelSpinner stateSpinner;

  @NonNull
  public final LabelTextField streetAddressField;

  /**
   * The only field of type AutocompleteLabelTextField, so a LabelTextField under
   * R.id.suburbTextField fails the assignment with a ClassCastException rather than being reported
   * as missing.
   */
  @NonNull
  public final AutocompleteLabelTextField suburbTextField;

  private FragmentAddressInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull LabelTextField cityTextField,
      @NonNull LabelSpinner countrySpinner, @NonNull RelativeLayout headerLayout,
      @NonNull View overlayView, @NonNull LabelTextField postcodeTextField,
      @NonNull RoundThemeButton saveButton, @NonNull LabelSpinner stateSpinner,
      @NonNull LabelTextField streetAddressField,
      @NonNull AutocompleteLabelTextField suburbTextField) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.cityTextField = cityTextField;
    this.countrySpinner = countrySpinner;
    this.headerLayout = headerLayout;
    this.overlayView = overlayView;
    this.postcodeTextField = postcodeTextField;
    this.saveButton = saveButton;
    this.stateSpinner = stateSpinner;
    this.streetAddressField = streetAddressField;
    this.suburbTextField = suburbTextField;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddressInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddressInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching even when parent is given, so root stays the inflated
    // RelativeLayout; when attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_address_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddressInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // On a break, id still holds the failed lookup; for example, a layout lacking only saveButton
    // leaves id as R.id.saveButton, and the message names that view.
    missingId: {
      id = R.id.body_layout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.cityTextField;
      LabelTextField cityTextField = ViewBindings.findChildViewById(rootView, id);
      if (cityTextField == null) {
        break missingId;
      }

      id = R.id.countrySpinner;
      LabelSpinner countrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (countrySpinner == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.postcodeTextField;
      LabelTextField postcodeTextField = ViewBindings.findChildViewById(rootView, id);
      if (postcodeTextField == null) {
        break missingId;
      }

      id = R.id.saveButton;
      RoundThemeButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.stateSpinner;
      LabelSpinner stateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (stateSpinner == null) {
        break missingId;
      }

      id = R.id.streetAddressField;
      LabelTextField streetAddressField = ViewBindings.findChildViewById(rootView, id);
      if (streetAddressField == null) {
        break missingId;
      }

      id = R.id.suburbTextField;
      AutocompleteLabelTextField suburbTextField = ViewBindings.findChildViewById(rootView, id);
      if (suburbTextField == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after every child is found, so a root of another type
      // fails here with a ClassCastException.
      return new FragmentAddressInfoBinding((RelativeLayout) rootView, bodyLayout, cityTextField,
          countrySpinner, headerLayout, overlayView, postcodeTextField, saveButton, stateSpinner,
          streetAddressField, suburbTextField);
    }
    // Reached only through a break, and turns the numeric id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
