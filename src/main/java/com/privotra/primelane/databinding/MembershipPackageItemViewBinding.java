/*
 * Gives typed, ready-made references to the views of the membership package item layout so callers
 * need no repeated lookups. Either inflate overload inflates that layout and passes the root to
 * bind. bind looks up each child by id in a fixed order and stops at the first one that is absent,
 * throwing an error that names it; if all are found, it builds the binding through the private
 * constructor. Every field is final and set only there, so a binding never changes after bind
 * returns it.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

public final class MembershipPackageItemViewBinding implements ViewBinding {
  /**
   * Returned by getRoot(); bind casts the view it is given to LinearLayout, so a root of any other
   * type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextTagView alreadyPurchasedTagView;

  @NonNull
  public final RoundThemeButton buyButton;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final ImageView detailsButton;

  /**
   * Not found by id: bind fills it with the root view itself, so it is the same object as rootView
   * and getRoot().
   */
  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final LinearLayout leftLinearLayout;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextTagView paymentTypeTagView;

  @NonNull
  public final TextView presaleStartDateLabel;

  @NonNull
  public final TextTagView presaleTagView;

  @NonNull
  public final LinearLayout presaleView;

  private MembershipPackageItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextTagView alreadyPurchasedTagView, @NonNull RoundThemeButton buyButton,
      @NonNull TextView descriptionLabel, @NonNull ImageView detailsButton,
      @NonNull LinearLayout layout_2, @NonNull LinearLayout leftLinearLayout,
      @NonNull TextView nameLabel, @NonNull TextTagView paymentTypeTagView,
      @NonNull TextView presaleStartDateLabel, @NonNull TextTagView presaleTagView,
      @NonNull LinearLayout presaleView) {
    this.rootView = rootView;
    this.alreadyPurchasedTagView = alreadyPurchasedTagView;
    this.buyButton = buyButton;
    this.descriptionLabel = descriptionLabel;
    this.detailsButton = detailsButton;
    this.layout_2 = layout_2;
    this.leftLinearLayout = leftLinearLayout;
    this.nameLabel = nameLabel;
    this.paymentTypeTagView = paymentTypeTagView;
    this.presaleStartDateLabel = presaleStartDateLabel;
    this.presaleTagView = presaleTagView;
    this.presaleView = presaleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipPackageItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipPackageItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards still lets a non-null parent
    // supply layout params for the root. The parent must be non-null whenever attachToParent is
    // true, because addView is called on it.
    View root = inflater.inflate(R.layout.membership_package_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipPackageItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks to the code after this labeled block, where id still holds the id
    // that was missing; the success path returns from inside the block.
    missingId: {
      id = R.id.alreadyPurchasedTagView;
      // Each cast assumes the layout declares that view type, so a mismatch throws
      // ClassCastException rather than the missing-view error.
      TextTagView alreadyPurchasedTagView = (TextTagView) ViewBindings.findChildViewById(rootView, id);
      if (alreadyPurchasedTagView == null) {
        break missingId;
      }

      id = R.id.buyButton;
      RoundThemeButton buyButton = (RoundThemeButton) ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.detailsButton;
      ImageView detailsButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, and cast before the remaining lookups run, so a
      // root that is not a LinearLayout fails here first.
      LinearLayout layout2 = (LinearLayout) rootView;

      id = R.id.leftLinearLayout;
      LinearLayout leftLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftLinearLayout == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.paymentTypeTagView;
      TextTagView paymentTypeTagView = (TextTagView) ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeTagView == null) {
        break missingId;
      }

      id = R.id.presaleStartDateLabel;
      TextView presaleStartDateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (presaleStartDateLabel == null) {
        break missingId;
      }

      id = R.id.presaleTagView;
      TextTagView presaleTagView = (TextTagView) ViewBindings.findChildViewById(rootView, id);
      if (presaleTagView == null) {
        break missingId;
      }

      id = R.id.presaleView;
      LinearLayout presaleView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (presaleView == null) {
        break missingId;
      }

      // Reached only after all ten child lookups succeeded.
      return new MembershipPackageItemViewBinding((LinearLayout) rootView,
          alreadyPurchasedTagView, buyButton, descriptionLabel, detailsButton, layout2,
          leftLinearLayout, nameLabel, paymentTypeTagView, presaleStartDateLabel, presaleTagView,
          presaleView);
    }
    // Turns the numeric id into its resource name. For example, if buyButton is absent, id still
    // holds R.id.buyButton and the message ends with the name whose entry part is buyButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
