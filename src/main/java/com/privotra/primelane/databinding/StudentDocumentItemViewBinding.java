/*
 * Binds the student_document_item_view layout: a LinearLayout root with five TextViews. Three show
 * category, file name and validity text, and two act as edit and delete controls. Both inflate
 * overloads feed bind, which resolves the five children by id in declaration order. It throws a
 * NullPointerException naming the first one it cannot find, so a binding exists only when every
 * field is non-null.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class StudentDocumentItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryLabel;

  /**
   * deleteButton and editButton are typed TextView, so the layout may use a TextView or any
   * subclass for them.
   */
  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final TextView fileNameLabel;

  @NonNull
  public final TextView validityLabel;

  private StudentDocumentItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryLabel, @NonNull TextView deleteButton,
      @NonNull TextView editButton, @NonNull TextView fileNameLabel,
      @NonNull TextView validityLabel) {
    this.rootView = rootView;
    this.categoryLabel = categoryLabel;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.fileNameLabel = fileNameLabel;
    this.validityLabel = validityLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentDocumentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentDocumentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Adding happens separately and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.student_document_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentDocumentItemViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failure reports the missing one.
    int id;
    // The order is category, delete, edit, file name, validity. A layout missing both editButton
    // and validityLabel reports editButton, since the break fires at the first miss.
    missingId: {
      id = R.id.categoryLabel;
      TextView categoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (categoryLabel == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.fileNameLabel;
      TextView fileNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (fileNameLabel == null) {
        break missingId;
      }

      id = R.id.validityLabel;
      TextView validityLabel = ViewBindings.findChildViewById(rootView, id);
      if (validityLabel == null) {
        break missingId;
      }

      return new StudentDocumentItemViewBinding((LinearLayout) rootView, categoryLabel, deleteButton,
          editButton, fileNameLabel, validityLabel);
    }
    // getResourceName throws if the id is not in rootView's resources. Otherwise its result is
    // appended to the fixed prefix to form the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
