/*
 * Binds the views of the activity_dashboard_4 layout, whose root is a DrawerLayout, to typed final
 * fields in one object. Either inflate overload inflates the layout and hands the root to bind.
 * bind looks up each required child by resource id inside a labeled block and passes them all to
 * the private constructor. The first lookup that returns null jumps out of the block, and the id
 * still held in the shared local is turned into a resource name for the thrown
 * NullPointerException. The action bar is bound through its own DashboardActionBarBinding, and the
 * drawer field reuses the root instead of a lookup.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds references only: it is built once per bound view tree and never looks the views up again,
 * so each field stays pointed at the same view for the life of that tree.
 */
public final class ActivityDashboard4Binding implements ViewBinding {
  /**
   * Returned by getRoot; it is the exact object passed to bind, cast to DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Not a plain view but the binding that DashboardActionBarBinding.bind builds from the child
   * with id actionBarView, so its own fields reach into that included layout.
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

  /**
   * Typed as a SwipeRefreshLayout despite the name; bind assigns the lookup result to this type,
   * so the view with id buttonLayout must be one.
   */
  @NonNull
  public final SwipeRefreshLayout buttonLayout;

  @NonNull
  public final RecyclerView buttonRecyclerView;

  @NonNull
  public final TextView cancelSearchButton;

  @NonNull
  public final LinearLayout customerBodyLayout;

  @NonNull
  public final RecyclerView customerBookingButtonListView;

  @NonNull
  public final RecyclerView customerBuyButtonListView;

  @NonNull
  public final RelativeLayout customerLayout;

  @NonNull
  public final ImageButton customerMenuButton;

  @NonNull
  public final RecyclerView customerQuickLinkButtonListView;

  @NonNull
  public final NestedScrollView customerScrollView;

  @NonNull
  public final SwipeRefreshLayout customerSwipeLayout;

  @NonNull
  public final LinearLayout customerTopBar;

  @NonNull
  public final TextView customerTopTitleLabel;

  @NonNull
  public final RelativeLayout defaultLayout;

