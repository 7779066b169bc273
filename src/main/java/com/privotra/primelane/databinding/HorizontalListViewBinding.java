/*
 * Binds the horizontal_list_view layout, a LinearLayout root holding a RecyclerView and a title
 * TextView. bind looks up listView then titleLabel and returns a binding only when both exist,
 * otherwise throwing a NullPointerException naming the first missing id; the inflate overloads
 * build the tree and pass its root to bind.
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

public final class HorizontalListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only stored here; bind sets no adapter or layout manager on it, so the caller configures the
   * list after binding.
   */
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView titleLabel;

  private HorizontalListViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView listView, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.listView = listView;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the LinearLayout root that bind casts; passing the
    // parent still gives that root LayoutParams of the parent's type.
    View root = inflater.inflate(R.layout.horizontal_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalListViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // R.id.titleLabel is also the id HorizontalListItemViewBinding looks up, since ids are
      // shared across layouts in R.
      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new HorizontalListViewBinding((LinearLayout) rootView, listView, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
