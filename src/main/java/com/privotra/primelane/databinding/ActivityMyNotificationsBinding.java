/*
 * Binds the activity_my_notifications layout, whose root must be a RelativeLayout, to typed
 * fields. These are a ListView, a mark-all-as-read checkbox with its label and container, a
 * LabelSpinner, and a placeholder image, label and layout. inflate creates the hierarchy and
 * passes the root to bind. bind looks up each required id in order, then either constructs the
 * binding or throws with the first missing id's resource name. The fields never change after
 * construction.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivityMyNotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Here listView is a framework ListView, unlike the RecyclerView and ExpandableListView fields
   * of the same name in sibling bindings, so the id alone does not fix the type; bind's cast
   * follows this declaration.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final CheckBox markAllAsReadCheckbox;

  @NonNull
  public final TextView markAllAsReadLabel;

  @NonNull
  public final LinearLayout markAllAsReadLayout;

  @NonNull
  public final LabelSpinner notificationFilterSpinner;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final LinearLayout placeholderLayout;

  private ActivityMyNotificationsBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listView, @NonNull CheckBox markAllAsReadCheckbox,
      @NonNull TextView markAllAsReadLabel, @NonNull LinearLayout markAllAsReadLayout,
      @NonNull LabelSpinner notificationFilterSpinner, @NonNull ImageView placeholderImage,
      @NonNull TextView placeholderLabel, @NonNull LinearLayout placeholderLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.markAllAsReadCheckbox = markAllAsReadCheckbox;
    this.markAllAsReadLabel = markAllAsReadLabel;
    this.markAllAsReadLayout = markAllAsReadLayout;
    this.notificationFilterSpinner = notificationFilterSpinner;
    this.placeholderImage = placeholderImage;
    this.placeholderLabel = placeholderLabel;
    this.placeholderLayout = placeholderLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the root itself; with true the inflater would
    // return parent instead, which is the wrong view to bind.
    View root = inflater.inflate(R.layout.activity_my_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyNotificationsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The eight lookups run in field order. If markAllAsReadLabel and placeholderLabel are both
      // missing, the break at markAllAsReadLabel reports that id, and the later one is never
      // tried.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.markAllAsReadCheckbox;
      CheckBox markAllAsReadCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (markAllAsReadCheckbox == null) {
        break missingId;
      }

      id = R.id.markAllAsReadLabel;
      TextView markAllAsReadLabel = ViewBindings.findChildViewById(rootView, id);
      if (markAllAsReadLabel == null) {
        break missingId;
      }

      id = R.id.markAllAsReadLayout;
      LinearLayout markAllAsReadLayout = ViewBindings.findChildViewById(rootView, id);
      if (markAllAsReadLayout == null) {
        break missingId;
      }

      id = R.id.notificationFilterSpinner;
      LabelSpinner notificationFilterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (notificationFilterSpinner == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child is found, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new ActivityMyNotificationsBinding((RelativeLayout) rootView, listView,
          markAllAsReadCheckbox, markAllAsReadLabel, markAllAsReadLayout, notificationFilterSpinner,
          placeholderImage, placeholderLabel, placeholderLayout);
    }
    // Maps the int id of the failed lookup to its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
