/*
 * Binds the activity_booking_confirmation layout, whose root must be a RelativeLayout, to eight
 * typed child views. inflate creates the tree without attaching it, optionally adds it to parent,
 * and then calls bind. bind resolves the ids one at a time, leaves its labelled block at the first
 * view that is not found, and turns that id into a resource name for the exception message; when
 * every view is found, it builds the binding around the cast root.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityBookingConfirmationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names are camelCase even where the layout id is snake_case; bind pairs
   * add_to_calendar_button with this field, and refer_friend_button and see_you_then with the two
   * fields below.
   */
  @NonNull
  public final TextView addToCalendarButton;

  @NonNull
  public final ImageView classImageView;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * Typed as plain View, so whatever class the layout uses for this id is accepted without a cast
   * failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RoundThemeButton myScheduleButton;

  @NonNull
  public final TextView referFriendButton;

  @NonNull
  public final TextView seeYouThen;

  @NonNull
  public final TextView visitPassesLeftLabel;

  /**
   * Private, so only bind creates instances, after every argument has passed its null check;
   * several arguments are TextViews, so their order must match the call in bind.
   */
  private ActivityBookingConfirmationBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addToCalendarButton, @NonNull ImageView classImageView,
      @NonNull TextView descriptionTextView, @NonNull View divider,
      @NonNull RoundThemeButton myScheduleButton, @NonNull TextView referFriendButton,
      @NonNull TextView seeYouThen, @NonNull TextView visitPassesLeftLabel) {
    this.rootView = rootView;
    this.addToCalendarButton = addToCalendarButton;
    this.classImageView = classImageView;
    this.descriptionTextView = descriptionTextView;
    this.divider = divider;
    this.myScheduleButton = myScheduleButton;
    this.referFriendButton = referFriendButton;
    this.seeYouThen = seeYouThen;
    this.visitPassesLeftLabel = visitPassesLeftLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookingConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout's root rather than parent because attachment is off; parent
    // is used only for layout params.
    View root = inflater.inflate(R.layout.activity_booking_confirmation, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookingConfirmationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The id in resources is snake_case while the field is camelCase; renaming the layout id
      // changes this constant's name as well.
      id = R.id.add_to_calendar_button;
      TextView addToCalendarButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarButton == null) {
        break missingId;
      }

      id = R.id.classImageView;
      ImageView classImageView = ViewBindings.findChildViewById(rootView, id);
      if (classImageView == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      // Any view class matches this lookup, because the local is declared as View.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.myScheduleButton;
      RoundThemeButton myScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (myScheduleButton == null) {
        break missingId;
      }

      id = R.id.refer_friend_button;
      TextView referFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (referFriendButton == null) {
        break missingId;
      }

      id = R.id.see_you_then;
      TextView seeYouThen = ViewBindings.findChildViewById(rootView, id);
      if (seeYouThen == null) {
        break missingId;
      }

      // The last check; reaching the return below means all eight views were found.
      id = R.id.visitPassesLeftLabel;
      TextView visitPassesLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (visitPassesLeftLabel == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after all lookups, so a missing view is reported before a
      // wrong root class.
      return new ActivityBookingConfirmationBinding((RelativeLayout) rootView, addToCalendarButton,
          classImageView, descriptionTextView, divider, myScheduleButton, referFriendButton,
          seeYouThen, visitPassesLeftLabel);
    }
    // The message carries the package:type/entry name of the first id that was not found, not its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
