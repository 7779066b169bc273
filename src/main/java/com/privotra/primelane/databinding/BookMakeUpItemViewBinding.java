/*
 * Binds the book_make_up_item_view layout, whose root is a LinearLayout holding ten required child
 * views, to typed fields. Either inflate method builds the view tree from that layout and passes
 * its root to bind. bind looks up every child by id and constructs the binding only when all ten
 * are found; otherwise it throws with the name of the first missing id. Callers then reach the
 * views through the public fields and the top-level view through getRoot.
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

public final class BookMakeUpItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView amountLabel;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView centerProgramLabel;

  @NonNull
  public final TextView classTimeLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final TextView studentLevelLabel;

  @NonNull
  public final TextView studentNameLabel;

  /**
   * Private, so every instance comes from bind after all ten lookups succeeded, which is what lets
   * each field carry NonNull.
   */
  private BookMakeUpItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView activityLabel,
      @NonNull TextView amountLabel, @NonNull LinearLayout bodyLayout,
      @NonNull TextView centerProgramLabel, @NonNull TextView classTimeLabel,
      @NonNull TextView descriptionLabel, @NonNull LinearLayout headerLayout,
      @NonNull TextView programLabel, @NonNull TextView studentLevelLabel,
      @NonNull TextView studentNameLabel) {
    this.rootView = rootView;
    this.activityLabel = activityLabel;
    this.amountLabel = amountLabel;
    this.bodyLayout = bodyLayout;
    this.centerProgramLabel = centerProgramLabel;
    this.classTimeLabel = classTimeLabel;
    this.descriptionLabel = descriptionLabel;
    this.headerLayout = headerLayout;
    this.programLabel = programLabel;
    this.studentLevelLabel = studentLevelLabel;
    this.studentNameLabel = studentNameLabel;
  }

  /**
   * Narrows ViewBinding's getRoot return type to LinearLayout, so callers get the concrete class
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookMakeUpItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookMakeUpItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned View is the layout's own root and not the
    // parent. The parent only supplies layout parameters, and attaching is done separately by
    // addView. Passing attachToParent true with a null parent makes parent.addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.book_make_up_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookMakeUpItemViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id whose view was not found.
    int id;
    missingId: {
      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.amountLabel;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.centerProgramLabel;
      TextView centerProgramLabel = ViewBindings.findChildViewById(rootView, id);
      if (centerProgramLabel == null) {
        break missingId;
      }

      id = R.id.classTimeLabel;
      TextView classTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (classTimeLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.studentLevelLabel;
      TextView studentLevelLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentLevelLabel == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // The cast needs the passed view to be a LinearLayout; a root of any other type fails here
      // with ClassCastException even when every child was found.
      return new BookMakeUpItemViewBinding((LinearLayout) rootView, activityLabel, amountLabel,
          bodyLayout, centerProgramLabel, classTimeLabel, descriptionLabel, headerLayout,
          programLabel, studentLevelLabel, studentNameLabel);
    }
    // Reached only by a break. getResourceName gives the package:id/name form, so a missing
    // studentLevelLabel yields a message ending in id/studentLevelLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
