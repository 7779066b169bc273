/*
 * Binds the centre-list stepper layout to typed fields: two RoundThemeButtons, a ListView, a
 * placeholder layout and label, and a LabelTextField for searching. inflate loads
 * R.layout.fragment_centre_list_stepper and hands the root to bind. bind finds the six children by
 * id in order and constructs the binding only if all are present. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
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

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class FragmentCentreListStepperBinding implements ViewBinding {
  /**
   * Top-level view, cast to RelativeLayout once all children are found; getRoot exposes it with
   * that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundThemeButton changeCentreButton;

  @NonNull
  public final RoundThemeButton continueButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout placeholderLayout;

  /**
   * The view with this id must be a LabelTextField, because the lookup result is assigned to that
   * type.
   */
  @NonNull
  public final LabelTextField searchCentreField;

  @NonNull
  public final TextView textHolderLabel;

  private FragmentCentreListStepperBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundThemeButton changeCentreButton, @NonNull RoundThemeButton continueButton,
      @NonNull ListView listView, @NonNull LinearLayout placeholderLayout,
      @NonNull LabelTextField searchCentreField, @NonNull TextView textHolderLabel) {
    this.rootView = rootView;
    this.changeCentreButton = changeCentreButton;
    this.continueButton = continueButton;
    this.listView = listView;
    this.placeholderLayout = placeholderLayout;
    this.searchCentreField = searchCentreField;
    this.textHolderLabel = textHolderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCentreListStepperBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCentreListStepperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached so that the root is what bind receives. The optional addView
    // below then attaches it, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_centre_list_stepper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCentreListStepperBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Six lookups, changeCentreButton first and textHolderLabel last. id always holds the id
    // currently being searched, so the break hands the failing one to the code after the block.
    // For example, a missing continueButton stops the search before listView is tried.
    missingId: {
      id = R.id.changeCentreButton;
      RoundThemeButton changeCentreButton = ViewBindings.findChildViewById(rootView, id);
      if (changeCentreButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      RoundThemeButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.searchCentreField;
      LabelTextField searchCentreField = ViewBindings.findChildViewById(rootView, id);
      if (searchCentreField == null) {
        break missingId;
      }

      id = R.id.textHolderLabel;
      TextView textHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHolderLabel == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast of rootView to RelativeLayout is the one remaining check.
      return new FragmentCentreListStepperBinding((RelativeLayout) rootView, changeCentreButton,
          continueButton, listView, placeholderLayout, searchCentreField, textHolderLabel);
    }
    // getResourceName maps the numeric id back to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
