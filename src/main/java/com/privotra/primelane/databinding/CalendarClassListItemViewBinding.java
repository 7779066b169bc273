/*
 * Binds the calendar_class_list_item_view layout to typed fields: six TextViews and a LinearLayout
 * named rightLayout, under a LinearLayout root. inflate creates the tree, optionally adds it to a
 * parent, and passes it to bind. bind resolves the seven children by ID in field order and builds
 * the binding only when all are found.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class CalendarClassListItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView areaLabel;

  @NonNull
  public final TextView dateTimeLabel;

  @NonNull
  public final TextView nameLabel;

  /**
   * The only child that is not a TextView. A layout that uses another view type under this ID
   * fails with ClassCastException at the lookup.
   */
  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView spotsLeftLabel;

  @NonNull
  public final TextView staffsLabel;

  private CalendarClassListItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityLabel, @NonNull TextView areaLabel,
      @NonNull TextView dateTimeLabel, @NonNull TextView nameLabel,
      @NonNull LinearLayout rightLayout, @NonNull TextView spotsLeftLabel,
      @NonNull TextView staffsLabel) {
    this.rootView = rootView;
    this.activityLabel = activityLabel;
    this.areaLabel = areaLabel;
    this.dateTimeLabel = dateTimeLabel;
    this.nameLabel = nameLabel;
    this.rightLayout = rightLayout;
    this.spotsLeftLabel = spotsLeftLabel;
    this.staffsLabel = staffsLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout_* attributes produce no layout params, so the root comes
   * back without parent-derived params.
   */
  @NonNull
  public static CalendarClassListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls parent.addView, which an AdapterView parent such as a ListView
   * rejects with UnsupportedOperationException. With that kind of parent, only false works.
   */
  @NonNull
  public static CalendarClassListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_class_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarClassListItemViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out so its ID is reported.
    int id;
    // If activityLabel and areaLabel exist but dateTimeLabel does not, id is R.id.dateTimeLabel at
    // the break, the four later lookups are skipped, and the message names dateTimeLabel.
    missingId: {
      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.areaLabel;
      TextView areaLabel = ViewBindings.findChildViewById(rootView, id);
      if (areaLabel == null) {
        break missingId;
      }

      id = R.id.dateTimeLabel;
      TextView dateTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLabel == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.spotsLeftLabel;
      TextView spotsLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (spotsLeftLabel == null) {
        break missingId;
      }

      id = R.id.staffsLabel;
      TextView staffsLabel = ViewBindings.findChildViewById(rootView, id);
      if (staffsLabel == null) {
        break missingId;
      }

      // Runs only when all seven lookups returned non-null. The root cast here is unchecked, so a
      // root that is not a LinearLayout raises ClassCastException.
      return new CalendarClassListItemViewBinding((LinearLayout) rootView, activityLabel, areaLabel,
          dateTimeLabel, nameLabel, rightLayout, spotsLeftLabel, staffsLabel);
    }
    // getResourceName yields text of the form package:id/entry, so the exception names the view
    // rather than its integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
