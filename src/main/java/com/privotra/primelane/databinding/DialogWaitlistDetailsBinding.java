/*
 * Gives typed access to the twelve child views of the dialog_waitlist_details layout. These are
 * four TextTagView tags, four TextView labels, two RoundThemeButton views, a ScrollView and an
 * inner LinearLayout, all under a LinearLayout root. Both inflate overloads inflate the layout and
 * hand the resulting root to bind. bind resolves every child by id and either returns a fully
 * populated binding or throws, naming the first id it could not find. The fields are final and set
 * only by the private constructor, so a binding never changes which views it refers to.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

public final class DialogWaitlistDetailsBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a LinearLayout. It is a different view from tagLayout,
   * even though the two share a type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextTagView bookedTagView;

  @NonNull
  public final TextView bookingDetailsLabel;

  @NonNull
  public final RoundThemeButton cancelButton;

  @NonNull
  public final TextView classDetailsLabel;

  @NonNull
  public final ScrollView detailScrollView;

  @NonNull
  public final TextTagView mailSentTagView;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextTagView noMailSentTagView;

  @NonNull
  public final TextTagView notBookedTagView;

  @NonNull
  public final RoundThemeButton removeButton;

  @NonNull
  public final TextView studentDetailsLabel;

  /**
   * Found by id as a descendant of the root. It is never the root itself.
   */
  @NonNull
  public final LinearLayout tagLayout;

  /**
   * Only bind calls this, after all twelve lookups have returned non-null views. The argument
   * order must match the order of the field assignments below.
   */
  private DialogWaitlistDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextTagView bookedTagView, @NonNull TextView bookingDetailsLabel,
      @NonNull RoundThemeButton cancelButton, @NonNull TextView classDetailsLabel,
      @NonNull ScrollView detailScrollView, @NonNull TextTagView mailSentTagView,
      @NonNull TextView nameLabel, @NonNull TextTagView noMailSentTagView,
      @NonNull TextTagView notBookedTagView, @NonNull RoundThemeButton removeButton,
      @NonNull TextView studentDetailsLabel, @NonNull LinearLayout tagLayout) {
    this.rootView = rootView;
    this.bookedTagView = bookedTagView;
    this.bookingDetailsLabel = bookingDetailsLabel;
    this.cancelButton = cancelButton;
    this.classDetailsLabel = classDetailsLabel;
    this.detailScrollView = detailScrollView;
    this.mailSentTagView = mailSentTagView;
    this.nameLabel = nameLabel;
    this.noMailSentTagView = noMailSentTagView;
    this.notBookedTagView = notBookedTagView;
    this.removeButton = removeButton;
    this.studentDetailsLabel = studentDetailsLabel;
    this.tagLayout = tagLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attach. The root keeps no parent-derived layout params
   * until the caller adds it somewhere.
   */
  @NonNull
  public static DialogWaitlistDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never told to attach, so it always returns the layout's own root, which is
   * what bind expects. Attaching, when requested, is done afterward by addView, and a null parent
   * with attachToParent set to true makes that call throw NullPointerException.
   */
  @NonNull
  public static DialogWaitlistDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_waitlist_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the twelve ids in alphabetical order of their field names, from bookedTagView to
   * tagLayout. When several views are missing, only the earliest one in that order appears in the
   * exception.
   */
  @NonNull
  public static DialogWaitlistDetailsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bookedTagView;
      TextTagView bookedTagView = ViewBindings.findChildViewById(rootView, id);
      if (bookedTagView == null) {
        break missingId;
      }

      id = R.id.bookingDetailsLabel;
      TextView bookingDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsLabel == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.classDetailsLabel;
      TextView classDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (classDetailsLabel == null) {
        break missingId;
      }

      id = R.id.detailScrollView;
      ScrollView detailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailScrollView == null) {
        break missingId;
      }

      id = R.id.mailSentTagView;
      TextTagView mailSentTagView = ViewBindings.findChildViewById(rootView, id);
      if (mailSentTagView == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.noMailSentTagView;
      TextTagView noMailSentTagView = ViewBindings.findChildViewById(rootView, id);
      if (noMailSentTagView == null) {
        break missingId;
      }

      id = R.id.notBookedTagView;
      TextTagView notBookedTagView = ViewBindings.findChildViewById(rootView, id);
      if (notBookedTagView == null) {
        break missingId;
      }

      id = R.id.removeButton;
      RoundThemeButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.studentDetailsLabel;
      TextView studentDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentDetailsLabel == null) {
        break missingId;
      }

      id = R.id.tagLayout;
      // findChildViewById is generic, so a view with this id but of another class is not reported
      // as missing. Instead, the assignment to the typed local throws ClassCastException.
      LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      // Casting the root happens last, so a wrong root type is only noticed once every child has
      // been found.
      return new DialogWaitlistDetailsBinding((LinearLayout) rootView, bookedTagView,
          bookingDetailsLabel, cancelButton, classDetailsLabel, detailScrollView, mailSentTagView,
          nameLabel, noMailSentTagView, notBookedTagView, removeButton, studentDetailsLabel,
          tagLayout);
    }
    // Builds the message from the id left in id by the last attempted lookup, which is always the
    // one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
