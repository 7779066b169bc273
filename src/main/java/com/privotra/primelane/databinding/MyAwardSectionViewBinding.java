/*
 * Binds a section layout made of a header TextView and a RecyclerView list under a RelativeLayout
 * root. The inflate overloads inflate the layout and delegate to bind, which looks up both
 * children and throws with the missing resource name if either is absent.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class MyAwardSectionViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final RecyclerView listView;

  private MyAwardSectionViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView headerLabel,
      @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.headerLabel = headerLabel;
    this.listView = listView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyAwardSectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyAwardSectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards only when asked; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.my_award_section_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyAwardSectionViewBinding bind(@NonNull View rootView) {
    int id;
    // headerLabel is checked before listView, so when both are missing the exception names
    // headerLabel.
    missingId: {
      id = R.id.headerLabel;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout; any other root throws
      // ClassCastException.
      return new MyAwardSectionViewBinding((RelativeLayout) rootView, headerLabel, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
