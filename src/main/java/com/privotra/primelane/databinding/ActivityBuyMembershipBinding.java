/*
 * Binds the buy membership layout, whose RelativeLayout root contains two LabelSpinners, a
 * ListView, three LinearLayouts and a RoundThemeButton. Each inflate overload builds the tree and
 * calls bind. bind checks the seven children by id in alphabetical order and stores them through
 * the private constructor. It stops at the first missing child and throws a NullPointerException
 * that names the resource.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivityBuyMembershipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final ListView listView;

  /**
   * Both placeholder layouts and pickerLayout are bound unconditionally; bind requires them to
   * exist in the layout even when a caller keeps them hidden.
   */
  @NonNull
  public final LinearLayout noMembershipPlaceholderLayout;

  @NonNull
  public final LinearLayout noStudentPlaceholderLayout;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final RoundThemeButton selectButton;

  @NonNull
  public final LabelSpinner studentSpinner;

  private ActivityBuyMembershipBinding(@NonNull RelativeLayout rootView,
      @NonNull LabelSpinner centreSpinner, @NonNull ListView listView,
      @NonNull LinearLayout noMembershipPlaceholderLayout,
      @NonNull LinearLayout noStudentPlaceholderLayout, @NonNull LinearLayout pickerLayout,
      @NonNull RoundThemeButton selectButton, @NonNull LabelSpinner studentSpinner) {
    this.rootView = rootView;
    this.centreSpinner = centreSpinner;
    this.listView = listView;
    this.noMembershipPlaceholderLayout = noMembershipPlaceholderLayout;
    this.noStudentPlaceholderLayout = noStudentPlaceholderLayout;
    this.pickerLayout = pickerLayout;
    this.selectButton = selectButton;
    this.studentSpinner = studentSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The explicit addView below runs just when
    // attachToParent is true and needs a non-null parent, otherwise it throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_buy_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyMembershipBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Reaching the end of this block without returning means a break fired, and id then holds the
    // missing view's resource id.
    missingId: {
      id = R.id.centreSpinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      // The ListView is required like every other child, so a layout without R.id.listView fails
      // bind here rather than later at use.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.noMembershipPlaceholderLayout;
      LinearLayout noMembershipPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (noMembershipPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.noStudentPlaceholderLayout;
      LinearLayout noStudentPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (noStudentPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = R.id.selectButton;
      RoundThemeButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.studentSpinner;
      LabelSpinner studentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (studentSpinner == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout.
      return new ActivityBuyMembershipBinding((RelativeLayout) rootView, centreSpinner, listView,
          noMembershipPlaceholderLayout, noStudentPlaceholderLayout, pickerLayout, selectButton,
          studentSpinner);
    }
    // For example: "Missing required view with ID: com.privotra.primelane:id/pickerLayout".
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown NullPointerException carries the full resource name, so a missing studentSpinner
    // shows up as its id name rather than a number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
