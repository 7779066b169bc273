/*
 * Wraps the action-bar layout and exposes its root LinearLayout plus fourteen typed views as final
 * fields. The inflate overloads create the view tree and hand it to bind. Bind looks up thirteen
 * of those views by ID, one after another, and reuses the root itself as navigationBar. If every
 * lookup succeeds, it builds the wrapper in one constructor call; otherwise it throws as soon as
 * the first lookup fails. Callers then read the fields directly and never repeat the lookups.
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

public final class ZpActionBarBinding implements ViewBinding {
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
  public final Button btnRight1;

  @NonNull
  public final Button btnRight2;

  @NonNull
  public final ImageButton btnRightImage1;

  @NonNull
  public final ImageButton btnRightImage2;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final LinearLayout imageLogoLayout;

  /**
   * navigationBar is never looked up by ID: bind assigns it the root view, so this field and
   * getRoot() return the same object.
   */
  @NonNull
  public final LinearLayout navigationBar;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView titleView;

  private ZpActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout backBtnLayout, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnBackCross, @NonNull RelativeLayout btnBackLayout,
      @NonNull Button btnLeft, @NonNull Button btnRight1, @NonNull Button btnRight2,
      @NonNull ImageButton btnRightImage1, @NonNull ImageButton btnRightImage2,
      @NonNull ImageView imageLogo, @NonNull LinearLayout imageLogoLayout,
      @NonNull LinearLayout navigationBar, @NonNull LinearLayout rightLayout,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backBtnLayout = backBtnLayout;
    this.btnBack = btnBack;
    this.btnBackCross = btnBackCross;
    this.btnBackLayout = btnBackLayout;
    this.btnLeft = btnLeft;
    this.btnRight1 = btnRight1;
    this.btnRight2 = btnRight2;
    this.btnRightImage1 = btnRightImage1;
    this.btnRightImage2 = btnRightImage2;
    this.imageLogo = imageLogo;
    this.imageLogoLayout = imageLogoLayout;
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
  public static ZpActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a parent and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done with addView below, so the
    // same root object reaches bind in either case.
    View root = inflater.inflate(R.layout.zp_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpActionBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so when a search returns null, the break
    // leaves id set to that view's ID. The checks run in field order and stop at the first absent
    // view: if btn_left and title_view are both missing, only btn_left is reported.
    missingId: {
      id = R.id.backBtnLayout;
      // findChildViewById searches the views beneath rootView, so each of these IDs must belong to
      // a descendant rather than to the root itself.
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

      id = R.id.btn_right_1;
      Button btnRight1 = ViewBindings.findChildViewById(rootView, id);
      if (btnRight1 == null) {
        break missingId;
      }

      id = R.id.btn_right_2;
      Button btnRight2 = ViewBindings.findChildViewById(rootView, id);
      if (btnRight2 == null) {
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

      id = R.id.imageLogoLayout;
      LinearLayout imageLogoLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLogoLayout == null) {
        break missingId;
      }

      // The root view fills the navigationBar role, so it is cast directly instead of being
      // searched for. A root that is not a LinearLayout throws a ClassCastException here, before
      // the remaining lookups run.
      LinearLayout navigationBar = (LinearLayout) rootView;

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

      // The arguments follow the constructor's parameter order, and the root is passed twice in
      // effect: once as rootView and once as navigationBar.
      return new ZpActionBarBinding((LinearLayout) rootView, backBtnLayout, btnBack, btnBackCross,
          btnBackLayout, btnLeft, btnRight1, btnRight2, btnRightImage1, btnRightImage2, imageLogo,
          imageLogoLayout, navigationBar, rightLayout, titleView);
    }
    // getResourceName returns the full package:type/name form, so the message names the exact
    // missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
