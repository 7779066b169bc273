/*
 * Gives typed access to the views of the relative_item_view layout, whose root is a SwipeLayout.
 * The inflate overloads build the view tree and hand it to bind, which looks up each required
 * child by id in a fixed order. bind then either builds the binding or throws a
 * NullPointerException that names the first id it could not find. After that, callers read the
 * final public fields and getRoot() without doing any further lookups.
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

public final class RelativeItemViewBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final LinearLayout leftLinearLayout;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView phoneNumberLabel;

  @NonNull
  public final CheckBox relativeActivationCheckbox;

  @NonNull
  public final View relativeActivationCheckboxOverlay;

  @NonNull
  public final TextView statusLabel;

  /**
   * This is the same object as rootView, because bind passes the cast root for both arguments, so
   * swipe and getRoot() return one instance.
   */
  @NonNull
  public final SwipeLayout swipe;

  /**
   * The constructor is private, so only bind creates instances, and each field comes from a lookup
   * that succeeded.
   */
  private RelativeItemViewBinding(@NonNull SwipeLayout rootView, @NonNull Button delete,
      @NonNull TextView emailLabel, @NonNull LinearLayout leftLinearLayout,
      @NonNull TextView nameLabel, @NonNull TextView phoneNumberLabel,
      @NonNull CheckBox relativeActivationCheckbox, @NonNull View relativeActivationCheckboxOverlay,
      @NonNull TextView statusLabel, @NonNull SwipeLayout swipe) {
    this.rootView = rootView;
    this.delete = delete;
    this.emailLabel = emailLabel;
    this.leftLinearLayout = leftLinearLayout;
    this.nameLabel = nameLabel;
    this.phoneNumberLabel = phoneNumberLabel;
    this.relativeActivationCheckbox = relativeActivationCheckbox;
    this.relativeActivationCheckboxOverlay = relativeActivationCheckboxOverlay;
    this.statusLabel = statusLabel;
    this.swipe = swipe;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes get no container to build layout params for,
    // and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that fit the
    // parent without adding the view. The add happens below, only on request, and it needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.relative_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.delete;
      // findChildViewById is generic, so a view found under this id but of another class throws
      // ClassCastException at this assignment instead of taking the null branch.
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.emailLabel;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.leftLinearLayout;
      LinearLayout leftLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLinearLayout == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.phoneNumberLabel;
      TextView phoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLabel == null) {
        break missingId;
      }

      id = R.id.relativeActivationCheckbox;
      CheckBox relativeActivationCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (relativeActivationCheckbox == null) {
        break missingId;
      }

      id = R.id.relativeActivationCheckboxOverlay;
      View relativeActivationCheckboxOverlay = ViewBindings.findChildViewById(rootView, id);
      if (relativeActivationCheckboxOverlay == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root is not a SwipeLayout fails here
      // with ClassCastException.
      SwipeLayout swipe = (SwipeLayout) rootView;

      return new RelativeItemViewBinding((SwipeLayout) rootView, delete, emailLabel,
          leftLinearLayout, nameLabel, phoneNumberLabel, relativeActivationCheckbox,
          relativeActivationCheckboxOverlay, statusLabel, swipe);
    }
    // getResourceName gives the full name, such as "com.privotra.primelane:id/delete". If several
    // views are absent, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if both emailLabel and statusLabel are absent, emailLabel is checked first, so
    // the message names only emailLabel.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
