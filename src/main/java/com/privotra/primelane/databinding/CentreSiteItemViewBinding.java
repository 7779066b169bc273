/*
 * Binds a centre site row layout: inflate expands it, and bind casts its root and finds three
 * required views beneath it. Callers reach the name label and select button through fields and the
 * whole row through getRoot. A missing view stops binding with an exception that names it.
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

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class CentreSiteItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final LinearLayout leftLinearLayout;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final RoundThemeButton selectButton;

  private CentreSiteItemViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout_2,
      @NonNull LinearLayout leftLinearLayout, @NonNull TextView nameLabel,
      @NonNull RoundThemeButton selectButton) {
    this.rootView = rootView;
    this.layout_2 = layout_2;
    this.leftLinearLayout = leftLinearLayout;
    this.nameLabel = nameLabel;
    this.selectButton = selectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CentreSiteItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CentreSiteItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent set layout params without adding the row. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.centre_site_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CentreSiteItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // layout_2 is the root itself, so it comes from a cast rather than a lookup, which would not
      // find the root. It is the same object that getRoot returns.
      LinearLayout layout_2 = (LinearLayout) rootView;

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

      id = R.id.selectButton;
      // The view found here must be a RoundThemeButton: the lookup's result is cast to the
      // declared type, so a different widget under this ID throws ClassCastException.
      RoundThemeButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      return new CentreSiteItemViewBinding((LinearLayout) rootView, layout_2, leftLinearLayout,
          nameLabel, selectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
