/*
 * Binds the staff search screen: a LabelTextField for input, two RoundThemeButton views for
 * clearing, a ListView, and a placeholder layout with a text label. inflate produces the tree
 * rooted at a RelativeLayout. bind resolves these six children in declaration order and builds the
 * binding only once all of them are present. A missing child stops the lookup and raises a
 * NullPointerException that carries the child's resource name.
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

public final class ActivitySearchStaffBinding implements ViewBinding {
  /**
   * Root of the layout as a RelativeLayout; getRoot returns this same instance on each call.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundThemeButton clearSelectedStaffButton;

  @NonNull
  public final RoundThemeButton clearTextButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final LabelTextField searchStaffField;

  @NonNull
  public final TextView textHolderLabel;

  /**
   * Private, so bind is the only path to an instance and no field can be left unassigned.
   */
  private ActivitySearchStaffBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundThemeButton clearSelectedStaffButton,
      @NonNull RoundThemeButton clearTextButton, @NonNull ListView listView,
      @NonNull LinearLayout placeholderLayout, @NonNull LabelTextField searchStaffField,
      @NonNull TextView textHolderLabel) {
    this.rootView = rootView;
    this.clearSelectedStaffButton = clearSelectedStaffButton;
    this.clearTextButton = clearTextButton;
    this.listView = listView;
    this.placeholderLayout = placeholderLayout;
    this.searchStaffField = searchStaffField;
    this.textHolderLabel = textHolderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchStaffBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchStaffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the returned view is the layout root itself; parent, when
    // given, only shapes its layout parameters.
    View root = inflater.inflate(R.layout.activity_search_staff, parent, false);
    // parent has to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchStaffBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below skips the constructor and falls through to the error code, with
    // id holding the last ID tried.
    missingId: {
      id = R.id.clearSelectedStaffButton;
      RoundThemeButton clearSelectedStaffButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSelectedStaffButton == null) {
        break missingId;
      }

      id = R.id.clearTextButton;
      RoundThemeButton clearTextButton = ViewBindings.findChildViewById(rootView, id);
      if (clearTextButton == null) {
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

      id = R.id.searchStaffField;
      LabelTextField searchStaffField = ViewBindings.findChildViewById(rootView, id);
      if (searchStaffField == null) {
        break missingId;
      }

      id = R.id.textHolderLabel;
      TextView textHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHolderLabel == null) {
        break missingId;
      }

      // Casting assumes the layout's root element is a RelativeLayout.
      return new ActivitySearchStaffBinding((RelativeLayout) rootView, clearSelectedStaffButton,
          clearTextButton, listView, placeholderLayout, searchStaffField, textHolderLabel);
    }
    // For a missing placeholderLayout, for example, id is R.id.placeholderLayout here, and the
    // message ends with its entry name, placeholderLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
