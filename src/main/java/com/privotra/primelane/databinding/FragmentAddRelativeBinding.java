/*
 * Holds typed references to the views of the fragment_add_relative layout, whose root is a
 * LinearLayout. The views are a top bar, a title, cancel and print controls, first name, last
 * name, email and mobile text fields, a relation spinner, an alert label and an add button.
 * inflate creates the tree and passes it to bind. bind checks the twelve required children by ID
 * in a fixed order, throws on the first one missing, and names it in the message. The resulting
 * object stores only the root and the found views, in fields set once by the private constructor.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class FragmentAddRelativeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton addRelativeButton;

  /**
   * This is a plain View type, so anything carrying the cancelButton ID passes bind. Callers must
   * cast it to use anything beyond View methods.
   */
  @NonNull
  public final View cancelButton;

  @NonNull
  public final ImageView cancelButtonIcon;

  @NonNull
  public final LabelTextField emailField;

  @NonNull
  public final LabelTextField firstNameField;

  /**
   * This is resolved from R.id.fragment_login_alert, so the layout must give the alert TextView
   * exactly that ID or bind throws.
   */
  @NonNull
  public final TextView fragmentLoginAlert;

  @NonNull
  public final LabelTextField lastNameField;

  @NonNull
  public final LabelTextField mobileField;

  /**
   * This is resolved from R.id.print_button, which is a different ID from the printButton one used
   * by FragmentAddDocumentBinding.
   */
  @NonNull
  public final Button printButton;

  @NonNull
  public final LabelSpinner relationSpinner;

  /**
   * This is resolved from R.id.title_view, one of three snake_case IDs this binding depends on.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * Only bind calls this constructor, once every lookup has returned a non-null view.
   */
  private FragmentAddRelativeBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton addRelativeButton, @NonNull View cancelButton,
      @NonNull ImageView cancelButtonIcon, @NonNull LabelTextField emailField,
      @NonNull LabelTextField firstNameField, @NonNull TextView fragmentLoginAlert,
      @NonNull LabelTextField lastNameField, @NonNull LabelTextField mobileField,
      @NonNull Button printButton, @NonNull LabelSpinner relationSpinner,
      @NonNull TextView titleView, @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.addRelativeButton = addRelativeButton;
    this.cancelButton = cancelButton;
    this.cancelButtonIcon = cancelButtonIcon;
    this.emailField = emailField;
    this.firstNameField = firstNameField;
    this.fragmentLoginAlert = fragmentLoginAlert;
    this.lastNameField = lastNameField;
    this.mobileField = mobileField;
    this.printButton = printButton;
    this.relationSpinner = relationSpinner;
    this.titleView = titleView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddRelativeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddRelativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only informs the layout params here. The addView call below attaches the
    // view, and it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_relative, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddRelativeBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so at the break it names the failing view. For
    // example, if only mobileField were missing, the first seven lookups succeed, id equals
    // R.id.mobileField, and the message reports that entry.
    missingId: {
      id = R.id.addRelativeButton;
      // The assignment implies a cast to the declared type. A view of the wrong class under this
      // ID throws ClassCastException instead of reaching the null check.
      RoundThemeButton addRelativeButton = ViewBindings.findChildViewById(rootView, id);
      if (addRelativeButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_button_icon;
      ImageView cancelButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelButtonIcon == null) {
        break missingId;
      }

      id = R.id.emailField;
      LabelTextField emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.firstNameField;
      LabelTextField firstNameField = ViewBindings.findChildViewById(rootView, id);
      if (firstNameField == null) {
        break missingId;
      }

      id = R.id.fragment_login_alert;
      TextView fragmentLoginAlert = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginAlert == null) {
        break missingId;
      }

      id = R.id.lastNameField;
      LabelTextField lastNameField = ViewBindings.findChildViewById(rootView, id);
      if (lastNameField == null) {
        break missingId;
      }

      id = R.id.mobileField;
      LabelTextField mobileField = ViewBindings.findChildViewById(rootView, id);
      if (mobileField == null) {
        break missingId;
      }

      id = R.id.print_button;
      Button printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.relationSpinner;
      LabelSpinner relationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (relationSpinner == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all children have been found. A root of
      // another class fails with ClassCastException at this point.
      return new FragmentAddRelativeBinding((LinearLayout) rootView, addRelativeButton, cancelButton,
          cancelButtonIcon, emailField, firstNameField, fragmentLoginAlert, lastNameField,
          mobileField, printButton, relationSpinner, titleView, topBar);
    }
    // getResourceName turns the stored numeric ID into its package:id/entry form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
