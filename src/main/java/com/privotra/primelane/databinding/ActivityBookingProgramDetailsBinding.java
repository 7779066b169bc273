/*
 * Gives typed access to the views of the booking program details layout: three LabelSpinners,
 * labels, a CircleImageView, a terms CheckBox and a WrapContentListView, all under a ScrollView
 * root. inflate builds the tree and passes it to bind. bind resolves each child by id in a fixed
 * order and builds the binding through the private constructor. The scrollView field is not looked
 * up by id: it is the root itself, cast to ScrollView. Any child that cannot be found stops bind
 * with a NullPointerException naming that resource.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityBookingProgramDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LabelSpinner activitySpinner;

  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final CheckBox cbAgreeTerms;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final TextView levelLabel;

  @NonNull
  public final LabelSpinner programSpinner;

  @NonNull
  public final WrapContentListView questionListView;

  @NonNull
  public final TextView questionPlaceholder;

  /**
   * Refers to the same object that getRoot() returns, because bind fills it by casting rootView
   * rather than by an id lookup.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView studentNameLabel;

  /**
   * Parameters arrive in the same order that bind passes them, which is alphabetical by field
   * name, so a new view must be added at a matching position in both places.
   */
  private ActivityBookingProgramDetailsBinding(@NonNull ScrollView rootView,
      @NonNull LabelSpinner activitySpinner, @NonNull TextView ageLabel,
      @NonNull CircleImageView avatarView, @NonNull CheckBox cbAgreeTerms,
      @NonNull LabelSpinner centreSpinner, @NonNull TextView levelLabel,
      @NonNull LabelSpinner programSpinner, @NonNull WrapContentListView questionListView,
      @NonNull TextView questionPlaceholder, @NonNull ScrollView scrollView,
      @NonNull TextView studentNameLabel) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.ageLabel = ageLabel;
    this.avatarView = avatarView;
    this.cbAgreeTerms = cbAgreeTerms;
    this.centreSpinner = centreSpinner;
    this.levelLabel = levelLabel;
    this.programSpinner = programSpinner;
    this.questionListView = questionListView;
    this.questionPlaceholder = questionPlaceholder;
    this.scrollView = scrollView;
    this.studentNameLabel = studentNameLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookingProgramDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingProgramDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attachment happens only in the branch below, so a true
    // attachToParent with a null parent throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.activity_booking_program_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookingProgramDetailsBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Each break exits this labelled block past the return, leaving id set to the view that was
    // missing.
    missingId: {
      id = R.id.activitySpinner;
      LabelSpinner activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.ageLabel;
      TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      // Resource ids use snake_case (avatar_view, cb_agree_terms, centre_spinner and others) while
      // the fields are camelCase. When a view is renamed, the lookup and the field must be changed
      // together.
      id = R.id.avatar_view;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.cb_agree_terms;
      CheckBox cbAgreeTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreeTerms == null) {
        break missingId;
      }

      id = R.id.centre_spinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.level_label;
      TextView levelLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelLabel == null) {
        break missingId;
      }

      id = R.id.program_spinner;
      LabelSpinner programSpinner = ViewBindings.findChildViewById(rootView, id);
      if (programSpinner == null) {
        break missingId;
      }

      id = R.id.questionListView;
      WrapContentListView questionListView = ViewBindings.findChildViewById(rootView, id);
      if (questionListView == null) {
        break missingId;
      }

      id = R.id.questionPlaceholder;
      TextView questionPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (questionPlaceholder == null) {
        break missingId;
      }

      // This cast runs before the studentNameLabel lookup. A root that is not a ScrollView
      // therefore throws ClassCastException here, and it does so even if student_name_label would
      // have been missing.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.student_name_label;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as scrollView, so the two fields hold
      // the same view.
      return new ActivityBookingProgramDetailsBinding((ScrollView) rootView,
          activitySpinner, ageLabel, avatarView, cbAgreeTerms, centreSpinner, levelLabel,
          programSpinner, questionListView, questionPlaceholder, scrollView, studentNameLabel);
    }
    // For example: "Missing required view with ID: com.privotra.primelane:id/avatar_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
