/*
 * Gives typed access to the views of the activity_instructor_assessment layout, whose root is a
 * LinearLayout, through twelve final public fields and getRoot. inflate builds the view tree from
 * the layout resource and passes its root to bind; bind can also be called on a tree that is
 * already inflated. bind looks up every child view by id in a fixed order and builds an instance
 * only when all of them are present. Otherwise it throws a NullPointerException that names the
 * first id it could not find. The fields are set once in the private constructor, so an instance
 * keeps pointing at the same views for its whole life.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityInstructorAssessmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView medicalLabel;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView sessionProgramNameLabel;

  @NonNull
  public final TextView sessionTitleLabel;

  @NonNull
  public final LinearLayout studentAssessmentLayout;

  @NonNull
  public final TextView studentNameLabel;

  @NonNull
  public final TextView treatmentLabel;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null
   * before calling this.
   */
  private ActivityInstructorAssessmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ageLabel, @NonNull CircleImageView avatarView,
      @NonNull TextView genderLabel, @NonNull RecyclerView listView,
      @NonNull TextView medicalLabel, @NonNull TextView placeholderLabel,
      @NonNull LinearLayout placeholderLayout, @NonNull TextView sessionProgramNameLabel,
      @NonNull TextView sessionTitleLabel, @NonNull LinearLayout studentAssessmentLayout,
      @NonNull TextView studentNameLabel, @NonNull TextView treatmentLabel) {
    this.rootView = rootView;
    this.ageLabel = ageLabel;
    this.avatarView = avatarView;
    this.genderLabel = genderLabel;
    this.listView = listView;
    this.medicalLabel = medicalLabel;
    this.placeholderLabel = placeholderLabel;
    this.placeholderLayout = placeholderLayout;
    this.sessionProgramNameLabel = sessionProgramNameLabel;
    this.sessionTitleLabel = sessionTitleLabel;
    this.studentAssessmentLayout = studentAssessmentLayout;
    this.studentNameLabel = studentNameLabel;
    this.treatmentLabel = treatmentLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received; it is attached to a parent only if inflate
    // was asked to attach it.
    return rootView;
  }

  @NonNull
  public static ActivityInstructorAssessmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructorAssessmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is always deferred (false) and done explicitly below, so bind sees the same root
    // either way.
    View root = inflater.inflate(R.layout.activity_instructor_assessment, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstructorAssessmentBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below with id
    // still set. Reaching the return inside it means all twelve views were found.
    missingId: {
      id = R.id.age_label;
      // findChildViewById searches the descendants of rootView and returns null when none carries
      // this id.
      TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.gender_label;
      TextView genderLabel = ViewBindings.findChildViewById(rootView, id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.medical_label;
      TextView medicalLabel = ViewBindings.findChildViewById(rootView, id);
      if (medicalLabel == null) {
        break missingId;
      }

      id = R.id.placeholderLabel;
      TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.sessionProgramNameLabel;
      TextView sessionProgramNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionProgramNameLabel == null) {
        break missingId;
      }

      id = R.id.sessionTitleLabel;
      TextView sessionTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionTitleLabel == null) {
        break missingId;
      }

      id = R.id.studentAssessmentLayout;
      LinearLayout studentAssessmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (studentAssessmentLayout == null) {
        break missingId;
      }

      id = R.id.student_name_label;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      id = R.id.treatment_label;
      TextView treatmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (treatmentLabel == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityInstructorAssessmentBinding((LinearLayout) rootView, ageLabel, avatarView,
          genderLabel, listView, medicalLabel, placeholderLabel, placeholderLayout,
          sessionProgramNameLabel, sessionTitleLabel, studentAssessmentLayout, studentNameLabel,
          treatmentLabel);
    }
    // Example: if age_label is found but avatar_view is not, id still holds R.id.avatar_view.
    // getResourceName turns it into a name of the form package:id/avatar_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
