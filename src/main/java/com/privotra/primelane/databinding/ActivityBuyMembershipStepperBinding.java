/*
 * Binds the buy membership stepper layout, whose RelativeLayout root holds three TextTagViews,
 * three TextViews, two LinearLayouts, a plain divider View, a StepperIndicator and a
 * NonSwipeableViewPager. inflate produces the view tree and hands it to bind. bind finds the
 * eleven children in alphabetical id order and passes them to the private constructor. A child
 * that cannot be found ends bind with a NullPointerException naming the first one missing, so a
 * returned binding has every field set.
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

public final class ActivityBuyMembershipStepperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextTagView centreNameLabel;

  /**
   * Typed as plain View, so any kind of view carrying this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextTagView membershipNameLabel;

  @NonNull
  public final LinearLayout nameLabelLayout;

  @NonNull
  public final TextView selectCentreLabel;

  @NonNull
  public final LinearLayout selectLabelLayout;

  @NonNull
  public final TextView selectMembershipLabel;

  @NonNull
  public final TextView selectStudentLabel;

  /**
   * Bound with the StepperIndicator type from the stepperindicator library, so the view with this
   * id must be of that type.
   */
  @NonNull
  public final StepperIndicator stepperView;

  @NonNull
  public final TextTagView studentNameLabel;

  /**
   * Typed as NonSwipeableViewPager, so the view carrying this id must be of that type.
   */
  @NonNull
  public final NonSwipeableViewPager viewPager;

  /**
   * Parameter order matches the argument list in bind. Reordering one without the other would
   * silently swap fields of the same type, such as the three TextTagViews.
   */
  private ActivityBuyMembershipStepperBinding(@NonNull RelativeLayout rootView,
      @NonNull TextTagView centreNameLabel, @NonNull View divider,
      @NonNull TextTagView membershipNameLabel, @NonNull LinearLayout nameLabelLayout,
      @NonNull TextView selectCentreLabel, @NonNull LinearLayout selectLabelLayout,
      @NonNull TextView selectMembershipLabel, @NonNull TextView selectStudentLabel,
      @NonNull StepperIndicator stepperView, @NonNull TextTagView studentNameLabel,
      @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.centreNameLabel = centreNameLabel;
    this.divider = divider;
    this.membershipNameLabel = membershipNameLabel;
    this.nameLabelLayout = nameLabelLayout;
    this.selectCentreLabel = selectCentreLabel;
    this.selectLabelLayout = selectLabelLayout;
    this.selectMembershipLabel = selectMembershipLabel;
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
  public static ActivityBuyMembershipStepperBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent; getRoot() stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyMembershipStepperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params that fit that
    // parent without adding it. The branch below then adds the root only on request, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_buy_membership_stepper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyMembershipStepperBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // A break anywhere inside skips the return and reaches the exception with id set to the lookup
    // that failed.
    missingId: {
      id = R.id.centreNameLabel;
      TextTagView centreNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreNameLabel == null) {
        break missingId;
      }

      // The divider check comes second. If divider and viewPager are both missing, id is
      // R.id.divider at the break, and the message names the divider.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.membershipNameLabel;
      TextTagView membershipNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipNameLabel == null) {
        break missingId;
      }

      id = R.id.nameLabelLayout;
      LinearLayout nameLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLabelLayout == null) {
        break missingId;
      }

      id = R.id.selectCentreLabel;
      TextView selectCentreLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectCentreLabel == null) {
        break missingId;
      }

      id = R.id.selectLabelLayout;
      LinearLayout selectLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectLabelLayout == null) {
        break missingId;
      }

      id = R.id.selectMembershipLabel;
      TextView selectMembershipLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectMembershipLabel == null) {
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

      // viewPager is checked last, so its absence is reported only when all ten earlier lookups
      // succeeded.
      id = R.id.viewPager;
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, after all eleven children
      // were found.
      return new ActivityBuyMembershipStepperBinding((RelativeLayout) rootView, centreNameLabel,
          divider, membershipNameLabel, nameLabelLayout, selectCentreLabel, selectLabelLayout,
          selectMembershipLabel, selectStudentLabel, stepperView, studentNameLabel, viewPager);
    }
    // For example: "Missing required view with ID: com.privotra.primelane:id/viewPager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
