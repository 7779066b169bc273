/*
 * Binds R.layout.fragment_contact_info to a RelativeLayout root and six typed children, two of
 * them LabelTextField views and one a RoundThemeButton. The two inflate methods inflate the
 * layout, optionally attach it to a parent, then delegate to bind, which is the only place a
 * binding is built. bind finds each child by id in a fixed order and either returns a complete
 * binding or throws a NullPointerException naming the first id it could not find.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class FragmentContactInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final LabelTextField emailField;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * A plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final LabelTextField phoneNumberField;

  @NonNull
  public final RoundThemeButton saveButton;

  /**
   * Private, so instances come only from bind, after every child has passed its null check.
   */
  private FragmentContactInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull LabelTextField emailField,
      @NonNull RelativeLayout headerLayout, @NonNull View overlayView,
      @NonNull LabelTextField phoneNumberField, @NonNull RoundThemeButton saveButton) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.emailField = emailField;
    this.headerLayout = headerLayout;
    this.overlayView = overlayView;
    this.phoneNumberField = phoneNumberField;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment; the returned root carries no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced to false so the inflater returns the new root, which is then added by
    // hand if asked and passed to bind.
    View root = inflater.inflate(R.layout.fragment_contact_info, parent, false);
    if (attachToParent) {
      // Needs a non-null parent, since addView is called on it when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The field is bodyLayout but the id is body_layout; header_layout follows the same pattern,
      // while the other ids match their field names.
      id = R.id.body_layout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.emailField;
      // The lookup result is cast to LabelTextField on assignment, so a view of another class
      // under this id throws ClassCastException rather than reaching the null check.
      LabelTextField emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.phoneNumberField;
      LabelTextField phoneNumberField = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberField == null) {
        break missingId;
      }

      id = R.id.saveButton;
      RoundThemeButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new FragmentContactInfoBinding((RelativeLayout) rootView, bodyLayout, emailField,
          headerLayout, overlayView, phoneNumberField, saveButton);
    }
    // For example, if body_layout, emailField and header_layout are found but overlayView is not,
    // id holds R.id.overlayView and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
