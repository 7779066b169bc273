/*
 * Binds R.layout.fragment_messenger to a RelativeLayout root holding a TabLayout, three TabItem
 * entries, a divider View and a ViewPager. inflate creates the tree, optionally adds it to a
 * parent, and passes it to bind; bind also works on a tree inflated elsewhere. bind looks up all
 * six children in a fixed order and builds the binding only when every one is found, otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.privotra.primelane.R;

public final class FragmentMessengerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A Material TabLayout; the three TabItem fields are resolved separately by their own ids.
   */
  @NonNull
  public final TabLayout actionTabLayout;

  @NonNull
  public final View borderLine;

  @NonNull
  public final TabItem centresTab;

  @NonNull
  public final TabItem chatsTab;

  @NonNull
  public final TabItem contactsTab;

  /**
   * An androidx ViewPager, so the layout entry under viewPager must be of that class for the cast
   * in bind to succeed.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind, after all six lookups returned non-null views.
   */
  private FragmentMessengerBinding(@NonNull RelativeLayout rootView,
      @NonNull TabLayout actionTabLayout, @NonNull View borderLine, @NonNull TabItem centresTab,
      @NonNull TabItem chatsTab, @NonNull TabItem contactsTab, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.actionTabLayout = actionTabLayout;
    this.borderLine = borderLine;
    this.centresTab = centresTab;
    this.chatsTab = chatsTab;
    this.contactsTab = contactsTab;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessengerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment; the caller adds the returned root where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessengerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced to false so the inflated root is returned and handed to bind; the
    // parent only shapes the layout parameters.
    View root = inflater.inflate(R.layout.fragment_messenger, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessengerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.actionTabLayout;
      TabLayout actionTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionTabLayout == null) {
        break missingId;
      }

      id = R.id.borderLine;
      View borderLine = ViewBindings.findChildViewById(rootView, id);
      if (borderLine == null) {
        break missingId;
      }

      id = R.id.centresTab;
      // Each TabItem id is checked like any other child; if centresTab is the first one not found,
      // id holds R.id.centresTab when the break is taken.
      TabItem centresTab = ViewBindings.findChildViewById(rootView, id);
      if (centresTab == null) {
        break missingId;
      }

      id = R.id.chatsTab;
      TabItem chatsTab = ViewBindings.findChildViewById(rootView, id);
      if (chatsTab == null) {
        break missingId;
      }

      id = R.id.contactsTab;
      TabItem contactsTab = ViewBindings.findChildViewById(rootView, id);
      if (contactsTab == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentMessengerBinding((RelativeLayout) rootView, actionTabLayout, borderLine,
          centresTab, chatsTab, contactsTab, viewPager);
    }
    // The resource name of the id held at the break becomes the text of the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
