/*
 * Binds a dialog that lists child squad classes: a RecyclerView inside a list layout, a section
 * header, a selected-class label, and close, cancel and confirm buttons, all under a LinearLayout
 * root. Unlike the plain view fields, the header is exposed as a
 * ChildSquadClassSectionHeaderBinding, built by passing the header view to that type's own bind.
 * inflate feeds the inflated root into bind. bind checks each child in turn and throws
 * NullPointerException naming the first one it cannot find.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.SquareImageView;
import com.privotra.primelane.R;

public final class DialogSelectSquadClassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final RecyclerView childSquadList;

  @NonNull
  public final TextView classSelectedLabel;

  @NonNull
  public final SquareImageView closeButton;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final LinearLayout listLayout;

  /**
   * This field is a binding object rather than a View, so the header's views are reached through
   * it.
   */
  @NonNull
  public final ChildSquadClassSectionHeaderBinding squadListHeader;

  private DialogSelectSquadClassBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ImageView cancelButton,
      @NonNull RecyclerView childSquadList, @NonNull TextView classSelectedLabel,
      @NonNull SquareImageView closeButton, @NonNull ImageView confirmButton,
      @NonNull LinearLayout listLayout, @NonNull ChildSquadClassSectionHeaderBinding squadListHeader) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.childSquadList = childSquadList;
    this.classSelectedLabel = classSelectedLabel;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.listLayout = listLayout;
    this.squadListHeader = squadListHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectSquadClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectSquadClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the addView below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_select_squad_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectSquadClassBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // id tracks the current lookup so that the break path below can report exactly which child was
    // absent.
    missingId: {
      id = R.id.buttonLayout;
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

      id = R.id.closeButton;
      SquareImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      id = R.id.squadListHeader;
      // Looked up as a plain View because only its ID is needed here; the typed wrapper is created
      // on the next step.
      View squadListHeader = ViewBindings.findChildViewById(rootView, id);
      if (squadListHeader == null) {
        break missingId;
      }
      // This runs only once the header view is non-null, so the null check above guards the call.
      // Its result is what the squadListHeader field holds.
      ChildSquadClassSectionHeaderBinding binding_squadListHeader = ChildSquadClassSectionHeaderBinding.bind(squadListHeader);

      // The last argument is the nested binding, not the raw header view. The cast requires the
      // root to be a LinearLayout.
      return new DialogSelectSquadClassBinding((LinearLayout) rootView, buttonLayout, cancelButton,
          childSquadList, classSelectedLabel, closeButton, confirmButton, listLayout,
          binding_squadListHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
