/*
 * Binds the contact-centre layout. inflate builds the tree from its layout resource and hands the
 * root to bind. bind finds four required children, two LabelSpinners, a LabelTextField and a
 * RoundThemeButton, and stores them with the LinearLayout root. Lookups run in field order, and
 * the first one that comes back null stops the search, so only that id reaches the error message.
 * The binding only stores the views; it sets nothing on them.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class ActivityContactCentreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelSpinner activitySpinner;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final LabelTextField messageField;

  @NonNull
  public final RoundThemeButton sendButton;

  private ActivityContactCentreBinding(@NonNull LinearLayout rootView,
      @NonNull LabelSpinner activitySpinner, @NonNull LabelSpinner centreSpinner,
      @NonNull LabelTextField messageField, @NonNull RoundThemeButton sendButton) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.centreSpinner = centreSpinner;
    this.messageField = messageField;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactCentreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactCentreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets fitting layout params. addView below attaches it
    // when asked and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.activity_contact_centre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactCentreBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that came back
    // null. For example, if centreSpinner is absent, activitySpinner was already found,
    // messageField and sendButton are never searched, and centreSpinner's resource name is
    // reported.
    missingId: {
      id = R.id.activitySpinner;
      LabelSpinner activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.centreSpinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.messageField;
      // The generic result is cast to LabelTextField on assignment, so a view of a different class
      // with this id throws ClassCastException rather than breaking out.
      LabelTextField messageField = ViewBindings.findChildViewById(rootView, id);
      if (messageField == null) {
        break missingId;
      }

      id = R.id.sendButton;
      RoundThemeButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // This is reached only when all four lookups succeeded. A root that isn't a LinearLayout
      // throws ClassCastException at this cast.
      return new ActivityContactCentreBinding((LinearLayout) rootView, activitySpinner,
          centreSpinner, messageField, sendButton);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It runs
    // only on the failure path, after the labeled block has been left by a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
