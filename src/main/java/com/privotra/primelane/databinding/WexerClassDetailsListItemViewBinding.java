/*
 * Binds a one-row layout whose LinearLayout root holds a title TextView. inflate builds the tree
 * and calls bind, which casts the root, looks up titleLabel by id and builds the object through
 * the private constructor.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WexerClassDetailsListItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, since bind fills both from the one root. rootLayout and
   * getRoot() therefore return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView titleLabel;

  private WexerClassDetailsListItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WexerClassDetailsListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WexerClassDetailsListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the row's root. If attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.wexer_class_details_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WexerClassDetailsListItemViewBinding bind(@NonNull View rootView) {
    // The root view itself is the rootLayout.
    LinearLayout rootLayout = (LinearLayout) rootView;

    // There is only one lookup, so when the exception below is thrown, id is always
    // R.id.titleLabel.
    int id;
    missingId: {
      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new WexerClassDetailsListItemViewBinding((LinearLayout) rootView, rootLayout,
          titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
