/*
 * Builds a typed handle on the views of R.layout.fragment_child_squad_list, so callers reach six
 * children through fields instead of repeated id lookups. Callers either inflate the layout
 * through one of the two inflate methods, which end by calling bind, or pass an already inflated
 * view straight to bind. bind resolves every child by id beneath the root and only then calls the
 * private constructor, so an instance exists only when all six were found. The root must be a
 * RelativeLayout and each child must match its field's type, or the casts in bind throw
 * ClassCastException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class FragmentChildSquadListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final RecyclerView childSquadList;

  @NonNull
  public final TextView classSelectedLabel;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final LinearLayout listLayout;

  private FragmentChildSquadListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ImageView cancelButton,
      @NonNull RecyclerView childSquadList, @NonNull TextView classSelectedLabel,
      @NonNull ImageView confirmButton, @NonNull LinearLayout listLayout) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.childSquadList = childSquadList;
    this.classSelectedLabel = classSelectedLabel;
    this.confirmButton = confirmButton;
    this.listLayout = listLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildSquadListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the inflated root gets no layout parameters from a
    // container, and the caller must add it to one if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildSquadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can build matching layout parameters;
    // attachment is forced to false here and done by hand below, so bind receives the inflated
    // root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_child_squad_list, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null because addView
      // is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildSquadListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.buttonLayout;
      // findChildViewById searches the root's descendants, not the root itself, and the assignment
      // casts its generic result to LinearLayout.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.childSquadList;
      RecyclerView childSquadList = ViewBindings.findChildViewById(rootView, id);
      if (childSquadList == null) {
        break missingId;
      }

      id = R.id.classSelectedLabel;
      TextView classSelectedLabel = ViewBindings.findChildViewById(rootView, id);
      if (classSelectedLabel == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.listLayout;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      return new FragmentChildSquadListBinding((RelativeLayout) rootView, buttonLayout, cancelButton,
          childSquadList, classSelectedLabel, confirmButton, listLayout);
    }
    // For example, if buttonLayout is found but cancelButton is not, id still holds
    // R.id.cancelButton at the break, and getResourceName turns it into the full resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
