/*
 * Wraps the view tree of the activity_overdue_payments layout so callers reach its list,
 * placeholder image, placeholder layout and label through final typed fields instead of repeated
 * id lookups. Both inflate overloads end in bind. bind finds each view under the root and stops at
 * the first one missing; when all four are found it passes them to the private constructor. The
 * fields are set once there and never reassigned, so an instance stays tied to the one view tree
 * it was bound to.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

/**
 * A view binding class for the layout file activity_overdue_payments.xml. Provides direct reference to all the views
 * within the layout view hierarchy.
 */
public final class ActivityOverduePaymentsBinding implements ViewBinding {
  /**
   * Kept private and typed as RelativeLayout. bind casts the root to this type, so a layout whose
   * top view is another class fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView textHolderLabel;

  private ActivityOverduePaymentsBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listView, @NonNull ImageView placeholderImage,
      @NonNull LinearLayout placeholderLayout, @NonNull TextView textHolderLabel) {
    this.rootView = rootView;
    this.listView = listView;
    this.placeholderImage = placeholderImage;
    this.placeholderLayout = placeholderLayout;
    this.textHolderLabel = textHolderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOverduePaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attachToParent is true, so parent only supplies
   * layout parameters and addView attaches the view afterward. With attachToParent true, parent
   * must not be null, or parent.addView throws.
   */
  @NonNull
  public static ActivityOverduePaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_overdue_payments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOverduePaymentsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup skip the constructor call. id is declared outside
    // the block so the last id tried is still in scope for the error message.
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.textHolderLabel;
      TextView textHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHolderLabel == null) {
        break missingId;
      }

      return new ActivityOverduePaymentsBinding((RelativeLayout) rootView, listView, placeholderImage,
          placeholderLayout, textHolderLabel);
    }
    // Example: if listView and placeholderImage are found but placeholderLayout is not, id still
    // holds R.id.placeholderLayout. The message names that entry, and textHolderLabel is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
