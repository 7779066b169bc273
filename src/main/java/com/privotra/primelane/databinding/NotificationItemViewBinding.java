/*
 * Binds a swipeable notification row whose root is a SwipeLayout from the swipe library, holding
 * type, content and date labels, a delete Button, a left LinearLayout, and a mark-as-read CheckBox
 * with an overlay View. Inflation delegates to bind, which finds each child by ID, reuses the root
 * itself as the swipe field, and throws naming the first missing ID. The binding holds references
 * only and installs no listeners or swipe behaviour.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.privotra.primelane.R;

public final class NotificationItemViewBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final TextView contentLabel;

  @NonNull
  public final TextView dateTimeLabel;

  @NonNull
  public final Button delete;

  @NonNull
  public final LinearLayout leftLinearLayout;

  @NonNull
  public final CheckBox markAsReadCheckbox;

  /**
   * Typed as a plain View rather than a widget subtype, so callers get only View methods on it
   * without casting.
   */
  @NonNull
  public final View markAsReadCheckboxOverlay;

  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final TextView typeLabel;

  private NotificationItemViewBinding(@NonNull SwipeLayout rootView,
      @NonNull TextView contentLabel, @NonNull TextView dateTimeLabel, @NonNull Button delete,
      @NonNull LinearLayout leftLinearLayout, @NonNull CheckBox markAsReadCheckbox,
      @NonNull View markAsReadCheckboxOverlay, @NonNull SwipeLayout swipe,
      @NonNull TextView typeLabel) {
    this.rootView = rootView;
    this.contentLabel = contentLabel;
    this.dateTimeLabel = dateTimeLabel;
    this.delete = delete;
    this.leftLinearLayout = leftLinearLayout;
    this.markAsReadCheckbox = markAsReadCheckbox;
    this.markAsReadCheckboxOverlay = markAsReadCheckboxOverlay;
    this.swipe = swipe;
    this.typeLabel = typeLabel;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the view is added to parent below, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.notification_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemViewBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check leaves id on the failed lookup and jumps to the throw after the
    // block; only a full pass reaches the return.
    missingId: {
      id = R.id.contentLabel;
      TextView contentLabel = ViewBindings.findChildViewById(rootView, id);
      if (contentLabel == null) {
        break missingId;
      }

      id = R.id.dateTimeLabel;
      TextView dateTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLabel == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.leftLinearLayout;
      LinearLayout leftLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLinearLayout == null) {
        break missingId;
      }

      id = R.id.markAsReadCheckbox;
      CheckBox markAsReadCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (markAsReadCheckbox == null) {
        break missingId;
      }

      id = R.id.markAsReadCheckboxOverlay;
      View markAsReadCheckboxOverlay = ViewBindings.findChildViewById(rootView, id);
      if (markAsReadCheckboxOverlay == null) {
        break missingId;
      }

      // swipe is taken by casting the root, not by ID lookup, since the child search covers only
      // views beneath the root; a root that is not a SwipeLayout throws ClassCastException.
      SwipeLayout swipe = (SwipeLayout) rootView;

      id = R.id.typeLabel;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as swipe, so both fields point
      // to the same SwipeLayout.
      return new NotificationItemViewBinding((SwipeLayout) rootView, contentLabel, dateTimeLabel,
          delete, leftLinearLayout, markAsReadCheckbox, markAsReadCheckboxOverlay, swipe,
          typeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
