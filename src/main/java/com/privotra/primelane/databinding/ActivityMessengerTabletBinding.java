/*
 * Binds the views of the activity_messenger_tablet layout, whose root must be a LinearLayout, to
 * typed final fields. inflate builds the hierarchy from the layout resource and hands its root to
 * bind. bind looks up every required child by id in a fixed order, then either constructs the
 * binding or throws naming the first id it could not find. All views except btnBack come in pairs:
 * one plain or Left-suffixed, and one Right-suffixed. Instances hold only these view references
 * and never reassign them after construction.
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

/**
 * Every field is assigned once in the private constructor, so inflate and bind are the only ways
 * to get an instance.
 */
public final class ActivityMessengerTabletBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is non-null once a binding exists, because bind refuses to construct
   * the object when any lookup returns null, so callers need no null checks.
   */
  @NonNull
  public final RelativeLayout backBtnLayoutLeft;

  @NonNull
  public final RelativeLayout backBtnLayoutRight;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnBackCross;

  @NonNull
  public final ImageButton btnBackCrossRight;

  @NonNull
  public final RelativeLayout btnBackLayout;

  @NonNull
  public final RelativeLayout btnBackLayoutRight;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnLeftRight;

  @NonNull
  public final Button btnRight1;

  @NonNull
  public final Button btnRight1Right;

  @NonNull
  public final Button btnRight2;

  @NonNull
  public final Button btnRight2Right;

  @NonNull
  public final ImageButton btnRightImage1;

  @NonNull
  public final ImageButton btnRightImage1Right;

  @NonNull
  public final ImageButton btnRightImage2;

  @NonNull
  public final ImageButton btnRightImage2Right;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final LinearLayout imageLogoLayout;

  @NonNull
  public final LinearLayout imageLogoLayoutRight;

  @NonNull
  public final ImageView imageLogoRight;

  @NonNull
  public final LinearLayout navigationBarLeft;

  @NonNull
  public final LinearLayout navigationBarRight;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final LinearLayout rightLayoutRight;

  @NonNull
  public final TextView titleViewLeft;

  @NonNull
  public final TextView titleViewRight;

  /**
   * Kept private so the non-null guarantee rests on bind's checks. Several parameters share a
   * type, so the argument order must match the call at the end of bind exactly; a swap would still
   * compile but wire the wrong view to a field.
   */
  private ActivityMessengerTabletBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout backBtnLayoutLeft, @NonNull RelativeLayout backBtnLayoutRight,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnBackCross,
      @NonNull ImageButton btnBackCrossRight, @NonNull RelativeLayout btnBackLayout,
      @NonNull RelativeLayout btnBackLayoutRight, @NonNull Button btnLeft,
      @NonNull Button btnLeftRight, @NonNull Button btnRight1, @NonNull Button btnRight1Right,
      @NonNull Button btnRight2, @NonNull Button btnRight2Right,
      @NonNull ImageButton btnRightImage1, @NonNull ImageButton btnRightImage1Right,
      @NonNull ImageButton btnRightImage2, @NonNull ImageButton btnRightImage2Right,
      @NonNull ImageView imageLogo, @NonNull LinearLayout imageLogoLayout,
      @NonNull LinearLayout imageLogoLayoutRight, @NonNull ImageView imageLogoRight,
      @NonNull LinearLayout navigationBarLeft, @NonNull LinearLayout navigationBarRight,
      @NonNull LinearLayout rightLayout, @NonNull LinearLayout rightLayoutRight,
      @NonNull TextView titleViewLeft, @NonNull TextView titleViewRight) {
    this.rootView = rootView;
    this.backBtnLayoutLeft = backBtnLayoutLeft;
    this.backBtnLayoutRight = backBtnLayoutRight;
    this.btnBack = btnBack;
    this.btnBackCross = btnBackCross;
    this.btnBackCrossRight = btnBackCrossRight;
    this.btnBackLayout = btnBackLayout;
    this.btnBackLayoutRight = btnBackLayoutRight;
    this.btnLeft = btnLeft;
    this.btnLeftRight = btnLeftRight;
    this.btnRight1 = btnRight1;
    this.btnRight1Right = btnRight1Right;
    this.btnRight2 = btnRight2;
    this.btnRight2Right = btnRight2Right;
    this.btnRightImage1 = btnRightImage1;
    this.btnRightImage1Right = btnRightImage1Right;
    this.btnRightImage2 = btnRightImage2;
    this.btnRightImage2Right = btnRightImage2Right;
    this.imageLogo = imageLogo;
    this.imageLogoLayout = imageLogoLayout;
    this.imageLogoLayoutRight = imageLogoLayoutRight;
    this.imageLogoRight = imageLogoRight;
    this.navigationBarLeft = navigationBarLeft;
    this.navigationBarRight = navigationBarRight;
    this.rightLayout = rightLayout;
    this.rightLayoutRight = rightLayoutRight;
    this.titleViewLeft = titleViewLeft;
    this.titleViewRight = titleViewRight;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no parent from which to build the root's layout
   * params out of its layout_ attributes.
   */
  @NonNull
  public static ActivityMessengerTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessengerTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so parent is used only to build the root's
    // layout params and the returned view is the root itself rather than parent; attachment is
    // then done by hand below.
    View root = inflater.inflate(R.layout.activity_messenger_tablet, parent, false);
    // A true flag requires a non-null parent; addView appends the root as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a required view is missing the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches only the descendants of
   * rootView, not rootView itself. Each local's declared type decides the cast, so a view with the
   * right id but a different class fails with ClassCastException rather than with the missing-view
   * error.
   */
  @NonNull
  public static ActivityMessengerTabletBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labeled block acts as a forward jump: success returns from inside it, so reaching the
    // code after the block always means a lookup failed.
    missingId: {
      // id is overwritten before each lookup, so at a break it holds exactly the id that failed;
      // the order of these steps decides which id is reported when several are missing.
      id = R.id.backBtnLayoutLeft;
      RelativeLayout backBtnLayoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (backBtnLayoutLeft == null) {
        break missingId;
      }

      id = R.id.backBtnLayoutRight;
      RelativeLayout backBtnLayoutRight = ViewBindings.findChildViewById(rootView, id);
      if (backBtnLayoutRight == null) {
        break missingId;
      }

      // Example: if both btn_back and imageLogo are absent, the two layouts above are found, the
      // break happens here with id = R.id.btn_back, and imageLogo is never looked up.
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

      id = R.id.btn_back_cross_right;
      ImageButton btnBackCrossRight = ViewBindings.findChildViewById(rootView, id);
      if (btnBackCrossRight == null) {
        break missingId;
      }

      id = R.id.btn_back_layout;
      RelativeLayout btnBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnBackLayout == null) {
        break missingId;
      }

      id = R.id.btn_back_layout_right;
      RelativeLayout btnBackLayoutRight = ViewBindings.findChildViewById(rootView, id);
      if (btnBackLayoutRight == null) {
        break missingId;
      }

      id = R.id.btn_left;
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_left_right;
      Button btnLeftRight = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftRight == null) {
        break missingId;
      }

      id = R.id.btn_right_1;
      Button btnRight1 = ViewBindings.findChildViewById(rootView, id);
      if (btnRight1 == null) {
        break missingId;
      }

      id = R.id.btn_right_1_right;
      Button btnRight1Right = ViewBindings.findChildViewById(rootView, id);
      if (btnRight1Right == null) {
        break missingId;
      }

      id = R.id.btn_right_2;
      Button btnRight2 = ViewBindings.findChildViewById(rootView, id);
      if (btnRight2 == null) {
        break missingId;
      }

      id = R.id.btn_right_2_right;
      Button btnRight2Right = ViewBindings.findChildViewById(rootView, id);
      if (btnRight2Right == null) {
        break missingId;
      }

      id = R.id.btn_right_image_1;
      ImageButton btnRightImage1 = ViewBindings.findChildViewById(rootView, id);
      if (btnRightImage1 == null) {
        break missingId;
      }

      id = R.id.btn_right_image_1_right;
      ImageButton btnRightImage1Right = ViewBindings.findChildViewById(rootView, id);
      if (btnRightImage1Right == null) {
        break missingId;
      }

      id = R.id.btn_right_image_2;
      ImageButton btnRightImage2 = ViewBindings.findChildViewById(rootView, id);
      if (btnRightImage2 == null) {
        break missingId;
      }

      id = R.id.btn_right_image_2_right;
      ImageButton btnRightImage2Right = ViewBindings.findChildViewById(rootView, id);
      if (btnRightImage2Right == null) {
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

      id = R.id.imageLogoLayoutRight;
      LinearLayout imageLogoLayoutRight = ViewBindings.findChildViewById(rootView, id);
      if (imageLogoLayoutRight == null) {
        break missingId;
      }

      id = R.id.imageLogoRight;
      ImageView imageLogoRight = ViewBindings.findChildViewById(rootView, id);
      if (imageLogoRight == null) {
        break missingId;
      }

      id = R.id.navigationBarLeft;
      LinearLayout navigationBarLeft = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarLeft == null) {
        break missingId;
      }

      id = R.id.navigationBarRight;
      LinearLayout navigationBarRight = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarRight == null) {
        break missingId;
      }

      id = R.id.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.right_layout_right;
      LinearLayout rightLayoutRight = ViewBindings.findChildViewById(rootView, id);
      if (rightLayoutRight == null) {
        break missingId;
      }

      id = R.id.titleViewLeft;
      TextView titleViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (titleViewLeft == null) {
        break missingId;
      }

      // Last of the 27 required lookups; only after it succeeds is the binding built.
      id = R.id.titleViewRight;
      TextView titleViewRight = ViewBindings.findChildViewById(rootView, id);
      if (titleViewRight == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; any other root type fails here with
      // ClassCastException, after every child was already found.
      return new ActivityMessengerTabletBinding((LinearLayout) rootView, backBtnLayoutLeft,
          backBtnLayoutRight, btnBack, btnBackCross, btnBackCrossRight, btnBackLayout,
          btnBackLayoutRight, btnLeft, btnLeftRight, btnRight1, btnRight1Right, btnRight2,
          btnRight2Right, btnRightImage1, btnRightImage1Right, btnRightImage2, btnRightImage2Right,
          imageLogo, imageLogoLayout, imageLogoLayoutRight, imageLogoRight, navigationBarLeft,
          navigationBarRight, rightLayout, rightLayoutRight, titleViewLeft, titleViewRight);
    }
    // getResourceName yields the full package:type/entry name, so the message shows the id as
    // written in the layout rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract; for example, a missing
    // btn_back gives a message ending in id/btn_back.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
