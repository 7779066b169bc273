/*
 * Inflates the dialog_instructor_award_students layout, or wraps a root that already exists, and
 * exposes seven of its views as typed fields: a Button, an ImageView, a CheckBox, a ListView, a
 * TextView and two layouts. Both inflate overloads pass the root to bind. bind finds the views by
 * id in a fixed order and throws at the first one that is absent, so all fields are non-null once
 * a binding exists.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public final class DialogInstructorAwardStudentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button awardButton;

  /**
   * cancelButton is an ImageView here, not a Button, so callers can use only ImageView methods on
   * it.
   */
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final LinearLayout checkAllLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final CheckBox tickAllStudentCheckbox;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * Called only from bind, after every lookup has succeeded.
   */
  private DialogInstructorAwardStudentsBinding(@NonNull LinearLayout rootView,
      @NonNull Button awardButton, @NonNull ImageView cancelButton,
      @NonNull LinearLayout checkAllLayout, @NonNull ListView listView,
      @NonNull CheckBox tickAllStudentCheckbox, @NonNull TextView titleView,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.awardButton = awardButton;
    this.cancelButton = cancelButton;
    this.checkAllLayout = checkAllLayout;
    this.listView = listView;
    this.tickAllStudentCheckbox = tickAllStudentCheckbox;
    this.titleView = titleView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInstructorAwardStudentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInstructorAwardStudentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the parent only shapes layout parameters. addView
    // below attaches when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.dialog_instructor_award_students, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInstructorAwardStudentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow alphabetical order of id name. With awardButton present and both listView
      // and titleView missing, id ends at R.id.listView and the exception names that resource.
      id = R.id.awardButton;
      Button awardButton = ViewBindings.findChildViewById(rootView, id);
      if (awardButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      // The declared type must match the view's class in the layout. findChildViewById returns a
      // generic type, so a mismatch shows up as ClassCastException on this assignment, not as the
      // missing-view error.
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.checkAllLayout;
      LinearLayout checkAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkAllLayout == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.tickAllStudentCheckbox;
      CheckBox tickAllStudentCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tickAllStudentCheckbox == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new DialogInstructorAwardStudentsBinding((LinearLayout) rootView, awardButton,
          cancelButton, checkAllLayout, listView, tickAllStudentCheckbox, titleView, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
