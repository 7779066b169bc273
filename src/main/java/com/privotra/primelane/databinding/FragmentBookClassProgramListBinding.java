/*
 * Binds the book-class program list layout to typed view fields. inflate builds the tree from
 * R.layout.fragment_book_class_program_list and passes its root to bind. bind looks up six child
 * views by id and keeps them with the root. If any id is missing it throws, so a caller gets
 * either a binding with every field set or no binding at all. The constructor is private, so bind
 * is the only way to get an instance.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class FragmentBookClassProgramListBinding implements ViewBinding {
  /**
   * The view handed to bind, stored after the cast to RelativeLayout. The layout's top-level
   * element must be a RelativeLayout, or bind throws ClassCastException after every child lookup
   * has succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundThemeButton addProgramButton;

  @NonNull
  public final RoundThemeButton addProgramWhenEmptyButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView textHolderLabel;

  private FragmentBookClassProgramListBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundThemeButton addProgramButton,
      @NonNull RoundThemeButton addProgramWhenEmptyButton, @NonNull ListView listView,
      @NonNull ImageView placeholderImage, @NonNull LinearLayout placeholderLayout,
      @NonNull TextView textHolderLabel) {
    this.rootView = rootView;
    this.addProgramButton = addProgramButton;
    this.addProgramWhenEmptyButton = addProgramWhenEmptyButton;
    this.listView = listView;
    this.placeholderImage = placeholderImage;
    this.placeholderLayout = placeholderLayout;
    this.textHolderLabel = textHolderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookClassProgramListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookClassProgramListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here and the root is attached by hand below. This keeps the inflated
    // root, not the parent, as the view that gets bound. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_book_class_program_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookClassProgramListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, and the first null ends the block. When several views are
    // missing, only the earliest is reported: with both listView and textHolderLabel absent, the
    // message names listView.
    missingId: {
      id = R.id.addProgramButton;
      RoundThemeButton addProgramButton = ViewBindings.findChildViewById(rootView, id);
      if (addProgramButton == null) {
        break missingId;
      }

      id = R.id.addProgramWhenEmptyButton;
      RoundThemeButton addProgramWhenEmptyButton = ViewBindings.findChildViewById(rootView, id);
      if (addProgramWhenEmptyButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.textHolderLabel;
      TextView textHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHolderLabel == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null, which is what lets every field be
      // @NonNull.
      return new FragmentBookClassProgramListBinding((RelativeLayout) rootView, addProgramButton,
          addProgramWhenEmptyButton, listView, placeholderImage, placeholderLayout,
          textHolderLabel);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
