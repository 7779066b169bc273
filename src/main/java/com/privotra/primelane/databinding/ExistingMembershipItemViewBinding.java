/*
 * Gives typed access to the five TextView labels of the existing_membership_item_view layout, held
 * under a LinearLayout root. The inflate overloads inflate the layout and delegate to bind, which
 * finds each label by id. bind builds the binding only when all five labels are present; otherwise
 * it throws with the resource name of the first missing one. The fields are final and never null
 * once the object exists.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ExistingMembershipItemViewBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. The labels below are descendants of it, never the root
   * itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView centreNameLabel;

  @NonNull
  public final TextView facilitiesLabel;

  @NonNull
  public final TextView membershipPackageNameLabel;

  @NonNull
  public final TextView membershipTypeLabel;

  @NonNull
  public final TextView visitPassesLeftLabel;

  /**
   * Reached only from bind, with five labels already verified to be non-null.
   */
  private ExistingMembershipItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView centreNameLabel, @NonNull TextView facilitiesLabel,
      @NonNull TextView membershipPackageNameLabel, @NonNull TextView membershipTypeLabel,
      @NonNull TextView visitPassesLeftLabel) {
    this.rootView = rootView;
    this.centreNameLabel = centreNameLabel;
    this.facilitiesLabel = facilitiesLabel;
    this.membershipPackageNameLabel = membershipPackageNameLabel;
    this.membershipTypeLabel = membershipTypeLabel;
    this.visitPassesLeftLabel = visitPassesLeftLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so layout params declared on the root are not applied against a container. The
   * caller attaches getRoot() itself.
   */
  @NonNull
  public static ExistingMembershipItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false, so the root view rather than the parent comes back
   * and goes to bind. Setting attachToParent to true with a null parent makes addView throw
   * NullPointerException.
   */
  @NonNull
  public static ExistingMembershipItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.existing_membership_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go from centreNameLabel to visitPassesLeftLabel. For example, if membershipTypeLabel
   * and visitPassesLeftLabel are both absent, the exception names membershipTypeLabel, since it is
   * checked first and the search stops there.
   */
  @NonNull
  public static ExistingMembershipItemViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.centreNameLabel;
      TextView centreNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreNameLabel == null) {
        break missingId;
      }

      id = R.id.facilitiesLabel;
      TextView facilitiesLabel = ViewBindings.findChildViewById(rootView, id);
      if (facilitiesLabel == null) {
        break missingId;
      }

      id = R.id.membershipPackageNameLabel;
      TextView membershipPackageNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipPackageNameLabel == null) {
        break missingId;
      }

      id = R.id.membershipTypeLabel;
      TextView membershipTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipTypeLabel == null) {
        break missingId;
      }

      id = R.id.visitPassesLeftLabel;
      TextView visitPassesLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (visitPassesLeftLabel == null) {
        break missingId;
      }

      // The root cast comes after all lookups. A root that is not a LinearLayout therefore throws
      // ClassCastException only when every label exists.
      return new ExistingMembershipItemViewBinding((LinearLayout) rootView, centreNameLabel,
          facilitiesLabel, membershipPackageNameLabel, membershipTypeLabel, visitPassesLeftLabel);
    }
    // Only reachable through a break, so id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
