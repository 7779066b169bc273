/*
 * Binds the views of the activity_class_details layout to typed final fields so callers can reach
 * them without their own lookups. Either inflate overload builds the view tree from that layout
 * and hands its root to bind. bind looks up each of the 25 child ids in turn under that root, then
 * passes them all to the private constructor together with the root cast to ScrollView. Every
 * field is set once there and never changes, so one instance belongs to one inflated tree. If any
 * id is absent, bind throws instead of returning a partly filled binding.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.TextTagView;
import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

public final class ActivityClassDetailsBinding implements ViewBinding {
  /**
   * Root of the tree, held privately and exposed only through getRoot. It is typed as ScrollView
   * because bind casts the view it is given to that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The public fields below are the children bind found by id. Each is non-null by construction,
   * since bind throws before the constructor runs if any lookup returns null.
   */
  @NonNull
  public final TextTagView absentTagView;

  @NonNull
  public final TextTagView appliedForMakeupTagView;

  @NonNull
  public final TextView classCentreAddressLabel;

  @NonNull
  public final ImageView classCentreHeaderView;

  @NonNull
  public final LinearLayout classCentreLayout;

  @NonNull
  public final TextView classCentreNameLabel;

  @NonNull
  public final TextView classDetailDateLabel;

  @NonNull
  public final TextView classDetailProgramName;

  @NonNull
  public final TextView classDetailTimeLabel;

  @NonNull
  public final ImageView classDetailsHeaderView;

  @NonNull
  public final LinearLayout classDetailsLayout;

  @NonNull
  public final TextView classLevelDescriptionLabel;

  @NonNull
  public final ImageView classLevelHeaderView;

  @NonNull
  public final ImageView classLevelImageView;

  @NonNull
  public final LinearLayout classLevelLayout;

  @NonNull
  public final TextView classLevelNameLabel;

  @NonNull
  public final TextTagView classTypeTagView;

  @NonNull
  public final TextTagView makeupTagView;

  @NonNull
  public final TextTagView notMarkedTagView;

  @NonNull
  public final TextTagView oldClassTagView;

  @NonNull
  public final TextTagView presentTagView;

  @NonNull
  public final ImageView staffDetailsHeaderView;

  @NonNull
  public final LinearLayout staffDetailsLayout;

  @NonNull
  public final WrapContentListView staffListView;

  @NonNull
  public final LinearLayout tagLayout;

  /**
   * Only bind calls this, after all 25 lookups succeeded; it stores each argument unchanged and
   * does no checking of its own.
   */
  private ActivityClassDetailsBinding(@NonNull ScrollView rootView,
      @NonNull TextTagView absentTagView, @NonNull TextTagView appliedForMakeupTagView,
      @NonNull TextView classCentreAddressLabel, @NonNull ImageView classCentreHeaderView,
      @NonNull LinearLayout classCentreLayout, @NonNull TextView classCentreNameLabel,
      @NonNull TextView classDetailDateLabel, @NonNull TextView classDetailProgramName,
      @NonNull TextView classDetailTimeLabel, @NonNull ImageView classDetailsHeaderView,
      @NonNull LinearLayout classDetailsLayout, @NonNull TextView classLevelDescriptionLabel,
      @NonNull ImageView classLevelHeaderView, @NonNull ImageView classLevelImageView,
      @NonNull LinearLayout classLevelLayout, @NonNull TextView classLevelNameLabel,
      @NonNull TextTagView classTypeTagView, @NonNull TextTagView makeupTagView,
      @NonNull TextTagView notMarkedTagView, @NonNull TextTagView oldClassTagView,
      @NonNull TextTagView presentTagView, @NonNull ImageView staffDetailsHeaderView,
      @NonNull LinearLayout staffDetailsLayout, @NonNull WrapContentListView staffListView,
      @NonNull LinearLayout tagLayout) {
    this.rootView = rootView;
    this.absentTagView = absentTagView;
    this.appliedForMakeupTagView = appliedForMakeupTagView;
    this.classCentreAddressLabel = classCentreAddressLabel;
    this.classCentreHeaderView = classCentreHeaderView;
    this.classCentreLayout = classCentreLayout;
    this.classCentreNameLabel = classCentreNameLabel;
    this.classDetailDateLabel = classDetailDateLabel;
    this.classDetailProgramName = classDetailProgramName;
    this.classDetailTimeLabel = classDetailTimeLabel;
    this.classDetailsHeaderView = classDetailsHeaderView;
    this.classDetailsLayout = classDetailsLayout;
    this.classLevelDescriptionLabel = classLevelDescriptionLabel;
    this.classLevelHeaderView = classLevelHeaderView;
    this.classLevelImageView = classLevelImageView;
    this.classLevelLayout = classLevelLayout;
    this.classLevelNameLabel = classLevelNameLabel;
    this.classTypeTagView = classTypeTagView;
    this.makeupTagView = makeupTagView;
    this.notMarkedTagView = notMarkedTagView;
    this.oldClassTagView = oldClassTagView;
    this.presentTagView = presentTagView;
    this.staffDetailsHeaderView = staffDetailsHeaderView;
    this.staffDetailsLayout = staffDetailsLayout;
    this.staffListView = staffListView;
    this.tagLayout = tagLayout;
  }

  /**
   * Returns the narrower ScrollView type rather than View, so callers need no cast to use
   * scroll-specific methods on the root.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; with a null parent the inflater
   * builds no layout params for the root from its layout attributes.
   */
  @NonNull
  public static ActivityClassDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater with attach set to false lets it build layout params of the
   * parent's type from the root's layout attributes. Adding the root is done here, and only when
   * attachToParent is true; that case needs a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ActivityClassDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_class_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so when a required view is missing the exception comes after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Can also wrap a tree inflated elsewhere, as long as its root is a ScrollView (otherwise the
   * cast at the end fails) and each required id lies under it.
   */
  @NonNull
  public static ActivityClassDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // The checks run in field order and stop at the first null. If both makeupTagView and
      // tagLayout were absent, only makeupTagView would be reported, because id still holds its
      // value when the block is left.
      id = R.id.absentTagView;
      // findChildViewById is generic, so the result is cast to the declared type at this
      // assignment; a view of another class under this id fails here with ClassCastException
      // rather than with the missing-view message.
      TextTagView absentTagView = ViewBindings.findChildViewById(rootView, id);
      if (absentTagView == null) {
        break missingId;
      }

      id = R.id.appliedForMakeupTagView;
      TextTagView appliedForMakeupTagView = ViewBindings.findChildViewById(rootView, id);
      if (appliedForMakeupTagView == null) {
        break missingId;
      }

      id = R.id.classCentreAddressLabel;
      TextView classCentreAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (classCentreAddressLabel == null) {
        break missingId;
      }

      id = R.id.classCentreHeaderView;
      ImageView classCentreHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (classCentreHeaderView == null) {
        break missingId;
      }

      id = R.id.classCentreLayout;
      LinearLayout classCentreLayout = ViewBindings.findChildViewById(rootView, id);
      if (classCentreLayout == null) {
        break missingId;
      }

      id = R.id.classCentreNameLabel;
      TextView classCentreNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (classCentreNameLabel == null) {
        break missingId;
      }

      id = R.id.classDetailDateLabel;
      TextView classDetailDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (classDetailDateLabel == null) {
        break missingId;
      }

      id = R.id.classDetailProgramName;
      TextView classDetailProgramName = ViewBindings.findChildViewById(rootView, id);
      if (classDetailProgramName == null) {
        break missingId;
      }

      id = R.id.classDetailTimeLabel;
      TextView classDetailTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (classDetailTimeLabel == null) {
        break missingId;
      }

      id = R.id.classDetailsHeaderView;
      ImageView classDetailsHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (classDetailsHeaderView == null) {
        break missingId;
      }

      id = R.id.classDetailsLayout;
      LinearLayout classDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (classDetailsLayout == null) {
        break missingId;
      }

      id = R.id.classLevelDescriptionLabel;
      TextView classLevelDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (classLevelDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.classLevelHeaderView;
      ImageView classLevelHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (classLevelHeaderView == null) {
        break missingId;
      }

      id = R.id.classLevelImageView;
      ImageView classLevelImageView = ViewBindings.findChildViewById(rootView, id);
      if (classLevelImageView == null) {
        break missingId;
      }

      id = R.id.classLevelLayout;
      LinearLayout classLevelLayout = ViewBindings.findChildViewById(rootView, id);
      if (classLevelLayout == null) {
        break missingId;
      }

      id = R.id.classLevelNameLabel;
      TextView classLevelNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (classLevelNameLabel == null) {
        break missingId;
      }

      id = R.id.classTypeTagView;
      TextTagView classTypeTagView = ViewBindings.findChildViewById(rootView, id);
      if (classTypeTagView == null) {
        break missingId;
      }

      id = R.id.makeupTagView;
      TextTagView makeupTagView = ViewBindings.findChildViewById(rootView, id);
      if (makeupTagView == null) {
        break missingId;
      }

      id = R.id.notMarkedTagView;
      TextTagView notMarkedTagView = ViewBindings.findChildViewById(rootView, id);
      if (notMarkedTagView == null) {
        break missingId;
      }

      id = R.id.oldClassTagView;
      TextTagView oldClassTagView = ViewBindings.findChildViewById(rootView, id);
      if (oldClassTagView == null) {
        break missingId;
      }

      id = R.id.presentTagView;
      TextTagView presentTagView = ViewBindings.findChildViewById(rootView, id);
      if (presentTagView == null) {
        break missingId;
      }

      id = R.id.staffDetailsHeaderView;
      ImageView staffDetailsHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (staffDetailsHeaderView == null) {
        break missingId;
      }

      id = R.id.staffDetailsLayout;
      LinearLayout staffDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (staffDetailsLayout == null) {
        break missingId;
      }

      id = R.id.staffListView;
      WrapContentListView staffListView = ViewBindings.findChildViewById(rootView, id);
      if (staffListView == null) {
        break missingId;
      }

      id = R.id.tagLayout;
      LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast happens here, after all lookups,
      // so a root of another type throws ClassCastException at this point rather than the
      // missing-view error.
      return new ActivityClassDetailsBinding((ScrollView) rootView, absentTagView,
          appliedForMakeupTagView, classCentreAddressLabel, classCentreHeaderView,
          classCentreLayout, classCentreNameLabel, classDetailDateLabel, classDetailProgramName,
          classDetailTimeLabel, classDetailsHeaderView, classDetailsLayout,
          classLevelDescriptionLabel, classLevelHeaderView, classLevelImageView, classLevelLayout,
          classLevelNameLabel, classTypeTagView, makeupTagView, notMarkedTagView, oldClassTagView,
          presentTagView, staffDetailsHeaderView, staffDetailsLayout, staffListView, tagLayout);
    }
    // getResourceName turns the int id into its package:type/entry name. For example, a missing
    // presentTagView gives a message ending in :id/presentTagView rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned in this case; the exception reaches the caller from bind or from
    // either inflate overload.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
