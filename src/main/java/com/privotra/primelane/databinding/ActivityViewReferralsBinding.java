/*
 * Binds the views of R.layout.activity_view_referrals to typed fields: a LinearLayout root holding
 * a list, a progress bar and three text views. inflate creates the tree and forwards its root to
 * bind. bind resolves each required child by id and stops at the first that is absent, throwing
 * with its resource name; otherwise it wraps all of them in a new binding. getRoot hands back that
 * same root for the caller to display.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityViewReferralsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ProgressBar referralsProgressBar;

  @NonNull
  public final TextView tvActiveReferrals;

  @NonNull
  public final TextView tvReferralsThisMonth;

  @NonNull
  public final TextView tvTotalReferrals;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the fields is null.
   */
  private ActivityViewReferralsBinding(@NonNull LinearLayout rootView, @NonNull ListView listView,
      @NonNull ProgressBar referralsProgressBar, @NonNull TextView tvActiveReferrals,
      @NonNull TextView tvReferralsThisMonth, @NonNull TextView tvTotalReferrals) {
    this.rootView = rootView;
    this.listView = listView;
    this.referralsProgressBar = referralsProgressBar;
    this.tvActiveReferrals = tvActiveReferrals;
    this.tvReferralsThisMonth = tvReferralsThisMonth;
    this.tvTotalReferrals = tvTotalReferrals;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewReferralsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewReferralsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can derive layout params. attachToRoot stays false
    // and the addView below does the attaching, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_view_referrals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewReferralsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // These ids are snake_case while the fields are camelCase, so the error names list_view or
      // tv_total_referrals, not the field. When several are missing, the first in this order is
      // the one reported.
      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.referrals_progress_bar;
      ProgressBar referralsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (referralsProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_active_referrals;
      TextView tvActiveReferrals = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveReferrals == null) {
        break missingId;
      }

      id = R.id.tv_referrals_this_month;
      TextView tvReferralsThisMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvReferralsThisMonth == null) {
        break missingId;
      }

      id = R.id.tv_total_referrals;
      TextView tvTotalReferrals = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReferrals == null) {
        break missingId;
      }

      // A root that is not a LinearLayout raises ClassCastException here instead of the
      // missing-view error.
      return new ActivityViewReferralsBinding((LinearLayout) rootView, listView,
          referralsProgressBar, tvActiveReferrals, tvReferralsThisMonth, tvTotalReferrals);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
