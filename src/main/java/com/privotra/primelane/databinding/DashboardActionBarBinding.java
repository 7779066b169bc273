/*
 * Binds the dashboard_action_bar layout, a LinearLayout bar holding back buttons and their
 * containers, a left button, two right image buttons, a logo, a right-side container and a title.
 * inflate creates the tree and hands the root to bind. bind finds ten children by id in a fixed
 * order and treats the root itself as navigationBar. The result exposes all eleven views as
 * non-null final fields, or a NullPointerException names the first id that could not be found.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class DashboardActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout backBtnLayout;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnBackCross;

  @NonNull
  public final RelativeLayout btnBackLayout;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final ImageButton btnRightImage1;

  @NonNull
  public final ImageButton btnRightImage2;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final LinearLayout navigationBar;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView titleView;

  /**
   * The constructor is private, so instances come only from bind, with every view argument already
   * checked or taken from the root.
   */
  private DashboardActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout backBtnLayout, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnBackCross, @NonNull RelativeLayout btnBackLayout,
      @NonNull Button btnLeft, @NonNull ImageButton btnRightImage1,
      @NonNull ImageButton btnRightImage2, @NonNull ImageView imageLogo,
      @NonNull LinearLayout navigationBar, @NonNull LinearLayout rightLayout,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backBtnLayout = backBtnLayout;
    this.btnBack = btnBack;
    this.btnBackCross = btnBackCross;
    this.btnBackLayout = btnBackLayout;
    this.btnLeft = btnLeft;
    this.btnRightImage1 = btnRightImage1;
    this.btnRightImage2 = btnRightImage2;
    this.imageLogo = imageLogo;
    this.navigationBar = navigationBar;
    this.rightLayout = rightLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout params on the root
    // while the caller controls attachment. When attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.dashboard_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardActionBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the failed view. The order
    // here decides which id is reported when several are missing; with both btn_left and
    // title_view absent, btn_left is reported.
    missingId: {
      id = R.id.backBtnLayout;
      RelativeLayout backBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (backBtnLayout == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_back_cross;
      ImageButton btnBackCross = ViewBindings.findChildViewById(rootView, id);
      if (btnBackCross == null) {
        break missingId;
      }

      id = R.id.btn_back_layout;
      RelativeLayout btnBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnBackLayout == null) {
        break missingId;
      }

      id = R.id.btn_left;
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right_image_1;
      ImageButton btnRightImage1 = ViewBindings.findChildViewById(rootView, id);
      if (btnRightImage1 == null) {
        break missingId;
      }

      id = R.id.btn_right_image_2;
      ImageButton btnRightImage2 = ViewBindings.findChildViewById(rootView, id);
      if (btnRightImage2 == null) {
        break missingId;
      }

      id = R.id.imageLogo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      // navigationBar is the root view itself rather than a looked-up child. It is therefore the
      // same object that getRoot returns, and this step can never break out of the block.
      LinearLayout navigationBar = (LinearLayout) rootView;

      // The lookups resume after navigationBar, so right_layout and title_view are checked only
      // once every earlier view was found.
      id = R.id.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast twice, once here and once for navigationBar above, so a root that is not
      // a LinearLayout throws ClassCastException before this constructor runs.
      return new DashboardActionBarBinding((LinearLayout) rootView, backBtnLayout, btnBack,
          btnBackCross, btnBackLayout, btnLeft, btnRightImage1, btnRightImage2, imageLogo,
          navigationBar, rightLayout, titleView);
    }
    // The numeric id is resolved to its resource name, so the message identifies the missing view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
