/*
 * Binds the manage_booking_header_view layout, a LinearLayout root with one TextView, titleLabel.
 * inflate creates the layout and passes its root to bind, which requires titleLabel to exist and
 * otherwise throws a NullPointerException naming it.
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

public final class ManageBookingHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleLabel;

  private ManageBookingHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageBookingHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageBookingHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the header's own root, which bind needs.
    // A true attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.manage_booking_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageBookingHeaderViewBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that, after a failed lookup, the throw below can report
    // the missing view by its resource name.
    int id;
    missingId: {
      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, a check that happens only
      // after titleLabel was found.
      return new ManageBookingHeaderViewBinding((LinearLayout) rootView, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
