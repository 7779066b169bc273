/*
 * Holds the referral screen's views: a learn-more text view, refer and view-referrals buttons, a
 * share image and the referral code input. inflate builds the layout and passes its root to bind.
 * bind looks up these five views in order and constructs the binding only when each one is found.
 * The first missing view ends the lookup with a NullPointerException naming its resource.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityReferralBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLearnMore;

  @NonNull
  public final Button btnRefer;

  @NonNull
  public final ImageView btnShareReferral;

  @NonNull
  public final Button btnViewReferrals;

  @NonNull
  public final EditText edtReferralCode;

  private ActivityReferralBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLearnMore,
      @NonNull Button btnRefer, @NonNull ImageView btnShareReferral,
      @NonNull Button btnViewReferrals, @NonNull EditText edtReferralCode) {
    this.rootView = rootView;
    this.btnLearnMore = btnLearnMore;
    this.btnRefer = btnRefer;
    this.btnShareReferral = btnShareReferral;
    this.btnViewReferrals = btnViewReferrals;
    this.edtReferralCode = edtReferralCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the layout's own LinearLayout; attaching, when asked for,
    // happens afterwards.
    View root = inflater.inflate(R.layout.activity_referral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReferralBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below sets id first, so a break carries the ID of the view that was not found.
    missingId: {
      id = R.id.btn_learn_more;
      // findChildViewById searches rootView's descendants for the ID, and the result is cast to
      // the declared type, so a view of another class under that ID raises ClassCastException.
      TextView btnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.btn_refer;
      Button btnRefer = ViewBindings.findChildViewById(rootView, id);
      if (btnRefer == null) {
        break missingId;
      }

      id = R.id.btn_share_referral;
      ImageView btnShareReferral = ViewBindings.findChildViewById(rootView, id);
      if (btnShareReferral == null) {
        break missingId;
      }

      id = R.id.btn_view_referrals;
      Button btnViewReferrals = ViewBindings.findChildViewById(rootView, id);
      if (btnViewReferrals == null) {
        break missingId;
      }

      id = R.id.edt_referral_code;
      EditText edtReferralCode = ViewBindings.findChildViewById(rootView, id);
      if (edtReferralCode == null) {
        break missingId;
      }

      // All five views were found, so every final field is non-null.
      return new ActivityReferralBinding((LinearLayout) rootView, btnLearnMore, btnRefer,
          btnShareReferral, btnViewReferrals, edtReferralCode);
    }
    // If, say, edt_referral_code is missing, the four earlier lookups succeed, id is left at
    // R.id.edt_referral_code, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
