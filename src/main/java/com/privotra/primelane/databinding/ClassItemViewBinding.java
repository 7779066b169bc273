/*
 * Binds the class item row layout to typed fields. inflate builds the view tree from
 * R.layout.class_item_view and hands it to bind. bind finds each of twenty required descendant
 * views by id, then passes them with the root, cast to LinearLayout, to the private constructor.
 * The result holds the root plus one final reference per view, so callers reach views through
 * fields instead of repeated id lookups. bind can also be called on a tree inflated elsewhere, as
 * long as its root is a LinearLayout and every id is present; otherwise it throws before any
 * object is built.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

/**
 * Implements ViewBinding so code that handles any binding can reach the row's root through getRoot
 * without knowing this concrete type.
 */
public final class ClassItemViewBinding implements ViewBinding {
  /**
   * Private because getRoot exposes it with the narrowed LinearLayout type; it is the same object
   * bind received, cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three button fields are typed RoundThemeButton. The lookup result is cast at the
   * assignment in bind, so a view of another class under that id throws ClassCastException there.
   */
  @NonNull
  public final RoundThemeButton addToWaitListButton;

  @NonNull
  public final RoundThemeButton allTermsBookedButton;

  @NonNull
  public final RoundThemeButton bookButton;

  @NonNull
  public final TextView centerNameLabel;

  @NonNull
  public final TextView centreAddressLabel;

  @NonNull
  public final ImageView centreIcon;

  @NonNull
  public final ImageView classImage;

  @NonNull
  public final TextView classNameLabel;

  @NonNull
  public final TextTagView classTypeTag;

  @NonNull
  public final LinearLayout leadingLayout;

  @NonNull
  public final ImageView programIcon;

  @NonNull
  public final TextView spotLeftLabel;

  @NonNull
  public final ImageView staffNameIcon;

  @NonNull
  public final TextView staffNameLabel;

  @NonNull
  public final RelativeLayout staffNameLayout;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final TextView waitingLabel;

  @NonNull
  public final TextView waitingPositionLabel;

