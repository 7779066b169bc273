/*
 * Holds the RelativeLayout root of R.layout.fragment_messenger_centre and its two children, a
 * WrapContentListView and a RecyclerView. The inflate overloads inflate the layout, attach it to a
 * parent only on request, and call bind, which finds both children by id and returns a binding
 * only when both exist. If either is missing, bind throws a NullPointerException naming that id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

public final class FragmentMessengerCentreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WrapContentListView alphabetListView;

  @NonNull
  public final RecyclerView centreListView;

  /**
   * Private, so bind is the only caller, once both lookups have returned views.
   */
  private FragmentMessengerCentreBinding(@NonNull RelativeLayout rootView,
      @NonNull WrapContentListView alphabetListView, @NonNull RecyclerView centreListView) {
    this.rootView = rootView;
    this.alphabetListView = alphabetListView;
    this.centreListView = centreListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessengerCentreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessengerCentreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced to false so bind receives the inflated root, which is then added to the
    // parent by hand only when asked.
    View root = inflater.inflate(R.layout.fragment_messenger_centre, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessengerCentreBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.alphabetListView;
      // The lookup result is cast to WrapContentListView on assignment, so a view of another class
      // here throws ClassCastException.
      WrapContentListView alphabetListView = ViewBindings.findChildViewById(rootView, id);
      if (alphabetListView == null) {
        break missingId;
      }

      id = R.id.centreListView;
      RecyclerView centreListView = ViewBindings.findChildViewById(rootView, id);
      if (centreListView == null) {
        break missingId;
      }

      return new FragmentMessengerCentreBinding((RelativeLayout) rootView, alphabetListView,
          centreListView);
    }
    // If alphabetListView is found but centreListView is not, id holds R.id.centreListView and its
    // resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
