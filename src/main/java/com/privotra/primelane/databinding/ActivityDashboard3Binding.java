/*
 * Gives an activity typed access to the views of one dashboard layout whose root is a
 * DrawerLayout, so it needs no repeated id lookups or casts. Both inflate overloads inflate the
 * layout resource and end in bind; bind can also be called on a tree that is already inflated.
 * bind looks up each required id below the root in a fixed order, wraps the action bar view in its
 * own nested binding and passes every reference to the private constructor. The first lookup that
 * returns null stops the whole process, and a NullPointerException names that view's resource
 * name. An instance holds only these final view references and no other state.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every field is final and set only in the constructor, so an instance always describes the one
 * view tree it was bound to. Binding another inflated tree needs a new instance.
 */
public final class ActivityDashboard3Binding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same cast root object here and to drawerLayout, so the
   * two fields hold one view.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Holds a nested binding object rather than a raw view, so children of the included action bar
   * layout are reached through it.
   */
  @NonNull
  public final DashboardActionBarBinding actionBarView;

  /**
   * The admin group and each of its two rows are separate fields, so code can address the whole
   * group or a single row.
   */
  @NonNull
  public final LinearLayout adminButtonLayout;

  @NonNull
  public final LinearLayout adminButtonLayoutRow1;

  @NonNull
  public final LinearLayout adminButtonLayoutRow2;

  @NonNull
  public final CircleImageView adminMessengerButton;

  @NonNull
  public final CircleImageView adminPathwayButton;

  @NonNull
  public final CircleImageView adminScheduleButton;

  @NonNull
  public final RelativeLayout buttonLayout;

  /**
   * A RecyclerView lookup only checks that the view exists. Adapter and layout manager are left
   * for callers to set.
   */
  @NonNull
  public final RecyclerView buttonRecyclerView;

  @NonNull
  public final CircleImageView buyOrBookButton;

  @NonNull
  public final CircleImageView classGalleryButton;

  @NonNull
  public final CircleImageView customerAdvagymButton;

  @NonNull
  public final CircleImageView customerBarcodeButton;

  /**
   * The customer group has three row fields, where the admin and staff groups each have two.
   */
  @NonNull
  public final LinearLayout customerButtonLayout;

  @NonNull
  public final LinearLayout customerButtonLayoutRow1;

  @NonNull
  public final LinearLayout customerButtonLayoutRow2;

  @NonNull
  public final LinearLayout customerButtonLayoutRow3;

  @NonNull
  public final CircleImageView customerMakeupButton;

  @NonNull
  public final CircleImageView customerMessengerButton;

  /**
   * Not found by id. bind casts the root view itself, so this is the same object that getRoot
   * returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CircleImageView genericButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final CircleImageView instructorScheduleButton;

  @NonNull
  public final CircleImageView manageBookingsButton;

  @NonNull
  public final CircleImageView myAwardsButton;

  @NonNull
  public final CircleImageView myScheduleButton;

  @NonNull
  public final CircleImageView pathwayButton;

  @NonNull
  public final TextView poweredByLabel;

  @NonNull
  public final LinearLayout relativeButtonLayout;

  @NonNull
  public final CircleImageView relativeClassGalleryButton;

  @NonNull
  public final CircleImageView relativeScheduleButton;

  /**
   * A child RelativeLayout found by the id rootLayout. Despite its name, it is not the root; the
   * DrawerLayout is.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CardView searchButtonView;

  @NonNull
  public final EditText searchButtonViewTextField;

  @NonNull
  public final ImageView searchIconView;

  /**
   * The NavigationView is looked up like every other child. Its absence makes bind throw, just as
   * for any other view.
   */
  @NonNull
  public final NavigationView sidebar;

  @NonNull
  public final LinearLayout staffButtonLayout;

  @NonNull
  public final LinearLayout staffButtonLayoutRow1;

  @NonNull
  public final LinearLayout staffButtonLayoutRow2;

  @NonNull
  public final CircleImageView staffGenericButton;

  @NonNull
  public final CircleImageView staffMessengerButton;

  @NonNull
  public final TextView welcomeLabel;

  /**
   * Private, so bind is the only way to build an instance. It stores its arguments without checks
   * and relies on bind having already rejected any null lookup.
   */
  private ActivityDashboard3Binding(@NonNull DrawerLayout rootView,
      @NonNull DashboardActionBarBinding actionBarView, @NonNull LinearLayout adminButtonLayout,
      @NonNull LinearLayout adminButtonLayoutRow1, @NonNull LinearLayout adminButtonLayoutRow2,
      @NonNull CircleImageView adminMessengerButton, @NonNull CircleImageView adminPathwayButton,
      @NonNull CircleImageView adminScheduleButton, @NonNull RelativeLayout buttonLayout,
      @NonNull RecyclerView buttonRecyclerView, @NonNull CircleImageView buyOrBookButton,
      @NonNull CircleImageView classGalleryButton, @NonNull CircleImageView customerAdvagymButton,
      @NonNull CircleImageView customerBarcodeButton, @NonNull LinearLayout customerButtonLayout,
      @NonNull LinearLayout customerButtonLayoutRow1,
      @NonNull LinearLayout customerButtonLayoutRow2,
      @NonNull LinearLayout customerButtonLayoutRow3,
      @NonNull CircleImageView customerMakeupButton,
      @NonNull CircleImageView customerMessengerButton, @NonNull DrawerLayout drawerLayout,
      @NonNull CircleImageView genericButton, @NonNull LinearLayout headerLayout,
      @NonNull CircleImageView instructorScheduleButton,
      @NonNull CircleImageView manageBookingsButton, @NonNull CircleImageView myAwardsButton,
      @NonNull CircleImageView myScheduleButton, @NonNull CircleImageView pathwayButton,
      @NonNull TextView poweredByLabel, @NonNull LinearLayout relativeButtonLayout,
      @NonNull CircleImageView relativeClassGalleryButton,
      @NonNull CircleImageView relativeScheduleButton, @NonNull RelativeLayout rootLayout,
      @NonNull CardView searchButtonView, @NonNull EditText searchButtonViewTextField,
      @NonNull ImageView searchIconView, @NonNull NavigationView sidebar,
      @NonNull LinearLayout staffButtonLayout, @NonNull LinearLayout staffButtonLayoutRow1,
      @NonNull LinearLayout staffButtonLayoutRow2, @NonNull CircleImageView staffGenericButton,
      @NonNull CircleImageView staffMessengerButton, @NonNull TextView welcomeLabel) {
    // Stored apart from drawerLayout even though bind always supplies the same object for both.
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.adminButtonLayout = adminButtonLayout;
    this.adminButtonLayoutRow1 = adminButtonLayoutRow1;
    this.adminButtonLayoutRow2 = adminButtonLayoutRow2;
    this.adminMessengerButton = adminMessengerButton;
    this.adminPathwayButton = adminPathwayButton;
    this.adminScheduleButton = adminScheduleButton;
    this.buttonLayout = buttonLayout;
    this.buttonRecyclerView = buttonRecyclerView;
    this.buyOrBookButton = buyOrBookButton;
    this.classGalleryButton = classGalleryButton;
    this.customerAdvagymButton = customerAdvagymButton;
    this.customerBarcodeButton = customerBarcodeButton;
    this.customerButtonLayout = customerButtonLayout;
    this.customerButtonLayoutRow1 = customerButtonLayoutRow1;
    this.customerButtonLayoutRow2 = customerButtonLayoutRow2;
    this.customerButtonLayoutRow3 = customerButtonLayoutRow3;
    this.customerMakeupButton = customerMakeupButton;
    this.customerMessengerButton = customerMessengerButton;
    this.drawerLayout = drawerLayout;
    this.genericButton = genericButton;
    this.headerLayout = headerLayout;
    this.instructorScheduleButton = instructorScheduleButton;
    this.manageBookingsButton = manageBookingsButton;
    this.myAwardsButton = myAwardsButton;
    this.myScheduleButton = myScheduleButton;
    this.pathwayButton = pathwayButton;
    this.poweredByLabel = poweredByLabel;
    this.relativeButtonLayout = relativeButtonLayout;
    this.relativeClassGalleryButton = relativeClassGalleryButton;
    this.relativeScheduleButton = relativeScheduleButton;
    this.rootLayout = rootLayout;
    this.searchButtonView = searchButtonView;
    this.searchButtonViewTextField = searchButtonViewTextField;
    this.searchIconView = searchIconView;
    this.sidebar = sidebar;
    this.staffButtonLayout = staffButtonLayout;
    this.staffButtonLayoutRow1 = staffButtonLayoutRow1;
    this.staffButtonLayoutRow2 = staffButtonLayoutRow2;
    this.staffGenericButton = staffGenericButton;
    this.staffMessengerButton = staffMessengerButton;
    this.welcomeLabel = welcomeLabel;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Narrows the ViewBinding return type to DrawerLayout, so callers need no cast to use drawer
    // methods on the root.
    return rootView;
  }

  @NonNull
  public static ActivityDashboard3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach. With a null parent, LayoutInflater does not
    // build LayoutParams for the root from its XML layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboard3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, even when attachToParent is true. The parent then only
    // supplies LayoutParams, and attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_dashboard_3, parent, false);
    // attachToParent true requires a non-null parent; with a null parent, the addView call throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach. The lookups search only the new root's own subtree, so the
    // parent's other children can never match.
    return bind(root);
  }

  @NonNull
  public static ActivityDashboard3Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found, for the message below.
    int id;
    // Any failed lookup breaks out of this labeled block straight to the throw. The later lookups
    // and the constructor call are then skipped.
    missingId: {
      id = R.id.actionBarView;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees but
      // not rootView itself. It returns null when no match exists, or when rootView is not a
      // ViewGroup.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The nested binding is created as soon as its view is found, before the remaining lookups
      // run.
      DashboardActionBarBinding binding_actionBarView = DashboardActionBarBinding.bind(actionBarView);

      // Lookups run in alphabetical order of field name, and only the first missing view is
      // reported. If both buttonLayout and welcomeLabel were absent, the message would name
      // buttonLayout.
      id = R.id.adminButtonLayout;
      LinearLayout adminButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (adminButtonLayout == null) {
        break missingId;
      }

      id = R.id.adminButtonLayoutRow1;
      LinearLayout adminButtonLayoutRow1 = ViewBindings.findChildViewById(rootView, id);
      if (adminButtonLayoutRow1 == null) {
        break missingId;
      }

      id = R.id.adminButtonLayoutRow2;
      LinearLayout adminButtonLayoutRow2 = ViewBindings.findChildViewById(rootView, id);
      if (adminButtonLayoutRow2 == null) {
        break missingId;
      }

      id = R.id.adminMessengerButton;
      CircleImageView adminMessengerButton = ViewBindings.findChildViewById(rootView, id);
      if (adminMessengerButton == null) {
        break missingId;
      }

      id = R.id.adminPathwayButton;
      CircleImageView adminPathwayButton = ViewBindings.findChildViewById(rootView, id);
      if (adminPathwayButton == null) {
        break missingId;
      }

      id = R.id.adminScheduleButton;
      CircleImageView adminScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (adminScheduleButton == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      RelativeLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // Only presence and static type are fixed here; the assignment to RecyclerView relies on the
      // generic return type of findChildViewById.
      id = R.id.buttonRecyclerView;
      RecyclerView buttonRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecyclerView == null) {
        break missingId;
      }

      id = R.id.buyOrBookButton;
      CircleImageView buyOrBookButton = ViewBindings.findChildViewById(rootView, id);
      if (buyOrBookButton == null) {
        break missingId;
      }

      id = R.id.classGalleryButton;
      CircleImageView classGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (classGalleryButton == null) {
        break missingId;
      }

      id = R.id.customerAdvagymButton;
      CircleImageView customerAdvagymButton = ViewBindings.findChildViewById(rootView, id);
      if (customerAdvagymButton == null) {
        break missingId;
      }

      id = R.id.customerBarcodeButton;
      CircleImageView customerBarcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (customerBarcodeButton == null) {
        break missingId;
      }

      id = R.id.customerButtonLayout;
      LinearLayout customerButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerButtonLayout == null) {
        break missingId;
      }

      id = R.id.customerButtonLayoutRow1;
      LinearLayout customerButtonLayoutRow1 = ViewBindings.findChildViewById(rootView, id);
      if (customerButtonLayoutRow1 == null) {
        break missingId;
      }

      id = R.id.customerButtonLayoutRow2;
      LinearLayout customerButtonLayoutRow2 = ViewBindings.findChildViewById(rootView, id);
      if (customerButtonLayoutRow2 == null) {
        break missingId;
      }

      id = R.id.customerButtonLayoutRow3;
      LinearLayout customerButtonLayoutRow3 = ViewBindings.findChildViewById(rootView, id);
      if (customerButtonLayoutRow3 == null) {
        break missingId;
      }

      id = R.id.customerMakeupButton;
      CircleImageView customerMakeupButton = ViewBindings.findChildViewById(rootView, id);
      if (customerMakeupButton == null) {
        break missingId;
      }

      id = R.id.customerMessengerButton;
      CircleImageView customerMessengerButton = ViewBindings.findChildViewById(rootView, id);
      if (customerMessengerButton == null) {
        break missingId;
      }

      // drawerLayout comes from a cast of the root, not from a lookup. A root that is not a
      // DrawerLayout fails here with a ClassCastException rather than the missing-id
      // NullPointerException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.genericButton;
      CircleImageView genericButton = ViewBindings.findChildViewById(rootView, id);
      if (genericButton == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.instructorScheduleButton;
      CircleImageView instructorScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (instructorScheduleButton == null) {
        break missingId;
      }

      id = R.id.manageBookingsButton;
      CircleImageView manageBookingsButton = ViewBindings.findChildViewById(rootView, id);
      if (manageBookingsButton == null) {
        break missingId;
      }

      id = R.id.myAwardsButton;
      CircleImageView myAwardsButton = ViewBindings.findChildViewById(rootView, id);
      if (myAwardsButton == null) {
        break missingId;
      }

      id = R.id.myScheduleButton;
      CircleImageView myScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (myScheduleButton == null) {
        break missingId;
      }

      id = R.id.pathwayButton;
      CircleImageView pathwayButton = ViewBindings.findChildViewById(rootView, id);
      if (pathwayButton == null) {
        break missingId;
      }

      id = R.id.poweredByLabel;
      TextView poweredByLabel = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLabel == null) {
        break missingId;
      }

      id = R.id.relativeButtonLayout;
      LinearLayout relativeButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeButtonLayout == null) {
        break missingId;
      }

      id = R.id.relativeClassGalleryButton;
      CircleImageView relativeClassGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (relativeClassGalleryButton == null) {
        break missingId;
      }

      id = R.id.relativeScheduleButton;
      CircleImageView relativeScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (relativeScheduleButton == null) {
        break missingId;
      }

      // This id belongs to a child view, so a match on the root's own id would not satisfy this
      // lookup.
      id = R.id.rootLayout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.searchButtonView;
      CardView searchButtonView = ViewBindings.findChildViewById(rootView, id);
      if (searchButtonView == null) {
        break missingId;
      }

      // The text field is required separately from its surrounding CardView, so a layout that
      // keeps the card but drops the field still fails here.
      id = R.id.searchButtonViewTextField;
      EditText searchButtonViewTextField = ViewBindings.findChildViewById(rootView, id);
      if (searchButtonViewTextField == null) {
        break missingId;
      }

      id = R.id.searchIconView;
      ImageView searchIconView = ViewBindings.findChildViewById(rootView, id);
      if (searchIconView == null) {
        break missingId;
      }

      id = R.id.sidebar;
      // The sidebar must sit below the root DrawerLayout, since the root itself is never matched.
      NavigationView sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      id = R.id.staffButtonLayout;
      LinearLayout staffButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (staffButtonLayout == null) {
        break missingId;
      }

      id = R.id.staffButtonLayoutRow1;
      LinearLayout staffButtonLayoutRow1 = ViewBindings.findChildViewById(rootView, id);
      if (staffButtonLayoutRow1 == null) {
        break missingId;
      }

      id = R.id.staffButtonLayoutRow2;
      LinearLayout staffButtonLayoutRow2 = ViewBindings.findChildViewById(rootView, id);
      if (staffButtonLayoutRow2 == null) {
        break missingId;
      }

      id = R.id.staffGenericButton;
      CircleImageView staffGenericButton = ViewBindings.findChildViewById(rootView, id);
      if (staffGenericButton == null) {
        break missingId;
      }

      id = R.id.staffMessengerButton;
      CircleImageView staffMessengerButton = ViewBindings.findChildViewById(rootView, id);
      if (staffMessengerButton == null) {
        break missingId;
      }

      // Last lookup in the order; reaching the return below means every required view was found.
      id = R.id.welcomeLabel;
      TextView welcomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLabel == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter and passed alongside the already-cast
      // drawerLayout, so both fields refer to the same object.
      return new ActivityDashboard3Binding((DrawerLayout) rootView, binding_actionBarView,
          adminButtonLayout, adminButtonLayoutRow1, adminButtonLayoutRow2, adminMessengerButton,
          adminPathwayButton, adminScheduleButton, buttonLayout, buttonRecyclerView, buyOrBookButton,
          classGalleryButton, customerAdvagymButton, customerBarcodeButton, customerButtonLayout,
          customerButtonLayoutRow1, customerButtonLayoutRow2, customerButtonLayoutRow3,
          customerMakeupButton, customerMessengerButton, drawerLayout, genericButton, headerLayout,
          instructorScheduleButton, manageBookingsButton, myAwardsButton, myScheduleButton,
          pathwayButton, poweredByLabel, relativeButtonLayout, relativeClassGalleryButton,
          relativeScheduleButton, rootLayout, searchButtonView, searchButtonViewTextField,
          searchIconView, sidebar, staffButtonLayout, staffButtonLayoutRow1, staffButtonLayoutRow2,
          staffGenericButton, staffMessengerButton, welcomeLabel);
    }
    // Turns the numeric id into its full resource name. For a missing welcomeLabel, the message
    // reads "Missing required view with ID: com.privotra.primelane:id/welcomeLabel".
    String missingId = rootView.getResources().getResourceName(id);
    // bind therefore never returns null. A caller either gets a complete binding or this
    // exception, with no partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
