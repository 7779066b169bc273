/*
 * Inflates the dialog_book_session_select_activity layout, or wraps a root that already exists,
 * and exposes its list and two buttons as typed fields. Both inflate overloads end in bind. bind
 * finds every child by id and throws at the first one that is absent, so a binding object exists
 * only when all three views were found.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class DialogBookSessionSelectActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RoundThemeButton selectAllButton;

  @NonNull
  public final RoundThemeButton selectButton;

  private DialogBookSessionSelectActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listView, @NonNull RoundThemeButton selectAllButton,
      @NonNull RoundThemeButton selectButton) {
    this.rootView = rootView;
    this.listView = listView;
    this.selectAllButton = selectAllButton;
    this.selectButton = selectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookSessionSelectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to, so this overload always passes false for
    // attachToParent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookSessionSelectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is done separately below, so parent may be null only when attachToParent is false;
    // otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_book_session_select_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookSessionSelectActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.selectAllButton;
      RoundThemeButton selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      id = R.id.selectButton;
      RoundThemeButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      return new DialogBookSessionSelectActivityBinding((LinearLayout) rootView, listView,
          selectAllButton, selectButton);
    }
    // id still holds the value set just before the lookup that failed. For example, if
    // selectButton is absent, id is R.id.selectButton and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