  /**
   * Private, so instances come only from bind after every lookup succeeded; the constructor stores
   * the references without checking them again.
   */
  private ClassItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton addToWaitListButton,
      @NonNull RoundThemeButton allTermsBookedButton, @NonNull RoundThemeButton bookButton,
      @NonNull TextView centerNameLabel, @NonNull TextView centreAddressLabel,
      @NonNull ImageView centreIcon, @NonNull ImageView classImage, @NonNull TextView classNameLabel,
      @NonNull TextTagView classTypeTag, @NonNull LinearLayout leadingLayout,
      @NonNull ImageView programIcon, @NonNull TextView spotLeftLabel,
      @NonNull ImageView staffNameIcon, @NonNull TextView staffNameLabel,
      @NonNull RelativeLayout staffNameLayout, @NonNull TextView studentNameLabel,
      @NonNull TextView timeLabel, @NonNull LinearLayout timeLayout,
      @NonNull TextView waitingLabel, @NonNull TextView waitingPositionLabel) {
    this.rootView = rootView;
    this.addToWaitListButton = addToWaitListButton;
    this.allTermsBookedButton = allTermsBookedButton;
    this.bookButton = bookButton;
    this.centerNameLabel = centerNameLabel;
    this.centreAddressLabel = centreAddressLabel;
    this.centreIcon = centreIcon;
    this.classImage = classImage;
    this.classNameLabel = classNameLabel;
    this.classTypeTag = classTypeTag;
    this.leadingLayout = leadingLayout;
    this.programIcon = programIcon;
    this.spotLeftLabel = spotLeftLabel;
    this.staffNameIcon = staffNameIcon;
    this.staffNameLabel = staffNameLabel;
    this.staffNameLayout = staffNameLayout;
    this.studentNameLabel = studentNameLabel;
    this.timeLabel = timeLabel;
    this.timeLayout = timeLayout;
    this.waitingLabel = waitingLabel;
    this.waitingPositionLabel = waitingPositionLabel;
  }

  /**
   * The return type is narrowed from View to LinearLayout, so callers can use LinearLayout methods
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root's layout_* attributes from the XML are not
    // resolved against any container; use the three-argument overload when the row will sit in
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never attaches here. The parent still supplies the root's layout
    // params, while adding the view stays under the flag below.
    View root = inflater.inflate(R.layout.class_item_view, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    // Binding is the same whether or not the root was attached, so both overloads end in one
    // lookup path.
    return bind(root);
  }

  @NonNull
  public static ClassItemViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves its id for the error.
    int id;
    // Labelled block: any break skips the return and falls through to the throw, with id still
    // holding the id that failed. If book_button and time_label are both absent, the book_button
    // check breaks first, so the message names book_button.
    missingId: {
      id = R.id.add_to_wait_list_button;
      RoundThemeButton addToWaitListButton = ViewBindings.findChildViewById(rootView, id);
      if (addToWaitListButton == null) {
        break missingId;
      }

      id = R.id.all_terms_booked_button;
      RoundThemeButton allTermsBookedButton = ViewBindings.findChildViewById(rootView, id);
      if (allTermsBookedButton == null) {
        break missingId;
      }

      id = R.id.book_button;
      RoundThemeButton bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.center_name_label;
      TextView centerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centerNameLabel == null) {
        break missingId;
      }

      // Ids in this layout mix snake_case and camelCase, such as centreAddressLabel beside
      // center_name_label. Each lookup must use the exact id from the layout, not one derived from
      // the field name.
      id = R.id.centreAddressLabel;
      TextView centreAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreAddressLabel == null) {
        break missingId;
      }

      id = R.id.centre_icon;
      ImageView centreIcon = ViewBindings.findChildViewById(rootView, id);
      if (centreIcon == null) {
        break missingId;
      }

      id = R.id.class_image;
      ImageView classImage = ViewBindings.findChildViewById(rootView, id);
      if (classImage == null) {
        break missingId;
      }

      id = R.id.class_name_label;
      TextView classNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (classNameLabel == null) {
        break missingId;
      }

      id = R.id.classTypeTag;
      TextTagView classTypeTag = ViewBindings.findChildViewById(rootView, id);
      if (classTypeTag == null) {
        break missingId;
      }

      id = R.id.leadingLayout;
      LinearLayout leadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadingLayout == null) {
        break missingId;
      }

      id = R.id.program_icon;
      ImageView programIcon = ViewBindings.findChildViewById(rootView, id);
      if (programIcon == null) {
        break missingId;
      }

      id = R.id.spot_left_label;
      TextView spotLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (spotLeftLabel == null) {
        break missingId;
      }

      id = R.id.staffNameIcon;
      ImageView staffNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (staffNameIcon == null) {
        break missingId;
      }

      id = R.id.staffNameLabel;
      TextView staffNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (staffNameLabel == null) {
        break missingId;
      }

      id = R.id.staffNameLayout;
      RelativeLayout staffNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (staffNameLayout == null) {
        break missingId;
      }

      // The same studentNameLabel id constant is used by the waitlist item binding; lookups stay
      // under this rootView, so the two layouts do not clash.
      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.time_layout;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.waiting_label;
      TextView waitingLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitingLabel == null) {
        break missingId;
      }

      id = R.id.waiting_position_label;
      TextView waitingPositionLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitingPositionLabel == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view. The cast assumes the layout's root is a
      // LinearLayout; any other root type throws ClassCastException here.
      return new ClassItemViewBinding((LinearLayout) rootView, addToWaitListButton,
          allTermsBookedButton, bookButton, centerNameLabel, centreAddressLabel, centreIcon,
          classImage, classNameLabel, classTypeTag, leadingLayout, programIcon, spotLeftLabel,
          staffNameIcon, staffNameLabel, staffNameLayout, studentNameLabel, timeLabel, timeLayout,
          waitingLabel, waitingPositionLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message
    // identifies the view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends binding with an exception, so no partly filled holder is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
