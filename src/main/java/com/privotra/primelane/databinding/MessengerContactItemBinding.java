/*
 * Binds the messenger contact item layout: its LinearLayout root, exposed both by getRoot and as
 * messengerContactItemLayout, plus an avatar and a name label found by id. inflate creates the
 * tree and passes it to bind, which throws and names the first id it could not find.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class MessengerContactItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView messengerAvatar;

  /**
   * Holds the same object as rootView, set by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout messengerContactItemLayout;

  @NonNull
  public final TextView messengerNameLabel;

  private MessengerContactItemBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView messengerAvatar,
      @NonNull LinearLayout messengerContactItemLayout, @NonNull TextView messengerNameLabel) {
    this.rootView = rootView;
    this.messengerAvatar = messengerAvatar;
    this.messengerContactItemLayout = messengerContactItemLayout;
    this.messengerNameLabel = messengerNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessengerContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessengerContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout's own root as the result; attaching happens by hand below,
    // and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.messenger_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessengerContactItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run avatar first, then name label, and id always names the one in progress, so the
    // message reports whichever of the two was missing first.
    missingId: {
      id = R.id.messengerAvatar;
      // A view under this id that is not a CircleImageView throws a ClassCastException on
      // assignment, not the missing-view error.
      CircleImageView messengerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (messengerAvatar == null) {
        break missingId;
      }

      // The root itself is used because findChildViewById only searches descendants. The cast is
      // unchecked by id, and a non-LinearLayout root throws here, before the name label is looked
      // up.
      LinearLayout messengerContactItemLayout = (LinearLayout) rootView;

      id = R.id.messengerNameLabel;
      TextView messengerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (messengerNameLabel == null) {
        break missingId;
      }

      return new MessengerContactItemBinding((LinearLayout) rootView, messengerAvatar,
          messengerContactItemLayout, messengerNameLabel);
    }
    // Can only name messengerAvatar or messengerNameLabel, since those are the only ids assigned
    // before a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
