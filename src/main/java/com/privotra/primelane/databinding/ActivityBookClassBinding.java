/*
 * Binds the activity_book_class layout to typed view references that the code treats as non-null.
 * inflate builds the view tree from the layout resource and hands its root to bind. bind looks up
 * each required child by id in a fixed order. It then either returns a binding that holds all of
 * them or throws an exception naming the first id it could not find. The object keeps only final
 * references, so callers reach the root through getRoot and the children through the public
 * fields.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.badoualy.stepperindicator.StepperIndicator;
import com.privotra.customviews.NonSwipeableViewPager;
import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

public final class ActivityBookClassBinding implements ViewBinding {
  /**
   * Layout root, typed as RelativeLayout because bind casts the inflated root to that class before
   * it constructs the binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextTagView classNameLabel;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout nameLabelLayout;

  @NonNull
  public final TextTagView programNameLabel;

  @NonNull
  public final TextView selectClassLabel;

  @NonNull
  public final LinearLayout selectLabelLayout;

  @NonNull
  public final TextView selectProgramLabel;

  @NonNull
  public final TextView selectStudentLabel;

  @NonNull
  public final StepperIndicator stepperView;

  @NonNull
  public final TextTagView studentNameLabel;

  @NonNull
  public final NonSwipeableViewPager viewPager;

  /**
   * Private, so instances come only from bind, which has already checked each child reference for
   * null.
   */
  private ActivityBookClassBinding(@NonNull RelativeLayout rootView,
      @NonNull TextTagView classNameLabel, @NonNull View divider,
      @NonNull LinearLayout nameLabelLayout, @NonNull TextTagView programNameLabel,
      @NonNull TextView selectClassLabel, @NonNull LinearLayout selectLabelLayout,
      @NonNull TextView selectProgramLabel, @NonNull TextView selectStudentLabel,
      @NonNull StepperIndicator stepperView, @NonNull TextTagView studentNameLabel,
      @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.classNameLabel = classNameLabel;
    this.divider = divider;
    this.nameLabelLayout = nameLabelLayout;
    this.programNameLabel = programNameLabel;
    this.selectClassLabel = selectClassLabel;
    this.selectLabelLayout = selectLabelLayout;
    this.selectProgramLabel = selectProgramLabel;
    this.selectStudentLabel = selectStudentLabel;
    this.stepperView = stepperView;
    this.studentNameLabel = studentNameLabel;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookClassBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because LayoutInflater.inflate with attachToRoot true
    // returns the parent instead of the inflated layout. Passing the parent still lets the
    // parent's layout params be generated for the root.
    View root = inflater.inflate(R.layout.activity_book_class, parent, false);
    // The view is attached here by hand. If attachToParent is true and parent is null,
    // parent.addView throws a NullPointerException, so a parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookClassBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, leaving id set to the
    // id that failed. ViewBindings.findChildViewById searches the children of rootView and their
    // descendants, not rootView itself.
    missingId: {
      id = R.id.classNameLabel;
      TextTagView classNameLabel = ViewBindings.findChildViewById(rootView, id);
      // Lookups stop at the first missing view, so if both divider and viewPager are absent, only
      // divider is reported.
      if (classNameLabel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.nameLabelLayout;
      LinearLayout nameLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLabelLayout == null) {
        break missingId;
      }

      id = R.id.programNameLabel;
      TextTagView programNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (programNameLabel == null) {
        break missingId;
      }

      id = R.id.selectClassLabel;
      TextView selectClassLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectClassLabel == null) {
        break missingId;
      }

      id = R.id.selectLabelLayout;
      LinearLayout selectLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectLabelLayout == null) {
        break missingId;
      }

      id = R.id.selectProgramLabel;
      TextView selectProgramLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectProgramLabel == null) {
        break missingId;
      }

      id = R.id.selectStudentLabel;
      TextView selectStudentLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectStudentLabel == null) {
        break missingId;
      }

      id = R.id.stepperView;
      StepperIndicator stepperView = ViewBindings.findChildViewById(rootView, id);
      if (stepperView == null) {
        break missingId;
      }

      id = R.id.studentNameLabel;
      TextTagView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.viewPager;
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new ActivityBookClassBinding((RelativeLayout) rootView, classNameLabel, divider,
          nameLabelLayout, programNameLabel, selectClassLabel, selectLabelLayout, selectProgramLabel,
          selectStudentLabel, stepperView, studentNameLabel, viewPager);
    }
    // Turns the failed numeric id into its full resource name of the form package:type/entry, so
    // the message ends in id/divider when divider was the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps the @NonNull contract on bind's result and
    // on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
