/*
 * Binds the activity_my_awards layout, whose root must be a LinearLayout, to typed fields: two
 * LabelSpinner views, a RecyclerView, and a placeholder image, layout and labels. inflate creates
 * the views from the resource and passes the root to bind. bind checks each required id in order
 * and either builds the binding or throws naming the first missing one. Fields are final and
 * non-null once constructed.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivityMyAwardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind casts the found view to LabelSpinner from com.privotra.customviews, so the layout must
   * declare that class for this id.
   */
  @NonNull
  public final LabelSpinner activitySpinner;

  @NonNull
  public final TextView addStudentHolderLabel;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final LabelSpinner studentSpinner;

  @NonNull
  public final TextView textHolderLabel;

  private ActivityMyAwardsBinding(@NonNull LinearLayout rootView,
      @NonNull LabelSpinner activitySpinner, @NonNull TextView addStudentHolderLabel,
      @NonNull RecyclerView listView, @NonNull ImageView placeholderImage,
      @NonNull LinearLayout placeholderLayout, @NonNull LabelSpinner studentSpinner,
      @NonNull TextView textHolderLabel) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.addStudentHolderLabel = addStudentHolderLabel;
    this.listView = listView;
    this.placeholderImage = placeholderImage;
    this.placeholderLayout = placeholderLayout;
    this.studentSpinner = studentSpinner;
    this.textHolderLabel = textHolderLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyAwardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyAwardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not parent, which is what
    // bind requires.
    View root = inflater.inflate(R.layout.activity_my_awards, parent, false);
    // A true flag with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyAwardsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run in field order; with both activitySpinner and listView absent, the error names
      // activitySpinner because the block breaks at the first null.
      id = R.id.activitySpinner;
      LabelSpinner activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.addStudentHolderLabel;
      TextView addStudentHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (addStudentHolderLabel == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.studentSpinner;
      LabelSpinner studentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (studentSpinner == null) {
        break missingId;
      }

      id = R.id.textHolderLabel;
      TextView textHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHolderLabel == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root cast fails with ClassCastException
      // if the layout root is not a LinearLayout.
      return new ActivityMyAwardsBinding((LinearLayout) rootView, activitySpinner,
          addStudentHolderLabel, listView, placeholderImage, placeholderLayout, studentSpinner,
          textHolderLabel);
    }
    // id still holds the failed lookup's id here, and it is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
