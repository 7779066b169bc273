/*
 * Binds a card layout: a LinearLayout root with nine TextView labels, a nested body LinearLayout
 * and a RoundThemeButton from another project package. The inflate overloads create the view and
 * pass it to bind, which requires all eleven children, finds them in alphabetical ID order and
 * throws with the name of the first one missing. The binding stores references only and sets no
 * text or click handling.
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

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class OverduePaymentItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView amountLabel;

  /**
   * A nested LinearLayout inside the root, distinct from rootView, which stays private.
   */
  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView centreLabel;

  @NonNull
  public final TextView dayLabel;

  @NonNull
  public final TextView levelLabel;

  @NonNull
  public final TextView membershipNameLabel;

  /**
   * Typed as the project's RoundThemeButton, so the view with this ID in the layout must be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundThemeButton payButton;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final TextView referenceNumberLabel;

  @NonNull
  public final TextView statuslabel;

  private OverduePaymentItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityLabel, @NonNull TextView amountLabel,
      @NonNull LinearLayout bodyLayout, @NonNull TextView centreLabel, @NonNull TextView dayLabel,
      @NonNull TextView levelLabel, @NonNull TextView membershipNameLabel,
      @NonNull RoundThemeButton payButton, @NonNull TextView programLabel,
      @NonNull TextView referenceNumberLabel, @NonNull TextView statuslabel) {
    this.rootView = rootView;
    this.activityLabel = activityLabel;
    this.amountLabel = amountLabel;
    this.bodyLayout = bodyLayout;
    this.centreLabel = centreLabel;
    this.dayLabel = dayLabel;
    this.levelLabel = levelLabel;
    this.membershipNameLabel = membershipNameLabel;
    this.payButton = payButton;
    this.programLabel = programLabel;
    this.referenceNumberLabel = referenceNumberLabel;
    this.statuslabel = statuslabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverduePaymentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverduePaymentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the view is attached by addView below only
    // when requested, and a true flag with a null parent throws.
    View root = inflater.inflate(R.layout.overdue_payment_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverduePaymentItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The eleven checks run in alphabetical order of ID name, so with several views absent the
    // exception reports the one that sorts first, for example activityLabel rather than
    // amountLabel.
    missingId: {
      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.amountLabel;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.centreLabel;
      TextView centreLabel = ViewBindings.findChildViewById(rootView, id);
      if (centreLabel == null) {
        break missingId;
      }

      id = R.id.dayLabel;
      TextView dayLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel == null) {
        break missingId;
      }

      id = R.id.levelLabel;
      TextView levelLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelLabel == null) {
        break missingId;
      }

      id = R.id.membershipNameLabel;
      TextView membershipNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipNameLabel == null) {
        break missingId;
      }

      id = R.id.payButton;
      RoundThemeButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.programLabel;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.referenceNumberLabel;
      TextView referenceNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (referenceNumberLabel == null) {
        break missingId;
      }

      id = R.id.statuslabel;
      TextView statuslabel = ViewBindings.findChildViewById(rootView, id);
      if (statuslabel == null) {
        break missingId;
      }

      // The root is cast unchecked; reaching here means all eleven lookups returned non-null,
      // matching the @NonNull fields.
      return new OverduePaymentItemViewBinding((LinearLayout) rootView, activityLabel, amountLabel,
          bodyLayout, centreLabel, dayLabel, levelLabel, membershipNameLabel, payButton,
          programLabel, referenceNumberLabel, statuslabel);
    }
    // Only reached through a break, with id set to the view that failed, so the message names one
    // specific missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
