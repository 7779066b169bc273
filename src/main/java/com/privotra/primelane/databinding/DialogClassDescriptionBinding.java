/*
 * Binds the dialog_class_description layout, whose root is cast to LinearLayout, to typed fields
 * for its two buttons, five text labels and a scroll view. Either inflate overload inflates the
 * layout and passes the root to bind, and bind can also be called on a root that is already
 * inflated. bind finds each of the eight views by id under the root and throws
 * NullPointerException naming the first one it cannot find, so a constructed binding never has a
 * null field.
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
import com.privotra.primelane.R;

public final class DialogClassDescriptionBinding implements ViewBinding {
  /**
   * Held privately and returned through getRoot; it is typed as LinearLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accessTimingsLabel;

  @NonNull
  public final RoundThemeButton buyButton;

  @NonNull
  public final RoundThemeButton cancelButton;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final ScrollView detailScrollView;

  @NonNull
  public final TextView facilitiesLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView pricesLabel;

  /**
   * Only bind calls this constructor, after it has checked all eight views, so the arguments are
   * never null.
   */
  private DialogClassDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accessTimingsLabel, @NonNull RoundThemeButton buyButton,
      @NonNull RoundThemeButton cancelButton, @NonNull TextView descriptionLabel,
      @NonNull ScrollView detailScrollView, @NonNull TextView facilitiesLabel,
      @NonNull TextView nameLabel, @NonNull TextView pricesLabel) {
    this.rootView = rootView;
    this.accessTimingsLabel = accessTimingsLabel;
    this.buyButton = buyButton;
    this.cancelButton = cancelButton;
    this.descriptionLabel = descriptionLabel;
    this.detailScrollView = detailScrollView;
    this.facilitiesLabel = facilitiesLabel;
    this.nameLabel = nameLabel;
    this.pricesLabel = pricesLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClassDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClassDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, supplies layout parameters only. Attaching is done by addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_class_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClassDescriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Views are checked in alphabetical order of id, so when several are missing the exception
      // names the first in that order. With buyButton and pricesLabel both absent, it reports
      // buyButton.
      id = R.id.accessTimingsLabel;
      TextView accessTimingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (accessTimingsLabel == null) {
        break missingId;
      }

      id = R.id.buyButton;
      RoundThemeButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      RoundThemeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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

      id = R.id.facilitiesLabel;
      TextView facilitiesLabel = ViewBindings.findChildViewById(rootView, id);
      if (facilitiesLabel == null) {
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

      return new DialogClassDescriptionBinding((LinearLayout) rootView, accessTimingsLabel,
          buyButton, cancelButton, descriptionLabel, detailScrollView, facilitiesLabel, nameLabel,
          pricesLabel);
    }
    // getResourceName turns the numeric id into its full resource name for the message; id keeps
    // the value from the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
