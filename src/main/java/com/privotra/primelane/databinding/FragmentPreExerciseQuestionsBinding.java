/*
 * Binds the fragment_pre_exercise_questions layout, whose root is a ScrollView, to typed
 * references for nine required children. These are two text views, two WrapContentListViews, a
 * labelled text field, a themed save button, two check boxes and a linear layout. inflate builds
 * the tree from the layout and passes its root to bind. bind finds each child by id in
 * alphabetical field order and throws a NullPointerException naming the first one absent.
 * Otherwise it builds the binding through the private constructor. The views are held in public
 * final fields, and getRoot returns the ScrollView root.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelTextField;
import com.privotra.customviews.WrapContentListView;
import com.privotra.primelane.R;

public final class FragmentPreExerciseQuestionsBinding implements ViewBinding {

  /**
   * Typed as TextView, so the view with id chooseFileButton only needs to be a TextView or
   * subclass to bind.
   */
  public final TextView chooseFileButton;

  public final TextView documentListSectionLabel;

  public final WrapContentListView documentListView;

  public final LabelTextField filenameField;

  public final WrapContentListView questionListView;

  public final RoundThemeButton saveButton;

  /**
   * The two check boxes share a type and differ only by id and field name; each is found by its
   * own id.
   */
  public final CheckBox termAgreementCheckBox1;

  public final CheckBox termAgreementCheckBox2;

  public final LinearLayout uploadHealthCertificateView;

  /**
   * The root here is a ScrollView, so getRoot and the cast in bind use ScrollView rather than
   * RelativeLayout.
   */
  private final ScrollView rootView;

  /**
   * Parameters include pairs of the same type (two TextView, two WrapContentListView, two
   * CheckBox), so bind must pass arguments in this exact order or views land in the wrong fields
   * without a compile error.
   */
  private FragmentPreExerciseQuestionsBinding(ScrollView rootView, TextView chooseFileButton,
      TextView documentListSectionLabel, WrapContentListView documentListView,
      LabelTextField filenameField, WrapContentListView questionListView,
      RoundThemeButton saveButton, CheckBox termAgreementCheckBox1,
      CheckBox termAgreementCheckBox2, LinearLayout uploadHealthCertificateView) {
    this.rootView = rootView;
    this.chooseFileButton = chooseFileButton;
    this.documentListSectionLabel = documentListSectionLabel;
    this.documentListView = documentListView;
    this.filenameField = filenameField;
    this.questionListView = questionListView;
    this.saveButton = saveButton;
    this.termAgreementCheckBox1 = termAgreementCheckBox1;
    this.termAgreementCheckBox2 = termAgreementCheckBox2;
    this.uploadHealthCertificateView = uploadHealthCertificateView;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentPreExerciseQuestionsBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent; the root stays unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  public static FragmentPreExerciseQuestionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout root bind expects, not parent. parent must be
    // non-null when attachToParent is true, as addView is called on it.
    View root = inflater.inflate(R.layout.fragment_pre_exercise_questions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPreExerciseQuestionsBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any missing view breaks here with id still naming it. For example, if termAgreementCheckBox2
    // is absent, the lookups for the first seven views succeed and the error names
    // termAgreementCheckBox2.
    missingId: {
      id = R.id.chooseFileButton;
      TextView chooseFileButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseFileButton == null) {
        break missingId;
      }

      id = R.id.documentListSectionLabel;
      TextView documentListSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (documentListSectionLabel == null) {
        break missingId;
      }

      id = R.id.documentListView;
      WrapContentListView documentListView = ViewBindings.findChildViewById(rootView, id);
      if (documentListView == null) {
        break missingId;
      }

      id = R.id.filenameField;
      LabelTextField filenameField = ViewBindings.findChildViewById(rootView, id);
      if (filenameField == null) {
        break missingId;
      }

      id = R.id.questionListView;
      WrapContentListView questionListView = ViewBindings.findChildViewById(rootView, id);
      if (questionListView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      RoundThemeButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.termAgreementCheckBox1;
      // The generic lookup casts to CheckBox at this assignment, so a view of an unrelated class
      // under this id throws ClassCastException instead of reaching the missing-view path.
      CheckBox termAgreementCheckBox1 = ViewBindings.findChildViewById(rootView, id);
      if (termAgreementCheckBox1 == null) {
        break missingId;
      }

      id = R.id.termAgreementCheckBox2;
      CheckBox termAgreementCheckBox2 = ViewBindings.findChildViewById(rootView, id);
      if (termAgreementCheckBox2 == null) {
        break missingId;
      }

      id = R.id.uploadHealthCertificateView;
      LinearLayout uploadHealthCertificateView = ViewBindings.findChildViewById(rootView, id);
      if (uploadHealthCertificateView == null) {
        break missingId;
      }

      // Only reached when all nine views exist. The cast throws ClassCastException if the layout
      // root is not a ScrollView.
      return new FragmentPreExerciseQuestionsBinding((ScrollView) rootView, chooseFileButton,
          documentListSectionLabel, documentListView, filenameField, questionListView, saveButton,
          termAgreementCheckBox1, termAgreementCheckBox2, uploadHealthCertificateView);
    }
    // Resolves the failed id to its resource name so the message identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