  /**
   * Same object as rootView: bind casts the root rather than searching for a child, so the drawer
   * must be the layout's top-level view.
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
  public final TextView poweredByLabel;

  @NonNull
  public final LinearLayout relativeButtonLayout;

  @NonNull
  public final CircleImageView relativeClassGalleryButton;

  @NonNull
  public final CircleImageView relativeScheduleButton;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final CardView searchFieldView;

  @NonNull
  public final ImageView searchIconView;

  @NonNull
  public final EditText searchTextField;

  /**
   * Found by id under the drawer and required like every other view, so a layout variant without
   * this sidebar cannot be bound.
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
   * Private, so instances come only from bind, which has already checked every argument for null;
   * each parameter is stored unchanged in the field of the same name.
   */
  private ActivityDashboard4Binding(@NonNull DrawerLayout rootView,
      @NonNull DashboardActionBarBinding actionBarView,
      @NonNull LinearLayout adminButtonLayout, @NonNull LinearLayout adminButtonLayoutRow1,
      @NonNull LinearLayout adminButtonLayoutRow2, @NonNull CircleImageView adminMessengerButton,
      @NonNull CircleImageView adminPathwayButton, @NonNull CircleImageView adminScheduleButton,
      @NonNull SwipeRefreshLayout buttonLayout, @NonNull RecyclerView buttonRecyclerView,
      @NonNull TextView cancelSearchButton, @NonNull LinearLayout customerBodyLayout,
      @NonNull RecyclerView customerBookingButtonListView,
      @NonNull RecyclerView customerBuyButtonListView, @NonNull RelativeLayout customerLayout,
      @NonNull ImageButton customerMenuButton,
      @NonNull RecyclerView customerQuickLinkButtonListView,
      @NonNull NestedScrollView customerScrollView,
      @NonNull SwipeRefreshLayout customerSwipeLayout, @NonNull LinearLayout customerTopBar,
      @NonNull TextView customerTopTitleLabel, @NonNull RelativeLayout defaultLayout,
      @NonNull DrawerLayout drawerLayout, @NonNull CircleImageView genericButton,
      @NonNull LinearLayout headerLayout, @NonNull CircleImageView instructorScheduleButton,
      @NonNull TextView poweredByLabel, @NonNull LinearLayout relativeButtonLayout,
      @NonNull CircleImageView relativeClassGalleryButton,
      @NonNull CircleImageView relativeScheduleButton, @NonNull RelativeLayout rootLayout,
      @NonNull ImageButton searchButton, @NonNull CardView searchFieldView,
      @NonNull ImageView searchIconView, @NonNull EditText searchTextField,
      @NonNull NavigationView sidebar, @NonNull LinearLayout staffButtonLayout,
      @NonNull LinearLayout staffButtonLayoutRow1, @NonNull LinearLayout staffButtonLayoutRow2,
      @NonNull CircleImageView staffGenericButton, @NonNull CircleImageView staffMessengerButton,
      @NonNull TextView welcomeLabel) {
    // The arguments are long runs of same-typed views, so swapping two of them in the call from
    // bind would still compile and silently point fields at the wrong views.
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
    this.cancelSearchButton = cancelSearchButton;
    this.customerBodyLayout = customerBodyLayout;
    this.customerBookingButtonListView = customerBookingButtonListView;
    this.customerBuyButtonListView = customerBuyButtonListView;
    this.customerLayout = customerLayout;
    this.customerMenuButton = customerMenuButton;
    this.customerQuickLinkButtonListView = customerQuickLinkButtonListView;
    this.customerScrollView = customerScrollView;
    this.customerSwipeLayout = customerSwipeLayout;
    this.customerTopBar = customerTopBar;
    this.customerTopTitleLabel = customerTopTitleLabel;
    this.defaultLayout = defaultLayout;
    this.drawerLayout = drawerLayout;
    this.genericButton = genericButton;
    this.headerLayout = headerLayout;
    this.instructorScheduleButton = instructorScheduleButton;
    this.poweredByLabel = poweredByLabel;
    this.relativeButtonLayout = relativeButtonLayout;
    this.relativeClassGalleryButton = relativeClassGalleryButton;
    this.relativeScheduleButton = relativeScheduleButton;
    this.rootLayout = rootLayout;
    this.searchButton = searchButton;
    this.searchFieldView = searchFieldView;
    this.searchIconView = searchIconView;
    this.searchTextField = searchTextField;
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
    return rootView;
  }

  @NonNull
  public static ActivityDashboard4Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added to it directly;
   * when false, parent may be null and is used only during inflation.
   */
  @NonNull
  public static ActivityDashboard4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned View is the layout root rather than
    // parent, which bind needs; passing parent still lets the inflater build layout params for the
    // root from it.
    View root = inflater.inflate(R.layout.activity_dashboard_4, parent, false);
    if (attachToParent) {
      // Attachment is done by hand after inflation, so the root joins parent as its last child,
      // carrying the params produced above.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree of this layout, whether freshly inflated or already in place; it throws
   * rather than returning a partial binding if any required id is absent.
   */
  @NonNull
  public static ActivityDashboard4Binding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break it still names the view that was not
    // found, which is all the error path needs.
    int id;
    // Labeled block: every failed lookup breaks out to the exception below, and only a run in
    // which every lookup succeeds reaches the return inside it.
    missingId: {
      id = R.id.actionBarView;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // The found child is handed to the included layout's own binding; only its presence was
      // checked here, so any further requirement comes from that bind call.
      DashboardActionBarBinding binding_actionBarView = DashboardActionBarBinding.bind(actionBarView);

      id = R.id.adminButtonLayout;
      // The generic result is cast to LinearLayout on assignment, so a view with this id but
      // another class throws ClassCastException rather than the missing-view exception.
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
      SwipeRefreshLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.buttonRecyclerView;
      // This and the three customer RecyclerViews are only located here; this binding sets no
      // adapter or layout manager on them.
      RecyclerView buttonRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecyclerView == null) {
        break missingId;
      }

      id = R.id.cancelSearchButton;
      TextView cancelSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelSearchButton == null) {
        break missingId;
      }

