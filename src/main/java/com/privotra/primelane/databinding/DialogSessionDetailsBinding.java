/*
 * Gives typed access to the views of the dialog_session_details layout. These are a LinearLayout
 * root, two RoundThemeButton views, five TextView labels, a ScrollView and a LabelSpinner. Callers
 * either inflate the layout through one of the inflate overloads, which both end in bind, or pass
 * an already inflated tree to bind directly. bind looks up each of the nine children by id and
 * builds the object only when all of them are found. Because of that, every public field is
 * assigned once, in the private constructor, and is never null afterward.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class DialogSessionDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and reached through getRoot, whose return type
   * is narrowed to LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundThemeButton cancelButton;

  @NonNull
  public final TextView classDetailsLabel;

  @NonNull
  public final RoundThemeButton continueButton;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final ScrollView detailScrollView;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView pricesLabel;

  @NonNull
  public final TextView staffsLabel;

  @NonNull
  public final LabelSpinner studentSpinner;

  /**
   * Private, so bind is the only caller. It passes only views it has already checked against null,
   * which is what makes the NonNull annotations on the fields hold.
   */
  private DialogSessionDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton cancelButton, @NonNull TextView classDetailsLabel,
      @NonNull RoundThemeButton continueButton, @NonNull TextView descriptionLabel,
      @NonNull ScrollView detailScrollView, @NonNull TextView nameLabel,
      @NonNull TextView pricesLabel, @NonNull TextView staffsLabel,
      @NonNull LabelSpinner studentSpinner) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.classDetailsLabel = classDetailsLabel;
    this.continueButton = continueButton;
    this.descriptionLabel = descriptionLabel;
    this.detailScrollView = detailScrollView;
    this.nameLabel = nameLabel;
    this.pricesLabel = pricesLabel;
    this.staffsLabel = staffsLabel;
    this.studentSpinner = studentSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout params from XML are not resolved against any
   * container and nothing is attached. The caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static DialogSessionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root gets layout params suited to that container, but always
   * with attach set to false. With attach set to true the inflater would return parent instead of
   * the layout's root, and bind would search the wrong tree. When attachToParent is true, parent
   * must not be null, or addView throws NullPointerException.
   */
  @NonNull
  public static DialogSessionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_session_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in a fixed order, and id always holds the id currently being searched. If both
   * nameLabel and pricesLabel are absent, the error names nameLabel because it is checked first.
   * findChildViewById searches the descendants of rootView, not rootView itself.
   */
  @NonNull
  public static DialogSessionDetailsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancelButton;
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.classDetailsLabel;
      TextView classDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (classDetailsLabel == null) {
        break missingId;
      }

      id = R.id.continueButton;
      RoundThemeButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.detailScrollView;
      ScrollView detailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailScrollView == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.pricesLabel;
      TextView pricesLabel = ViewBindings.findChildViewById(rootView, id);
      if (pricesLabel == null) {
        break missingId;
      }

      id = R.id.staffsLabel;
      TextView staffsLabel = ViewBindings.findChildViewById(rootView, id);
      if (staffsLabel == null) {
        break missingId;
      }

      id = R.id.studentSpinner;
      LabelSpinner studentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (studentSpinner == null) {
        break missingId;
      }

      // The cast runs only after all nine lookups succeed. It throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new DialogSessionDetailsBinding((LinearLayout) rootView, cancelButton,
          classDetailsLabel, continueButton, descriptionLabel, detailScrollView, nameLabel,
          pricesLabel, staffsLabel, studentSpinner);
    }
    // getResourceName turns the int id into its full package:type/entry form so the message is
    // readable. This line is reached only through a break, and every break follows an assignment
    // to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
