/*
 * Binds the activity_my_schedule layout, whose root must be a RelativeLayout, to an
 * ExpandableListView and a placeholder image, layout and label. inflate builds the views and
 * passes the root to bind. bind checks the four required ids in order, then either throws with the
 * first missing one's name or returns a binding whose fields never change.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityMyScheduleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as ExpandableListView, so the view with id listView in this layout must be of that
   * class or bind fails with ClassCastException.
   */
  @NonNull
  public final ExpandableListView listView;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView textHolderLabel;

  private ActivityMyScheduleBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableListView listView, @NonNull ImageView placeholderImage,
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
  public static ActivityMyScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root, not parent, is returned for bind; attachment follows
    // by hand when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_my_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyScheduleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Example: a layout lacking placeholderImage passes this lookup and breaks at the next one,
      // and the message names placeholderImage.
      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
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

      return new ActivityMyScheduleBinding((RelativeLayout) rootView, listView, placeholderImage,
          placeholderLayout, textHolderLabel);
    }
    // Reached only via a break, with id holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
