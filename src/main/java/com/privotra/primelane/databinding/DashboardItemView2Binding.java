/*
 * Binds the dashboard_item_view2 layout, a RelativeLayout root holding a LinearLayout container, a
 * dot view and a text label. inflate builds the tree and passes it to bind, which finds the three
 * children by id in order. bind returns a binding only when all three exist and otherwise throws a
 * NullPointerException with the first missing id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class DashboardItemView2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * dot is typed as a plain View, so its lookup succeeds for a view of any class that carries that
   * id.
   */
  @NonNull
  public final View dot;

  @NonNull
  public final TextView textView;

  /**
   * The constructor is private, so instances come only from bind, after all three views are
   * confirmed non-null.
   */
  private DashboardItemView2Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout container, @NonNull View dot, @NonNull TextView textView) {
    this.rootView = rootView;
    this.container = container;
    this.dot = dot;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardItemView2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardItemView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params without the inflater attaching it. addView
    // attaches only on request and then requires a non-null parent.
    View root = inflater.inflate(R.layout.dashboard_item_view2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardItemView2Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The lookups run in the order container, dot, text_view; the first null breaks out with id
    // still set, so with dot and text_view both missing, dot is reported.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the view passed to bind is a RelativeLayout.
      return new DashboardItemView2Binding((RelativeLayout) rootView, container, dot, textView);
    }
    // The numeric id is converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
