/*
 * Binds the dashboard layout, whose root is a DrawerLayout. inflate builds the tree and passes the
 * root to bind. bind looks up 42 required descendants by id, in the alphabetical order of the
 * field names. For the action bar, bind wraps the found view in its own DashboardActionBarBinding.
 * It takes the drawer itself from the root without a lookup. The first lookup that returns null
 * ends the search, and its resource name goes into a NullPointerException. Otherwise the private
 * constructor receives every reference in the same order and stores it in a final field. The
 * binding only collects views and changes none of them.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * Every public field is non-null once an instance exists, because instances come only from bind,
 * which throws before construction if any lookup fails.
 */
public final class ActivityDashboard2Binding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This field holds a nested binding rather than a view, so the action bar's own children are
   * reached through its fields instead of by id on this root.
   */
  @NonNull
  public final DashboardActionBarBinding actionBarView;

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
  public final CircleImageView avatarView;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final RecyclerView buttonRecyclerView;

  @NonNull
  public final CircleImageView buyOrBookButton;

  @NonNull
  public final TextView centerNameLabel;

  @NonNull
  public final CircleImageView classGalleryButton;

  @NonNull
  public final CircleImageView customerAdvagymButton;

  @NonNull
  public final CircleImageView customerBarcodeButton;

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

  @NonNull
  public final CircleImageView customerWorkoutButton;

  /**
   * This is the same object as rootView and getRoot(), exposed again under its own field name.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CircleImageView genericButton;

  /**
   * The type is plain View, so any view class carrying this id is accepted and callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View headerBackgroundView;

  @NonNull
  public final RelativeLayout headerLayout;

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
   * Despite its name, this is not the binding's root. It is a RelativeLayout found by id somewhere
   * beneath the DrawerLayout.
   */
  @NonNull
  public final RelativeLayout rootLayout;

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
   * Only bind calls this. Many parameters share a type, CircleImageView or LinearLayout, so two
   * swapped arguments would still compile but wire the wrong views to the fields. The argument
   * order in bind must follow this list exactly.
   */
  private ActivityDashboard2Binding(@NonNull DrawerLayout rootView,
      @NonNull DashboardActionBarBinding actionBarView,
      @NonNull LinearLayout adminButtonLayout, @NonNull LinearLayout adminButtonLayoutRow1,
      @NonNull LinearLayout adminButtonLayoutRow2, @NonNull CircleImageView adminMessengerButton,
      @NonNull CircleImageView adminPathwayButton, @NonNull CircleImageView adminScheduleButton,
      @NonNull CircleImageView avatarView, @NonNull RelativeLayout buttonLayout,
      @NonNull RecyclerView buttonRecyclerView, @NonNull CircleImageView buyOrBookButton,
      @NonNull TextView centerNameLabel, @NonNull CircleImageView classGalleryButton,
      @NonNull CircleImageView customerAdvagymButton,
      @NonNull CircleImageView customerBarcodeButton, @NonNull LinearLayout customerButtonLayout,
      @NonNull LinearLayout customerButtonLayoutRow1,
      @NonNull LinearLayout customerButtonLayoutRow2,
      @NonNull LinearLayout customerButtonLayoutRow3,
      @NonNull CircleImageView customerMakeupButton,
      @NonNull CircleImageView customerMessengerButton,
      @NonNull CircleImageView customerWorkoutButton, @NonNull DrawerLayout drawerLayout,
      @NonNull CircleImageView genericButton, @NonNull View headerBackgroundView,
      @NonNull RelativeLayout headerLayout, @NonNull CircleImageView instructorScheduleButton,
      @NonNull CircleImageView manageBookingsButton, @NonNull CircleImageView myAwardsButton,
      @NonNull CircleImageView myScheduleButton, @NonNull CircleImageView pathwayButton,
      @NonNull TextView poweredByLabel, @NonNull LinearLayout relativeButtonLayout,
      @NonNull CircleImageView relativeClassGalleryButton,
      @NonNull CircleImageView relativeScheduleButton, @NonNull RelativeLayout rootLayout,
      @NonNull NavigationView sidebar, @NonNull LinearLayout staffButtonLayout,
      @NonNull LinearLayout staffButtonLayoutRow1, @NonNull LinearLayout staffButtonLayoutRow2,
      @NonNull CircleImageView staffGenericButton, @NonNull CircleImageView staffMessengerButton,
      @NonNull TextView welcomeLabel) {
    this.rootView = rootView;
    this.actionBarView = actionBarView;
    this.adminButtonLayout = adminButtonLayout;
    this.adminButtonLayoutRow1 = adminButtonLayoutRow1;
    this.adminButtonLayoutRow2 = adminButtonLayoutRow2;
    this.adminMessengerButton = adminMessengerButton;
    this.adminPathwayButton = adminPathwayButton;
    this.adminScheduleButton = adminScheduleButton;
    this.avatarView = avatarView;
    this.buttonLayout = buttonLayout;
    this.buttonRecyclerView = buttonRecyclerView;
    this.buyOrBookButton = buyOrBookButton;
    this.centerNameLabel = centerNameLabel;
    this.classGalleryButton = classGalleryButton;
    this.customerAdvagymButton = customerAdvagymButton;
    this.customerBarcodeButton = customerBarcodeButton;
    this.customerButtonLayout = customerButtonLayout;
    this.customerButtonLayoutRow1 = customerButtonLayoutRow1;
    this.customerButtonLayoutRow2 = customerButtonLayoutRow2;
    this.customerButtonLayoutRow3 = customerButtonLayoutRow3;
    this.customerMakeupButton = customerMakeupButton;
    this.customerMessengerButton = customerMessengerButton;
    this.customerWorkoutButton = customerWorkoutButton;
    // The drawerLayout parameter is the same cast rootView that bind passes first, so this field
    // and rootView refer to one object.
    this.drawerLayout = drawerLayout;
    this.genericButton = genericButton;
    this.headerBackgroundView = headerBackgroundView;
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
    this.sidebar = sidebar;
    this.staffButtonLayout = staffButtonLayout;
    this.staffButtonLayoutRow1 = staffButtonLayoutRow1;
    this.staffButtonLayoutRow2 = staffButtonLayoutRow2;
    this.staffGenericButton = staffGenericButton;
    this.staffMessengerButton = staffMessengerButton;
    this.welcomeLabel = welcomeLabel;
  }

  /**
   * Returns the DrawerLayout at the top of the inflated tree, the view that inflate attaches to a
   * parent when asked.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboard2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboard2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attachToRoot is false. addView below does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_dashboard_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboard2Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    // Lookups run one at a time, and each reassigns id first. If R.id.sidebar were absent, every
    // lookup up to rootLayout would succeed, the sidebar check would break out with id equal to
    // R.id.sidebar, and staffButtonLayout through welcomeLabel would never be searched.
    missingId: {
      id = R.id.actionBarView;
      // The action bar is fetched as a plain View, because it is handed whole to its own binding
      // just below instead of being cast to a widget type.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The found view is passed to DashboardActionBarBinding.bind straight away. The returned
      // binding, not the raw view, is what the constructor receives.
      DashboardActionBarBinding binding_actionBarView = DashboardActionBarBinding.bind(actionBarView);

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

      id = R.id.avatarView;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      // Each typed assignment casts the generic result, so a view with the right id but a
      // different class throws ClassCastException at its own line. That error does not go through
      // the missing-id path.
      RelativeLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.buttonRecyclerView;
      // The RecyclerView is only located here; no adapter or layout manager is set by this
      // binding.
      RecyclerView buttonRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecyclerView == null) {
        break missingId;
      }

      id = R.id.buyOrBookButton;
      CircleImageView buyOrBookButton = ViewBindings.findChildViewById(rootView, id);
      if (buyOrBookButton == null) {
        break missingId;
      }

      id = R.id.centerNameLabel;
      TextView centerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centerNameLabel == null) {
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

      id = R.id.customerWorkoutButton;
      CircleImageView customerWorkoutButton = ViewBindings.findChildViewById(rootView, id);
      if (customerWorkoutButton == null) {
        break missingId;
      }

      // The drawer is the root itself, and findChildViewById searches only below the root, so the
      // drawer is cast from rootView directly. id is not updated here, so this step can never be
      // the one reported as missing.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.genericButton;
      CircleImageView genericButton = ViewBindings.findChildViewById(rootView, id);
      if (genericButton == null) {
        break missingId;
      }

      id = R.id.headerBackgroundView;
      // This lookup is typed as View, so it can only fail by returning null, never by a wrong
      // class.
      View headerBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (headerBackgroundView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.rootLayout;
      // This is found as a descendant by id like the others and is a separate view from the
      // DrawerLayout root.
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.sidebar;
      // The NavigationView is looked up by id like any other child, and the binding does nothing
      // more with it.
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

      id = R.id.welcomeLabel;
      // welcomeLabel is the last lookup. If it alone is missing, all 41 lookups before it have
      // already run and the error names welcomeLabel.
      TextView welcomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLabel == null) {
        break missingId;
      }

      // Reached only after all 42 lookups succeed. The arguments follow the constructor's
      // parameter order, and the DrawerLayout appears twice: cast here as rootView and passed
      // again as drawerLayout.
      return new ActivityDashboard2Binding((DrawerLayout) rootView, binding_actionBarView,
          adminButtonLayout, adminButtonLayoutRow1, adminButtonLayoutRow2, adminMessengerButton,
          adminPathwayButton, adminScheduleButton, avatarView, buttonLayout, buttonRecyclerView,
          buyOrBookButton, centerNameLabel, classGalleryButton, customerAdvagymButton,
          customerBarcodeButton, customerButtonLayout, customerButtonLayoutRow1,
          customerButtonLayoutRow2, customerButtonLayoutRow3, customerMakeupButton,
          customerMessengerButton, customerWorkoutButton, drawerLayout, genericButton,
          headerBackgroundView, headerLayout, instructorScheduleButton, manageBookingsButton,
          myAwardsButton, myScheduleButton, pathwayButton, poweredByLabel, relativeButtonLayout,
          relativeClassGalleryButton, relativeScheduleButton, rootLayout, sidebar,
          staffButtonLayout, staffButtonLayoutRow1, staffButtonLayoutRow2, staffGenericButton,
          staffMessengerButton, welcomeLabel);
    }
    // Converts the id left over from the failed lookup into its full resource name for the
    // message. The exception type is NullPointerException even though nothing is dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
