/*
 * Binds the session details screen, a RelativeLayout with fifteen exposed children: a title
 * layout, title and session plan title views, text views paired with icons for duration,
 * instructor and location, a time label, a ListView, a divider, and titles for the calendar,
 * message and share actions. inflate creates the tree and hands its root to bind. bind looks up
 * every child in a fixed order and builds the binding only if all are found; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivitySessionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addToCalendarButtonTitle;

  /**
   * Typed as plain View, so any view class under the divider ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView durationIcon;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView instructorIcon;

  @NonNull
  public final TextView instructorText;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView messageButtonTitle;

  @NonNull
  public final TextView sessionPlanTitleView;

  @NonNull
  public final TextView shareButtonTitle;

  @NonNull
  public final TextView timeLabel;

  /**
   * A RelativeLayout nested inside the root; it is found by ID like the other children, not taken
   * from rootView.
   */
  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleView;

  /**
   * Takes the fifteen views in the same order bind looks them up; only bind calls this, so none is
   * null.
   */
  private ActivitySessionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addToCalendarButtonTitle, @NonNull View divider,
      @NonNull ImageView durationIcon, @NonNull TextView durationText,
      @NonNull ImageView instructorIcon, @NonNull TextView instructorText,
      @NonNull ListView listView, @NonNull ImageView locationIcon,
      @NonNull TextView locationText, @NonNull TextView messageButtonTitle,
      @NonNull TextView sessionPlanTitleView, @NonNull TextView shareButtonTitle,
      @NonNull TextView timeLabel, @NonNull RelativeLayout titleLayout,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.addToCalendarButtonTitle = addToCalendarButtonTitle;
    this.divider = divider;
    this.durationIcon = durationIcon;
    this.durationText = durationText;
    this.instructorIcon = instructorIcon;
    this.instructorText = instructorText;
    this.listView = listView;
    this.locationIcon = locationIcon;
    this.locationText = locationText;
    this.messageButtonTitle = messageButtonTitle;
    this.sessionPlanTitleView = sessionPlanTitleView;
    this.shareButtonTitle = shareButtonTitle;
    this.timeLabel = timeLabel;
    this.titleLayout = titleLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the return value is its RelativeLayout root even when a
    // parent is supplied; the parent only contributes layout parameters.
    View root = inflater.inflate(R.layout.activity_session, parent, false);
    // Attaching here needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySessionBinding bind(@NonNull View rootView) {
    int id;
    // Every check assigns id first; on a null result, break leaves the block, and the code after
    // it reports that id.
    missingId: {
      id = R.id.add_to_calendar_button_title;
      // Searches rootView's descendants for the ID; the result is cast to TextView when assigned.
      TextView addToCalendarButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarButtonTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.duration_icon;
      ImageView durationIcon = ViewBindings.findChildViewById(rootView, id);
      if (durationIcon == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.instructor_icon;
      ImageView instructorIcon = ViewBindings.findChildViewById(rootView, id);
      if (instructorIcon == null) {
        break missingId;
      }

      id = R.id.instructor_text;
      TextView instructorText = ViewBindings.findChildViewById(rootView, id);
      if (instructorText == null) {
        break missingId;
      }

      id = R.id.list_view;
      // As the seventh lookup, list_view is reached only after the six views before it were found;
      // a view missing earlier in the order is reported instead.
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.location_icon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.location_text;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.message_button_title;
      TextView messageButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageButtonTitle == null) {
        break missingId;
      }

      id = R.id.session_plan_title_view;
      TextView sessionPlanTitleView = ViewBindings.findChildViewById(rootView, id);
      if (sessionPlanTitleView == null) {
        break missingId;
      }

      id = R.id.share_button_title;
      TextView shareButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonTitle == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // All fifteen views were found; the cast requires the layout root to be a RelativeLayout.
      return new ActivitySessionBinding((RelativeLayout) rootView, addToCalendarButtonTitle, divider,
          durationIcon, durationText, instructorIcon, instructorText, listView, locationIcon,
          locationText, messageButtonTitle, sessionPlanTitleView, shareButtonTitle, timeLabel,
          titleLayout, titleView);
    }
    // With duration_text missing, for example, the lookups for add_to_calendar_button_title,
    // divider and duration_icon succeed, id is left at R.id.duration_text, and the thrown message
    // ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
