/*
 * Binds the membership-confirmed layout. Its LinearLayout root holds a RoundThemeButton back to
 * the dashboard, the centre logo, two labels and a scroll view around the details. Both inflate
 * overloads pass the root to bind. bind resolves the five children by id in order and builds the
 * binding only if all are present. A missing child ends in a NullPointerException that names its
 * id.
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

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityMembershipConfirmedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view found under this id is cast at bind's assignment, so a view of any other class there
   * throws ClassCastException.
   */
  @NonNull
  public final RoundThemeButton backToDashboardButton;

  @NonNull
  public final ImageView centreLogoView;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView detailsLabel;

  @NonNull
  public final ScrollView detailsScrollView;

  private ActivityMembershipConfirmedBinding(@NonNull LinearLayout rootView,
      @NonNull RoundThemeButton backToDashboardButton, @NonNull ImageView centreLogoView,
      @NonNull TextView descriptionLabel, @NonNull TextView detailsLabel,
      @NonNull ScrollView detailsScrollView) {
    this.rootView = rootView;
    this.backToDashboardButton = backToDashboardButton;
    this.centreLogoView = centreLogoView;
    this.descriptionLabel = descriptionLabel;
    this.detailsLabel = detailsLabel;
    this.detailsScrollView = detailsScrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMembershipConfirmedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMembershipConfirmedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_membership_confirmed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMembershipConfirmedBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // The search stops at the first null result, leaving that view's id in id.
    missingId: {
      id = R.id.backToDashboardButton;
      RoundThemeButton backToDashboardButton = ViewBindings.findChildViewById(rootView, id);
      if (backToDashboardButton == null) {
        break missingId;
      }

      id = R.id.centreLogoView;
      ImageView centreLogoView = ViewBindings.findChildViewById(rootView, id);
      if (centreLogoView == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.detailsLabel;
      TextView detailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailsLabel == null) {
        break missingId;
      }

      id = R.id.detailsScrollView;
      ScrollView detailsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailsScrollView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a LinearLayout.
      return new ActivityMembershipConfirmedBinding((LinearLayout) rootView,
          backToDashboardButton, centreLogoView, descriptionLabel, detailsLabel,
          detailsScrollView);
    }
    // Example: if only detailsScrollView is missing, four lookups succeed and the message names
    // detailsScrollView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
