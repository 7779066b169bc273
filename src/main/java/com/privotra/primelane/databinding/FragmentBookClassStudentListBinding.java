/*
 * Binds the book-class student list layout to typed fields. inflate creates the view tree from
 * R.layout.fragment_book_class_student_list and always finishes by calling bind. bind resolves
 * each of the six child views by id, in a fixed order, before anything is built. The first id that
 * resolves to null aborts the bind with a NullPointerException, so a binding object never holds a
 * partial set of views.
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

public final class FragmentBookClassStudentListBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts it to RelativeLayout, so any other top-level type fails
   * there rather than during the lookups.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundThemeButton addStudentButton;

  @NonNull
  public final RoundThemeButton addStudentWhenEmptyButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView textHolderLabel;

  private FragmentBookClassStudentListBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundThemeButton addStudentButton,
      @NonNull RoundThemeButton addStudentWhenEmptyButton, @NonNull ListView listView,
      @NonNull ImageView placeholderImage, @NonNull LinearLayout placeholderLayout,
      @NonNull TextView textHolderLabel) {
    this.rootView = rootView;
    this.addStudentButton = addStudentButton;
    this.addStudentWhenEmptyButton = addStudentWhenEmptyButton;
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
  public static FragmentBookClassStudentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with a null parent and no attachment; the returned root has no parent
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookClassStudentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, because doing so would return the parent
    // instead of the root. attaching is done below only when asked, and a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_book_class_student_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookClassStudentListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step first records the id in id and then looks it up, so after a break id still holds
    // the id that failed. For example, a missing addStudentWhenEmptyButton leaves id at that
    // value, and the later lookups never run.
    missingId: {
      id = R.id.addStudentButton;
      RoundThemeButton addStudentButton = ViewBindings.findChildViewById(rootView, id);
      if (addStudentButton == null) {
        break missingId;
      }

      id = R.id.addStudentWhenEmptyButton;
      RoundThemeButton addStudentWhenEmptyButton = ViewBindings.findChildViewById(rootView, id);
      if (addStudentWhenEmptyButton == null) {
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

      // All six views were found; the cast here is the last check the root must pass.
      return new FragmentBookClassStudentListBinding((RelativeLayout) rootView, addStudentButton,
          addStudentWhenEmptyButton, listView, placeholderImage, placeholderLayout,
          textHolderLabel);
    }
    // Builds the error from the failed id's resource name, for example an entry of listView
    // appears as package:id/listView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
