/*
 * Binds the customer_schedule_header_view layout, a RelativeLayout root holding a single header
 * label. Both inflate overloads end in bind, which either returns a binding with headerLabel set
 * or throws a NullPointerException naming header_label.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class CustomerScheduleHeaderViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView headerLabel;

  /**
   * The constructor is private, so an instance exists only after bind has found the label.
   */
  private CustomerScheduleHeaderViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView headerLabel) {
    this.rootView = rootView;
    this.headerLabel = headerLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerScheduleHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerScheduleHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for its layout params and is added to it only
    // through the explicit addView. That call requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.customer_schedule_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerScheduleHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    // The only lookup is header_label, so reaching the throw below always reports that id.
    missingId: {
      id = R.id.header_label;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a RelativeLayout; any other view type
      // throws ClassCastException.
      return new CustomerScheduleHeaderViewBinding((RelativeLayout) rootView, headerLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
