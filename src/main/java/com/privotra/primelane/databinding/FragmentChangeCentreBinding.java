/*
 * Binds the change-centre layout, whose root is a LinearLayout, to typed fields for its body,
 * cancel control, logo, centre spinner, print button, title and top bar. inflate loads
 * R.layout.fragment_change_centre and passes the root to bind. bind finds eight children by id in
 * a fixed order. It also exposes the root itself a second time as rootLayout, without a lookup.
 * The first missing id ends in a NullPointerException, so a binding has either every field or
 * none.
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

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class FragmentChangeCentreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  /**
   * Declared as plain View, so any view type with this id satisfies the lookup; callers needing a
   * specific widget must cast it themselves.
   */
  @NonNull
  public final View cancelButton;

  @NonNull
  public final ImageView cancelButtonIcon;

  @NonNull
  public final ImageView centreLogoView;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final Button printButton;

  /**
   * The same object as rootView, not a child: bind fills it by casting the root instead of
   * searching by id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout topBar;

  private FragmentChangeCentreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull View cancelButton,
      @NonNull ImageView cancelButtonIcon, @NonNull ImageView centreLogoView,
      @NonNull LabelSpinner centreSpinner, @NonNull Button printButton,
      @NonNull LinearLayout rootLayout, @NonNull TextView titleView,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.cancelButton = cancelButton;
    this.cancelButtonIcon = cancelButtonIcon;
    this.centreLogoView = centreLogoView;
    this.centreSpinner = centreSpinner;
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
  public static FragmentChangeCentreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeCentreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the returned view is the new root. When
    // attachToParent is true it is attached below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_change_centre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeCentreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow field order. Ids such as cancel_button_icon, print_button and title_view are
    // snake_case in the layout but map to camelCase fields. If both centreSpinner and topBar are
    // missing, centreSpinner is reported because it is searched earlier.
    missingId: {
      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_button_icon;
      ImageView cancelButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelButtonIcon == null) {
        break missingId;
      }

      id = R.id.centreLogoView;
      ImageView centreLogoView = ViewBindings.findChildViewById(rootView, id);
      if (centreLogoView == null) {
        break missingId;
      }

      id = R.id.centreSpinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.print_button;
      Button printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      // No search and no id update here: the root is the layout's root element and cannot be
      // missing. A root that is not a LinearLayout fails here with ClassCastException, before
      // titleView is looked up.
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

      // All eight lookups succeeded; rootView and rootLayout passed here are the same view.
      return new FragmentChangeCentreBinding((LinearLayout) rootView, bodyLayout, cancelButton,
          cancelButtonIcon, centreLogoView, centreSpinner, printButton, rootLayout, titleView,
          topBar);
    }
    // Turns the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
