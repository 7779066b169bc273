/*
 * Binds the calendar_class_list_dialog layout, a LinearLayout root with a close button, a ListView
 * and a title label, to typed fields. inflate creates the tree and hands it to bind. bind finds
 * the three children by ID and throws, naming the missing one's resource, if any is absent.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class CalendarClassListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Only the reference is held here; nothing in this class sets an adapter or rows on it.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView titleLabel;

  private CalendarClassListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull ListView listView, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.listView = listView;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarClassListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarClassListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps the returned view as the layout's
    // root rather than parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.calendar_class_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarClassListDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out so its ID is reported.
    int id;
    // The order is closeButton, listView, titleLabel. If listView is absent, id stays
    // R.id.listView and titleLabel is never looked up.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // rootView is cast only here, after the three lookups, so a root that is not a LinearLayout
      // fails with ClassCastException instead of the missing-view message.
      return new CalendarClassListDialogBinding((LinearLayout) rootView, closeButton, listView,
          titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
