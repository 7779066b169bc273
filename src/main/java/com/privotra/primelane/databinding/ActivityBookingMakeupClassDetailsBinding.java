/*
 * Binds the makeup class details layout, whose ScrollView root holds a RoundThemeButton and two
 * sub-layouts that are each wrapped in their own MakeupClassDetailTableBinding. inflate builds the
 * tree and calls bind. bind finds each child by id, in the order absent table, book button, makeup
 * table. A table view is handed to MakeupClassDetailTableBinding.bind as soon as it is found. If a
 * lookup returns null, control jumps to the NullPointerException that names the missing id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityBookingMakeupClassDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MakeupClassDetailTableBinding absentClassTable;

  @NonNull
  public final RoundThemeButton bookButton;

  @NonNull
  public final MakeupClassDetailTableBinding makeupClassTable;

  private ActivityBookingMakeupClassDetailsBinding(@NonNull ScrollView rootView,
      @NonNull MakeupClassDetailTableBinding absentClassTable,
      @NonNull RoundThemeButton bookButton,
      @NonNull MakeupClassDetailTableBinding makeupClassTable) {
    this.rootView = rootView;
    this.absentClassTable = absentClassTable;
    this.bookButton = bookButton;
    this.makeupClassTable = makeupClassTable;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookingMakeupClassDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Builds the layout with no parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingMakeupClassDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to supply layout params for the root; the root is added to the
    // parent only in the branch below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_booking_makeup_class_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookingMakeupClassDetailsBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // A break leaves this block with id naming the view that was not found.
    missingId: {
      id = R.id.absentClassTable;
      View absentClassTable = ViewBindings.findChildViewById(rootView, id);
      if (absentClassTable == null) {
        break missingId;
      }
      // Wraps the absent class table before bookButton is looked up. If this nested bind throws,
      // the exception leaves this method directly and does not go through the message built below.
      MakeupClassDetailTableBinding binding_absentClassTable = MakeupClassDetailTableBinding.bind(absentClassTable);

      id = R.id.bookButton;
      RoundThemeButton bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.makeupClassTable;
      View makeupClassTable = ViewBindings.findChildViewById(rootView, id);
      if (makeupClassTable == null) {
        break missingId;
      }
      // The second table is wrapped the same way as the first, so both fields share one binding
      // type.
      MakeupClassDetailTableBinding binding_makeupClassTable = MakeupClassDetailTableBinding.bind(makeupClassTable);

      // Throws ClassCastException if the root is not a ScrollView.
      return new ActivityBookingMakeupClassDetailsBinding((ScrollView) rootView,
          binding_absentClassTable, bookButton, binding_makeupClassTable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the resource that failed, e.g. "Missing required view with ID:
    // com.privotra.primelane:id/bookButton" when only the button is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
