/*
 * Binds the views of the activity_dashboard layout, whose root is a DrawerLayout, to typed final
 * fields. Both inflate overloads inflate the layout and pass its root to bind, which finds each
 * required child by id inside a labeled block. The first null breaks out of the block, and the id
 * still held is reported by name in a NullPointerException. The drawerLayout field is the root
 * itself, cast rather than looked up.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Built only through bind; it holds references into one view tree and never searches it again.
 */
public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final CircleImageView avatarView;

  /**
   * Same reference as rootView, since bind casts the root instead of searching for a child.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView hamburgerBtn;

  @NonNull
  public final CircleImageView placeHolderAvatarView;

  /**
   * Typed as plain View, so a view of any class with this id is accepted; the same holds for
   * tempLeft.
   */
  @NonNull
  public final View placeHolderDivider;

  @NonNull
  public final RelativeLayout placeHolderHeader;

  @NonNull
  public final TextView placeHolderWelcomeLabel;

  @NonNull
  public final TextView poweredByLabel;

  @NonNull
  public final RecyclerView recyclerView1;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final NavigationView sidebarCustomer;

  @NonNull
  public final View tempLeft;

  /**
   * Private; bind is the only caller, and it calls only after every argument has been found.
   */
  private ActivityDashboardBinding(@NonNull DrawerLayout rootView,
      @NonNull CircleImageView avatarView, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView hamburgerBtn, @NonNull CircleImageView placeHolderAvatarView,
      @NonNull View placeHolderDivider, @NonNull RelativeLayout placeHolderHeader,
      @NonNull TextView placeHolderWelcomeLabel, @NonNull TextView poweredByLabel,
      @NonNull RecyclerView recyclerView1, @NonNull RelativeLayout rootLayout,
      @NonNull NavigationView sidebarCustomer, @NonNull View tempLeft) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.drawerLayout = drawerLayout;
    this.hamburgerBtn = hamburgerBtn;
    this.placeHolderAvatarView = placeHolderAvatarView;
    this.placeHolderDivider = placeHolderDivider;
    this.placeHolderHeader = placeHolderHeader;
    this.placeHolderWelcomeLabel = placeHolderWelcomeLabel;
    this.poweredByLabel = poweredByLabel;
    this.recyclerView1 = recyclerView1;
    this.rootLayout = rootLayout;
    this.sidebarCustomer = sidebarCustomer;
    this.tempLeft = tempLeft;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind receives the layout root, not parent; when
    // attachToParent is true, parent must be non-null because the root is then added to it
    // directly.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with an exception on the first missing id rather than returning a partial binding.
   */
  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the view just searched for, which is the id the message reports.
    missingId: {
      id = R.id.avatar_view;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // Casts the root itself with no lookup: a root of another class throws ClassCastException,
      // and id is left unchanged.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.hamburger_btn;
      ImageView hamburgerBtn = ViewBindings.findChildViewById(rootView, id);
      if (hamburgerBtn == null) {
        break missingId;
      }

      id = R.id.place_holder_avatar_view;
      CircleImageView placeHolderAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderAvatarView == null) {
        break missingId;
      }

      id = R.id.place_holder_divider;
      View placeHolderDivider = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderDivider == null) {
        break missingId;
      }

      id = R.id.place_holder_header;
      RelativeLayout placeHolderHeader = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderHeader == null) {
        break missingId;
      }

      id = R.id.place_holder_welcome_label;
      TextView placeHolderWelcomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderWelcomeLabel == null) {
        break missingId;
      }

      id = R.id.powered_by_label;
      TextView poweredByLabel = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLabel == null) {
        break missingId;
      }

      id = R.id.recycler_view_1;
      RecyclerView recyclerView1 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView1 == null) {
        break missingId;
      }

      // root_layout is a child located by id, distinct from the DrawerLayout root.
      id = R.id.root_layout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.sidebar_customer;
      NavigationView sidebarCustomer = ViewBindings.findChildViewById(rootView, id);
      if (sidebarCustomer == null) {
        break missingId;
      }

      id = R.id.temp_left;
      View tempLeft = ViewBindings.findChildViewById(rootView, id);
      if (tempLeft == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; drawerLayout and rootView are the same
      // object.
      return new ActivityDashboardBinding((DrawerLayout) rootView, avatarView, drawerLayout,
          hamburgerBtn, placeHolderAvatarView, placeHolderDivider, placeHolderHeader,
          placeHolderWelcomeLabel, poweredByLabel, recyclerView1, rootLayout, sidebarCustomer,
          tempLeft);
    }
    // Produces the full snake_case resource name, e.g. "com.privotra.primelane:id/temp_left".
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in field order, so if both avatar_view and temp_left are missing, only
    // avatar_view is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
