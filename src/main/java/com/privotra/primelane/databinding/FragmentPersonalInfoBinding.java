/*
 * Binds the fragment_personal_info layout to typed references for ten required children: labelled
 * text fields, two labelled spinners, the header and body layouts, an overlay view and a save
 * button. inflate builds the tree from the layout and hands the root to bind. bind looks up each
 * child by id, bails out at the first one missing with a NullPointerException naming it, and
 * otherwise builds the binding through the private constructor. The views are held in public final
 * fields, with the RelativeLayout root returned by getRoot.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class FragmentPersonalInfoBinding implements ViewBinding {

  public final LinearLayout bodyLayout;

  public final LabelTextField dobField;

  public final LabelTextField firstNameField;

  public final LabelSpinner genderSpinner;

  public final RelativeLayout headerLayout;

  public final LabelTextField lastNameField;

  public final LabelTextField midNameField;

  /**
   * Plain View type, so any view class with the overlayView id satisfies the lookup.
   */
  public final View overlayView;

  public final RoundThemeButton saveButton;

  /**
   * Holds a LabelSpinner, not a LabelTextField, so the view with id titleField must be a
   * LabelSpinner or binding throws ClassCastException.
   */
  public final LabelSpinner titleField;

  private final RelativeLayout rootView;

  /**
   * Four parameters are LabelTextField and two are LabelSpinner, so order is the only thing
   * matching arguments to fields; the call in bind must keep this order.
   */
  private FragmentPersonalInfoBinding(RelativeLayout rootView, LinearLayout bodyLayout,
      LabelTextField dobField, LabelTextField firstNameField, LabelSpinner genderSpinner,
      RelativeLayout headerLayout, LabelTextField lastNameField, LabelTextField midNameField,
      View overlayView, RoundThemeButton saveButton, LabelSpinner titleField) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.dobField = dobField;
    this.firstNameField = firstNameField;
    this.genderSpinner = genderSpinner;
    this.headerLayout = headerLayout;
    this.lastNameField = lastNameField;
    this.midNameField = midNameField;
    this.overlayView = overlayView;
    this.saveButton = saveButton;
    this.titleField = titleField;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentPersonalInfoBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached, without container layout params.
    return inflate(inflater, null, false);
  }

  public static FragmentPersonalInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the return value as the layout root rather than parent. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_personal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPersonalInfoBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in alphabetical order of field name, and the first absent view breaks out with
    // id set to it. For example, with midNameField and titleField both missing, the error names
    // midNameField.
    missingId: {
      // The layout id is body_layout, mapped to the field bodyLayout; header_layout below is
      // mapped the same way.
      id = R.id.body_layout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.dobField;
      // The generic lookup casts to LabelTextField at this assignment, so a view of an unrelated
      // class with this id fails with ClassCastException, not with the missing-view error.
      LabelTextField dobField = ViewBindings.findChildViewById(rootView, id);
      if (dobField == null) {
        break missingId;
      }

      id = R.id.firstNameField;
      LabelTextField firstNameField = ViewBindings.findChildViewById(rootView, id);
      if (firstNameField == null) {
        break missingId;
      }

      id = R.id.genderSpinner;
      LabelSpinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.lastNameField;
      LabelTextField lastNameField = ViewBindings.findChildViewById(rootView, id);
      if (lastNameField == null) {
        break missingId;
      }

      id = R.id.midNameField;
      LabelTextField midNameField = ViewBindings.findChildViewById(rootView, id);
      if (midNameField == null) {
        break missingId;
      }

      id = R.id.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      RoundThemeButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.titleField;
      LabelSpinner titleField = ViewBindings.findChildViewById(rootView, id);
      if (titleField == null) {
        break missingId;
      }

      // Reached only when all ten views exist. Casting the root throws ClassCastException unless
      // it is a RelativeLayout.
      return new FragmentPersonalInfoBinding((RelativeLayout) rootView, bodyLayout, dobField,
          firstNameField, genderSpinner, headerLayout, lastNameField, midNameField, overlayView,
          saveButton, titleField);
    }
    // Resolves the id of the failed lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
