/*
 * Gives typed access to the thirteen child views of R.layout.fragment_contact_centre plus its
 * LinearLayout root. The inflate overloads inflate the layout, optionally add it to a parent, and
 * hand the result to bind; bind can also be called on a view inflated elsewhere. bind looks up
 * twelve children by id in a fixed order, takes the thirteenth from the root itself, and
 * constructs the binding only if every lookup succeeded. The first missing id stops the lookups
 * and is reported by name in a NullPointerException.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class FragmentContactCentreBinding implements ViewBinding {
  /**
   * Holds the same object as the public rootLayout field, since bind casts the one root view for
   * both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  /**
   * Typed as a plain View, so callers get only View methods from it; the view under
   * cancel_button_icon is held separately as an ImageView.
   */
  @NonNull
  public final View cancelButton;

  @NonNull
  public final ImageView cancelButtonIcon;

  @NonNull
  public final TextView centreAddresslabel;

  @NonNull
  public final LinearLayout centreEmailLayout;

  @NonNull
  public final TextView centreEmaillabel;

  @NonNull
  public final ImageView centreLogoView;

  @NonNull
  public final LinearLayout centrePhoneLayout;

  @NonNull
  public final TextView centrePhonelabel;

  /**
   * Resolved from R.id.print_button; several fields here come from underscore ids, so the field
   * name does not always match its id literally.
   */
  @NonNull
  public final Button printButton;

  /**
   * Not a searched child but the root view itself, so it is never null once bind has returned.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * Private, so bind is the only caller; every argument has passed a null check or, for rootView
   * and rootLayout, is the non-null root.
   */
  private FragmentContactCentreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull View cancelButton,
      @NonNull ImageView cancelButtonIcon, @NonNull TextView centreAddresslabel,
      @NonNull LinearLayout centreEmailLayout, @NonNull TextView centreEmaillabel,
      @NonNull ImageView centreLogoView, @NonNull LinearLayout centrePhoneLayout,
      @NonNull TextView centrePhonelabel, @NonNull Button printButton,
      @NonNull LinearLayout rootLayout, @NonNull TextView titleView,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.cancelButton = cancelButton;
    this.cancelButtonIcon = cancelButtonIcon;
    this.centreAddresslabel = centreAddresslabel;
    this.centreEmailLayout = centreEmailLayout;
    this.centreEmaillabel = centreEmaillabel;
    this.centreLogoView = centreLogoView;
    this.centrePhoneLayout = centrePhoneLayout;
    this.centrePhonelabel = centrePhonelabel;
    this.printButton = printButton;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactCentreBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment, so the root gets no container layout parameters and
    // the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactCentreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater build layout parameters for it; attachment is
    // forced to false so the returned view is the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_contact_centre, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true; parent must then be non-null, as addView is called
      // on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactCentreBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.bodyLayout;
      // The generic result of findChildViewById is cast on assignment, so a view of another class
      // under this id throws ClassCastException rather than breaking out.
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Id names mix camel case and underscores; cancel_button_icon fills cancelButtonIcon.
      id = R.id.cancel_button_icon;
      ImageView cancelButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelButtonIcon == null) {
        break missingId;
      }

      id = R.id.centreAddresslabel;
      TextView centreAddresslabel = ViewBindings.findChildViewById(rootView, id);
      if (centreAddresslabel == null) {
        break missingId;
      }

      id = R.id.centreEmailLayout;
      LinearLayout centreEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (centreEmailLayout == null) {
        break missingId;
      }

      id = R.id.centreEmaillabel;
      TextView centreEmaillabel = ViewBindings.findChildViewById(rootView, id);
      if (centreEmaillabel == null) {
        break missingId;
      }

      id = R.id.centreLogoView;
      ImageView centreLogoView = ViewBindings.findChildViewById(rootView, id);
      if (centreLogoView == null) {
        break missingId;
      }

      id = R.id.centrePhoneLayout;
      LinearLayout centrePhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (centrePhoneLayout == null) {
        break missingId;
      }

      id = R.id.centrePhonelabel;
      TextView centrePhonelabel = ViewBindings.findChildViewById(rootView, id);
      if (centrePhonelabel == null) {
        break missingId;
      }

      id = R.id.print_button;
      Button printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      // Taken from the root rather than searched, because findChildViewById looks only beneath the
      // root; this step cannot break out, but throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new FragmentContactCentreBinding((LinearLayout) rootView, bodyLayout, cancelButton,
          cancelButtonIcon, centreAddresslabel, centreEmailLayout, centreEmaillabel, centreLogoView,
          centrePhoneLayout, centrePhonelabel, printButton, rootLayout, titleView, topBar);
    }
    // If every view up to print_button is found but title_view is missing, id holds
    // R.id.title_view at the break and its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
