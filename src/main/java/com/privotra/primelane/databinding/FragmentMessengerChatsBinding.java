/*
 * Binds the fragment_messenger_chats layout to typed references for its three required children: a
 * WrapContentListView, a RecyclerView and a SearchView. inflate builds the view tree from the
 * layout and passes its root to bind. bind looks up each child by id, confirms it is present and
 * hands all three to the private constructor. The public final fields are set once, and getRoot
 * returns the RelativeLayout root. A missing child makes bind throw a NullPointerException naming
 * its id, so a broken layout fails at binding time.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

public final class FragmentMessengerChatsBinding implements ViewBinding {

  public final WrapContentListView alphabetListView;

  public final RecyclerView recentChatListView;

  public final SearchView searchView;

  private final RelativeLayout rootView;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentMessengerChatsBinding(RelativeLayout rootView,
      WrapContentListView alphabetListView, RecyclerView recentChatListView, SearchView searchView
  ) {
    this.rootView = rootView;
    this.alphabetListView = alphabetListView;
    this.recentChatListView = recentChatListView;
    this.searchView = searchView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentMessengerChatsBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  public static FragmentMessengerChatsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passes false here even when attaching, so inflate returns the layout root rather than
    // parent, and a non-null parent still supplies layout params. parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.fragment_messenger_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMessengerChatsBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id still holding that view's id and skips the return.
    // Lookups run in this order, so if several views are absent, only the first is reported.
    missingId: {
      id = R.id.alphabetListView;
      WrapContentListView alphabetListView = ViewBindings.findChildViewById(rootView, id);
      if (alphabetListView == null) {
        break missingId;
      }

      id = R.id.recentChatListView;
      RecyclerView recentChatListView = ViewBindings.findChildViewById(rootView, id);
      if (recentChatListView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new FragmentMessengerChatsBinding((RelativeLayout) rootView, alphabetListView,
          recentChatListView, searchView);
    }
    // Turns the int id into its resource name, ending in id/searchView for example, so the message
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
