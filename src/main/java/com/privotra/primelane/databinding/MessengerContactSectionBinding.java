/*
 * Binds the messenger contact section layout, whose LinearLayout root also serves as
 * messengerHeaderLayout, plus one section label found by id. inflate creates the tree and hands it
 * to bind, which throws naming the label's id if it is absent.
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

public final class MessengerContactSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object as rootView, because bind assigns it from the root by cast rather than
   * by lookup.
   */
  @NonNull
  public final LinearLayout messengerHeaderLayout;

  @NonNull
  public final TextView messengerSectionLabel;

  private MessengerContactSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout messengerHeaderLayout, @NonNull TextView messengerSectionLabel) {
    this.rootView = rootView;
    this.messengerHeaderLayout = messengerHeaderLayout;
    this.messengerSectionLabel = messengerSectionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessengerContactSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessengerContactSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps the returned view as the layout's own root; when attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.messenger_contact_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessengerContactSectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The cast on the first line runs before id is set, so a root that is not a LinearLayout fails
    // with a ClassCastException, never with the missing-view message.
    missingId: {
      LinearLayout messengerHeaderLayout = (LinearLayout) rootView;

      id = R.id.messengerSectionLabel;
      // Searches only the root's descendants; a view under this id that is not a TextView throws a
      // ClassCastException on assignment.
      TextView messengerSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (messengerSectionLabel == null) {
        break missingId;
      }

      return new MessengerContactSectionBinding((LinearLayout) rootView, messengerHeaderLayout,
          messengerSectionLabel);
    }
    // messengerSectionLabel is the only id that can reach here, because it is the only one set
    // before a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
