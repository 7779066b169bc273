/*
 * Holds typed references to the views of a membership package details dialog: five text labels, a
 * scroll view and two RoundThemeButton instances under a LinearLayout root. inflate turns the
 * layout resource into views and hands the root to bind. bind can also be called directly on a
 * root that was inflated elsewhere. It checks the eight children one at a time and stops at the
 * first absent one, throwing a NullPointerException that names its resource, so callers get either
 * a full binding or an exception.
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

public final class DialogMembershipPackageDetailsBinding implements ViewBinding {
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
   * Field order here matches the lookup order in bind. The constructor only stores references and
   * does no checks of its own.
   */
  private DialogMembershipPackageDetailsBinding(@NonNull LinearLayout rootView,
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

  /**
   * Same as calling the three-argument form with a null parent and no attaching, so the root gets
   * no parent-derived layout params.
   */
  @NonNull
  public static DialogMembershipPackageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMembershipPackageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The later addView is what attaches, and it runs only when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_membership_package_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMembershipPackageDetailsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // Eight lookups run in sequence. For example, if only descriptionLabel and pricesLabel were
    // absent, the block breaks at descriptionLabel with id set to its ID, and pricesLabel is never
    // looked up.
    missingId: {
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

      return new DialogMembershipPackageDetailsBinding((LinearLayout) rootView, accessTimingsLabel,
          buyButton, cancelButton, descriptionLabel, detailScrollView, facilitiesLabel, nameLabel,
          pricesLabel);
    }
    // Reached only through a break, so id is always the ID of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
