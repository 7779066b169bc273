/*
 * Holds typed references to the makeup class list screen under a LinearLayout root: two labels
 * with their LabelSpinner views, an ExpandableListView, a placeholder group with image and text,
 * and an included header. The header is not kept as a plain view; bind wraps it in its own
 * InstructorClassHeaderViewBinding, and that object is stored. inflate always ends in bind, which
 * checks every id in order and throws at the first one that is absent.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivityMakeupClassListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView absentClassLabel;

  @NonNull
  public final LabelSpinner absentClassSpinner;

  @NonNull
  public final LabelSpinner childSpinner;

  /**
   * Holds the nested binding for the included header, not the header View itself; the header's own
   * children are reached through this object.
   */
  @NonNull
  public final InstructorClassHeaderViewBinding headerView;

  @NonNull
  public final ExpandableListView listView;

  @NonNull
  public final TextView makeupClassLabel;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView textHolderLabel;

  /**
   * Private; bind calls it only after every lookup passed and the header was wrapped.
   */
  private ActivityMakeupClassListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView absentClassLabel, @NonNull LabelSpinner absentClassSpinner,
      @NonNull LabelSpinner childSpinner, @NonNull InstructorClassHeaderViewBinding headerView,
      @NonNull ExpandableListView listView, @NonNull TextView makeupClassLabel,
      @NonNull ImageView placeholderImage, @NonNull LinearLayout placeholderLayout,
      @NonNull TextView textHolderLabel) {
    this.rootView = rootView;
    this.absentClassLabel = absentClassLabel;
    this.absentClassSpinner = absentClassSpinner;
    this.childSpinner = childSpinner;
    this.headerView = headerView;
    this.listView = listView;
    this.makeupClassLabel = makeupClassLabel;
    this.placeholderImage = placeholderImage;
    this.placeholderLayout = placeholderLayout;
    this.textHolderLabel = textHolderLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMakeupClassListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMakeupClassListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, and a parent only contributes layout parameters; attaching is
    // the separate addView step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_makeup_class_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMakeupClassListBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the constructor and reaches the throw, with id still set
    // to the lookup that returned null.
    missingId: {
      id = R.id.absentClassLabel;
      TextView absentClassLabel = ViewBindings.findChildViewById(rootView, id);
      if (absentClassLabel == null) {
        break missingId;
      }

      id = R.id.absentClassSpinner;
      LabelSpinner absentClassSpinner = ViewBindings.findChildViewById(rootView, id);
      if (absentClassSpinner == null) {
        break missingId;
      }

      id = R.id.childSpinner;
      LabelSpinner childSpinner = ViewBindings.findChildViewById(rootView, id);
      if (childSpinner == null) {
        break missingId;
      }

      // The header is found as a plain View, and only a null result counts as missing at this
      // level.
      id = R.id.headerView;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The header's nested bind runs here, before the list, label and placeholder lookups below,
      // so whatever it does with the header's own views happens before those ids are checked.
      InstructorClassHeaderViewBinding binding_headerView = InstructorClassHeaderViewBinding.bind(headerView);

      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.makeupClassLabel;
      TextView makeupClassLabel = ViewBindings.findChildViewById(rootView, id);
      if (makeupClassLabel == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      // The placeholder group must itself be a LinearLayout; a view of another class with this id
      // throws ClassCastException at this assignment.
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.textHolderLabel;
      TextView textHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHolderLabel == null) {
        break missingId;
      }

      // Passes the wrapped header binding rather than the raw header view, and casts the root,
      // which throws ClassCastException if it is not a LinearLayout.
      return new ActivityMakeupClassListBinding((LinearLayout) rootView, absentClassLabel,
          absentClassSpinner, childSpinner, binding_headerView, listView, makeupClassLabel,
          placeholderImage, placeholderLayout, textHolderLabel);
    }
    // getResourceName converts the failing id into readable text so the message names the view
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
