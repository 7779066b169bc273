/*
 * Binds the health_certificate_item_view layout, a LinearLayout root with two TextView children
 * held as deleteButton and fileNameLabel. The inflate overloads create the tree from that layout
 * and pass its root to bind, which finds both children by id and builds the binding only if both
 * exist; otherwise it throws a NullPointerException naming the first missing id.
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

public final class HealthCertificateItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the element with id deleteButton may be a TextView or any subclass of
   * it, such as Button, for bind's assignment to succeed.
   */
  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView fileNameLabel;

  private HealthCertificateItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deleteButton, @NonNull TextView fileNameLabel) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.fileNameLabel = fileNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthCertificateItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthCertificateItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_certificate_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthCertificateItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        // The two ids are checked in order, so if both are missing only deleteButton's id is
        // reported.
        break missingId;
      }

      id = R.id.fileNameLabel;
      TextView fileNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (fileNameLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new HealthCertificateItemViewBinding((LinearLayout) rootView, deleteButton,
          fileNameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
