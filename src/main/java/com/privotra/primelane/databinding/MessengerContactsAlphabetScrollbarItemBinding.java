/*
 * Binds one alphabet scrollbar item: a LinearLayout root and the single alphabetLabel found by id
 * inside it. inflate creates the tree and passes it to bind, which throws if the label is missing.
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

public final class MessengerContactsAlphabetScrollbarItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alphabetLabel;

  private MessengerContactsAlphabetScrollbarItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alphabetLabel) {
    this.rootView = rootView;
    this.alphabetLabel = alphabetLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessengerContactsAlphabetScrollbarItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessengerContactsAlphabetScrollbarItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the item's own root as the result; when attachToParent is true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.messenger_contacts_alphabet_scrollbar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessengerContactsAlphabetScrollbarItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one lookup, a break here always means alphabetLabel is missing.
    missingId: {
      id = R.id.alphabetLabel;
      TextView alphabetLabel = ViewBindings.findChildViewById(rootView, id);
      if (alphabetLabel == null) {
        break missingId;
      }

      // The root is cast only after the label is found, so a non-LinearLayout root with a label
      // throws a ClassCastException here.
      return new MessengerContactsAlphabetScrollbarItemBinding((LinearLayout) rootView, alphabetLabel);
    }
    // The message always ends with the alphabetLabel entry name, since that is the only id ever
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
