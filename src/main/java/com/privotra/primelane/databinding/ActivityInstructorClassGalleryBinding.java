/*
 * Binds the instructor gallery layout and exposes its expandable list and placeholder text view as
 * typed fields. inflate builds the view tree and delegates to bind, which finds both children by
 * id and throws a NullPointerException naming the first one that is absent.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityInstructorClassGalleryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExpandableListView instructorGalleryListView;

  @NonNull
  public final TextView instructorGalleryPlaceholder;

  private ActivityInstructorClassGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableListView instructorGalleryListView,
      @NonNull TextView instructorGalleryPlaceholder) {
    this.rootView = rootView;
    this.instructorGalleryListView = instructorGalleryListView;
    this.instructorGalleryPlaceholder = instructorGalleryPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstructorClassGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructorClassGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, so the view passed to bind is the layout
    // root itself; parent, if given, only supplies layout parameters until addView below.
    View root = inflater.inflate(R.layout.activity_instructor_class_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstructorClassGalleryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The list is checked first, so if both views are missing only the list's id appears in the
    // message.
    missingId: {
      id = R.id.instructor_gallery_list_view;
      ExpandableListView instructorGalleryListView = ViewBindings.findChildViewById(rootView, id);
      if (instructorGalleryListView == null) {
        break missingId;
      }

      id = R.id.instructor_gallery_placeholder;
      TextView instructorGalleryPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (instructorGalleryPlaceholder == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new ActivityInstructorClassGalleryBinding((RelativeLayout) rootView,
          instructorGalleryListView, instructorGalleryPlaceholder);
    }
    // id still holds the value from the failed lookup, and it is turned into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
