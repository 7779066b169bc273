/*
 * Wraps the class finder layout so callers reach its action bar, category RecyclerView and
 * no-access label through typed final fields instead of repeated id lookups. Either inflate
 * overload inflates the layout and hands the root to bind, and bind also accepts a root the caller
 * already holds. bind resolves every required child once and stops at the first one it cannot
 * find.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class WexerClassFinderViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; rootLayout holds this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ZpActionBarBinding actionBarView;

  @NonNull
  public final RecyclerView categoryListView;

  @NonNull
  public final TextView noAccessLabel;

  @NonNull
  public final LinearLayout rootLayout;

  private WexerClassFinderViewBinding(@NonNull LinearLayout rootView,
      @NonNull ZpActionBarBinding actionBarView, @NonNull RecyclerView categoryListView,
      @NonNull TextView noAccessLabel, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.categoryListView = categoryListView;
    this.noAccessLabel = noAccessLabel;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WexerClassFinderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WexerClassFinderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root rather than the parent, and the
    // root is attached by hand below; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.wexer_class_finder_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WexerClassFinderViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each failed lookup breaks out with id still naming that child, so a missing noAccessLabel
    // yields "Missing required view with ID: " followed by its resource name.
    missingId: {
      id = R.id.actionBarView;
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // Exceptions thrown by the nested bind are not caught here and reach the caller directly.
      ZpActionBarBinding binding_actionBarView = ZpActionBarBinding.bind(actionBarView);

      id = R.id.categoryListView;
      RecyclerView categoryListView = ViewBindings.findChildViewById(rootView, id);
      if (categoryListView == null) {
        break missingId;
      }

      id = R.id.noAccessLabel;
      TextView noAccessLabel = ViewBindings.findChildViewById(rootView, id);
      if (noAccessLabel == null) {
        break missingId;
      }

      // The root doubles as rootLayout; this cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new WexerClassFinderViewBinding((LinearLayout) rootView, binding_actionBarView,
          categoryListView, noAccessLabel, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
