/*
 * Binds a child squad class row holding a checkbox, a date-time label, a spots-left label and
 * three inner layouts. inflate expands the row layout and hands the root to bind, which checks six
 * children in a fixed order and then treats the root itself as the squad item layout. Callers
 * reach each widget through the holder's fields. No instance is created unless every child was
 * found.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ChildSquadClassItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout checkBoxLayout;

  @NonNull
  public final TextView dateTimeLabel;

  @NonNull
  public final LinearLayout dateTimeLayout;

  @NonNull
  public final TextView spotLeftLabel;

  @NonNull
  public final LinearLayout spotLeftLayout;

  /**
   * Same object as the private root, so getRoot and this field return one view.
   */
  @NonNull
  public final LinearLayout squadItemLayout;

  private ChildSquadClassItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull LinearLayout checkBoxLayout, @NonNull TextView dateTimeLabel,
      @NonNull LinearLayout dateTimeLayout, @NonNull TextView spotLeftLabel,
      @NonNull LinearLayout spotLeftLayout, @NonNull LinearLayout squadItemLayout) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxLayout = checkBoxLayout;
    this.dateTimeLabel = dateTimeLabel;
    this.dateTimeLayout = dateTimeLayout;
    this.spotLeftLabel = spotLeftLabel;
    this.spotLeftLayout = spotLeftLayout;
    this.squadItemLayout = squadItemLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildSquadClassItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildSquadClassItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. The row is added by hand
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.child_squad_class_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildSquadClassItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each missing child breaks out with id set to its ID. If checkBox and checkBoxLayout exist
    // but dateTimeLabel does not, the message names dateTimeLabel and no later lookup runs.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkBoxLayout;
      LinearLayout checkBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLayout == null) {
        break missingId;
      }

      id = R.id.dateTimeLabel;
      TextView dateTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLabel == null) {
        break missingId;
      }

      id = R.id.dateTimeLayout;
      LinearLayout dateTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLayout == null) {
        break missingId;
      }

      id = R.id.spotLeftLabel;
      TextView spotLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (spotLeftLabel == null) {
        break missingId;
      }

      id = R.id.spotLeftLayout;
      LinearLayout spotLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (spotLeftLayout == null) {
        break missingId;
      }

      // The root is squadItemLayout itself and cannot be found by findChildViewById, which
      // searches only the root's descendants. The cast fails with ClassCastException if the root
      // is not a LinearLayout.
      LinearLayout squadItemLayout = (LinearLayout) rootView;

      return new ChildSquadClassItemBinding((LinearLayout) rootView, checkBox, checkBoxLayout,
          dateTimeLabel, dateTimeLayout, spotLeftLabel, spotLeftLayout, squadItemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
