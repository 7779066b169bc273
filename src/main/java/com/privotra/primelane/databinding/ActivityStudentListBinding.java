/*
 * Gives typed, final access to the five required views of the student list layout, held under a
 * RelativeLayout root. The inflate methods create the view tree and pass it to bind, and bind can
 * also take a tree the caller already holds. bind looks up each child id in field order and throws
 * a NullPointerException naming the first one that is absent. The root's class is checked only
 * after all five children are found.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityStudentListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ImageView placeholderImage;

  /**
   * Typed as Button, so the view under R.id.placeholderLabel must be a Button or a subclass, or
   * bind throws a ClassCastException.
   */
  @NonNull
  public final Button placeholderLabel;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView textHolderLabel;

  private ActivityStudentListBinding(@NonNull RelativeLayout rootView, @NonNull ListView listView,
      @NonNull ImageView placeholderImage, @NonNull Button placeholderLabel,
      @NonNull LinearLayout placeholderLayout, @NonNull TextView textHolderLabel) {
    this.rootView = rootView;
    this.listView = listView;
    this.placeholderImage = placeholderImage;
    this.placeholderLabel = placeholderLabel;
    this.placeholderLayout = placeholderLayout;
    this.textHolderLabel = textHolderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStudentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes from the layout file get no layout params
    // until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStudentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here, and attaching is done once, below. attachToParent
    // true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_student_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStudentListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Worked case: if only textHolderLabel is missing, the first four lookups succeed and id is
    // left as R.id.textHolderLabel when the block breaks.
    missingId: {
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

      id = R.id.placeholderLabel;
      Button placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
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

      // The RelativeLayout cast comes after every lookup, so a non-RelativeLayout root throws a
      // ClassCastException only when no child is missing.
      return new ActivityStudentListBinding((RelativeLayout) rootView, listView, placeholderImage,
          placeholderLabel, placeholderLayout, textHolderLabel);
    }
    // The failing id becomes its package:type/entry name, giving a message like "Missing required
    // view with ID: <package>:id/textHolderLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
