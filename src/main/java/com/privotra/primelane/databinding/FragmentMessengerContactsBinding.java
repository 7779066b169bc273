/*
 * Binds the fragment_messenger_contacts layout to typed references for a WrapContentListView, a
 * RecyclerView and a SearchView, all required. Callers get an instance from inflate, which builds
 * the tree from the layout, or from bind when they already have the root view. bind finds each
 * child by id under the root and builds the binding only if all three exist. Otherwise it throws a
 * NullPointerException carrying the missing id's resource name. Fields are public and final, and
 * the RelativeLayout root is reached through getRoot.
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

public final class FragmentMessengerContactsBinding implements ViewBinding {

  public final WrapContentListView alphabetListView;

  public final RecyclerView contactsListView;

  public final SearchView searchView;

  private final RelativeLayout rootView;

  /**
   * Only bind calls this, after every lookup succeeded, so no field is ever null.
   */
  private FragmentMessengerContactsBinding(RelativeLayout rootView,
      WrapContentListView alphabetListView, RecyclerView contactsListView, SearchView searchView
  ) {
    this.rootView = rootView;
    this.alphabetListView = alphabetListView;
    this.contactsListView = contactsListView;
    this.searchView = searchView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentMessengerContactsBinding inflate(LayoutInflater inflater) {
    // Shorthand for a root that is not attached and has no container layout params.
    return inflate(inflater, null, false);
  }

  public static FragmentMessengerContactsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's own root, which bind expects, and
    // addView then attaches it by hand. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_messenger_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMessengerContactsBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // On any absent view the break jumps past the return to the error path, with id naming the
    // failed lookup. For example, if contactsListView is absent, id is R.id.contactsListView
    // there.
    missingId: {
      id = R.id.alphabetListView;
      WrapContentListView alphabetListView = ViewBindings.findChildViewById(rootView, id);
      if (alphabetListView == null) {
        break missingId;
      }

      id = R.id.contactsListView;
      RecyclerView contactsListView = ViewBindings.findChildViewById(rootView, id);
      if (contactsListView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root class throws
      // ClassCastException.
      return new FragmentMessengerContactsBinding((RelativeLayout) rootView, alphabetListView,
          contactsListView, searchView);
    }
    // getResourceName gives a readable name for id, so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