      id = R.id.customerBodyLayout;
      LinearLayout customerBodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerBodyLayout == null) {
        break missingId;
      }

      id = R.id.customerBookingButtonListView;
      RecyclerView customerBookingButtonListView = ViewBindings.findChildViewById(rootView, id);
      if (customerBookingButtonListView == null) {
        break missingId;
      }

      id = R.id.customerBuyButtonListView;
      RecyclerView customerBuyButtonListView = ViewBindings.findChildViewById(rootView, id);
      if (customerBuyButtonListView == null) {
        break missingId;
      }

      id = R.id.customerLayout;
      RelativeLayout customerLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerLayout == null) {
        break missingId;
      }

      id = R.id.customerMenuButton;
      ImageButton customerMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (customerMenuButton == null) {
        break missingId;
      }

      id = R.id.customerQuickLinkButtonListView;
      RecyclerView customerQuickLinkButtonListView = ViewBindings.findChildViewById(rootView, id);
      if (customerQuickLinkButtonListView == null) {
        break missingId;
      }

      id = R.id.customerScrollView;
      NestedScrollView customerScrollView = ViewBindings.findChildViewById(rootView, id);
      if (customerScrollView == null) {
        break missingId;
      }

      id = R.id.customerSwipeLayout;
      SwipeRefreshLayout customerSwipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerSwipeLayout == null) {
        break missingId;
      }

      id = R.id.customerTopBar;
      LinearLayout customerTopBar = ViewBindings.findChildViewById(rootView, id);
      if (customerTopBar == null) {
        break missingId;
      }

      id = R.id.customerTopTitleLabel;
      TextView customerTopTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerTopTitleLabel == null) {
        break missingId;
      }

      id = R.id.defaultLayout;
      RelativeLayout defaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultLayout == null) {
        break missingId;
      }

      // No lookup and no id update: the root itself is cast, so a root that is not a DrawerLayout
      // fails with ClassCastException, not with the missing-view message.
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

      // Despite the name, rootLayout is a child found by id, separate from the DrawerLayout root
      // held in rootView.
      id = R.id.rootLayout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchFieldView;
      CardView searchFieldView = ViewBindings.findChildViewById(rootView, id);
      if (searchFieldView == null) {
        break missingId;
      }

      id = R.id.searchIconView;
      ImageView searchIconView = ViewBindings.findChildViewById(rootView, id);
      if (searchIconView == null) {
        break missingId;
      }

      id = R.id.searchTextField;
      EditText searchTextField = ViewBindings.findChildViewById(rootView, id);
      if (searchTextField == null) {
        break missingId;
      }

      id = R.id.sidebar;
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

      // Last check. Lookups run in alphabetical field order, so when several views are missing
      // only the first is reported; with headerLayout and welcomeLabel both gone, the message
      // names headerLayout.
      id = R.id.welcomeLabel;
      TextView welcomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast a second time for the rootView
      // field, and drawerLayout carries the same reference.
      return new ActivityDashboard4Binding((DrawerLayout) rootView, binding_actionBarView,
          adminButtonLayout, adminButtonLayoutRow1, adminButtonLayoutRow2, adminMessengerButton,
          adminPathwayButton, adminScheduleButton, buttonLayout, buttonRecyclerView,
          cancelSearchButton, customerBodyLayout, customerBookingButtonListView,
          customerBuyButtonListView, customerLayout, customerMenuButton,
          customerQuickLinkButtonListView, customerScrollView, customerSwipeLayout, customerTopBar,
          customerTopTitleLabel, defaultLayout, drawerLayout, genericButton, headerLayout,
          instructorScheduleButton, poweredByLabel, relativeButtonLayout,
          relativeClassGalleryButton, relativeScheduleButton, rootLayout, searchButton,
          searchFieldView, searchIconView, searchTextField, sidebar, staffButtonLayout,
          staffButtonLayoutRow1, staffButtonLayoutRow2, staffGenericButton, staffMessengerButton,
          welcomeLabel);
    }
    // Turns the numeric id into its full resource name so the message says which view is missing,
    // e.g. "Missing required view with ID: com.privotra.primelane:id/welcomeLabel".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the caller gets this exception instead of any binding
    // object, never one with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
