/*
 * Gives typed, final access to the seven required views of the student document list layout, held
 * under a RelativeLayout root. The inflate methods create the view tree and pass it to bind, which
 * can also be called on a tree the caller already has. bind looks up each child id in field order
 * and either builds the binding or throws a NullPointerException naming the first absent id. The
 * root's class is checked last, by the cast in the constructor call.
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

public final class ActivityStudentDocumentListBinding implements ViewBinding {
  /**
   * Returned by getRoot, and obtained in bind by casting the passed view, so the root must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ImageView placeholderImage;

  /**
   * Declared as a Button, so the view under R.id.placeholderLabel must be a Button or a subclass.
   * A plain TextView there makes bind throw a ClassCastException.
   */
  @NonNull
  public final Button placeholderLabel;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final LinearLayout studentNameLayout;

  @NonNull
  public final TextView textHolderLabel;

  private ActivityStudentDocumentListBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listView, @NonNull ImageView placeholderImage,
      @NonNull Button placeholderLabel, @NonNull LinearLayout placeholderLayout,
      @NonNull TextView studentNameLabel, @NonNull LinearLayout studentNameLayout,
      @NonNull TextView textHolderLabel) {
    this.rootView = rootView;
    this.listView = listView;
    this.placeholderImage = placeholderImage;
    this.placeholderLabel = placeholderLabel;
    this.placeholderLayout = placeholderLayout;
    this.studentNameLabel = studentNameLabel;
    this.studentNameLayout = studentNameLayout;
    this.textHolderLabel = textHolderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStudentDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent-built layout params, so its layout_ attributes from
    // the layout file apply only once a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStudentDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here, and the manual addView below is the sole
    // attachment. attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_student_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStudentDocumentListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Worked case: if placeholderLayout is absent, listView, placeholderImage and placeholderLabel
    // are found, id stays R.id.placeholderLayout, and the last three views are never searched.
    missingId: {
      id = R.id.listView;
      // findChildViewById returns null when no view under rootView has the id. A view of another
      // class under it throws a ClassCastException at this assignment.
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

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.studentNameLayout;
      LinearLayout studentNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLayout == null) {
        break missingId;
      }

      id = R.id.textHolderLabel;
      TextView textHolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHolderLabel == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all seven lookups succeed, so a missing child is
      // reported before a wrong root class.
      return new ActivityStudentDocumentListBinding((RelativeLayout) rootView, listView,
          placeholderImage, placeholderLabel, placeholderLayout, studentNameLabel,
          studentNameLayout, textHolderLabel);
    }
    // The message names the failing id in package:type/entry form, such as "Missing required view
    // with ID: <package>:id/placeholderLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
