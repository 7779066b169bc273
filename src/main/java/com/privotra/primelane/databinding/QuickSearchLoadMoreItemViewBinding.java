/*
 * Binds quick_search_load_more_item_view, a LinearLayout row whose only named child is a
 * RoundThemeButton. inflate creates the row and bind resolves loadMoreButton by id, so a returned
 * binding always carries a non-null button, and getRoot returns the row itself.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class QuickSearchLoadMoreItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton loadMoreButton;

  private QuickSearchLoadMoreItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton loadMoreButton) {
    this.rootView = rootView;
    this.loadMoreButton = loadMoreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickSearchLoadMoreItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickSearchLoadMoreItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here because attachToRoot is false; when
    // attachToParent is true, the row is added below and parent must not be null.
    View root = inflater.inflate(R.layout.quick_search_load_more_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickSearchLoadMoreItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, id is always R.id.loadMoreButton when the break is taken, so the
    // exception always names that view. A root that is not a LinearLayout instead fails at the
    // cast with ClassCastException.
    missingId: {
      id = R.id.loadMoreButton;
      RoundThemeButton loadMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreButton == null) {
        break missingId;
      }

      return new QuickSearchLoadMoreItemViewBinding((LinearLayout) rootView, loadMoreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
