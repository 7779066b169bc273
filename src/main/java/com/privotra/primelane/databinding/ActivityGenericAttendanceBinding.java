/*
 * Holds references to the twenty child views of the activity_generic_attendance layout under a
 * RelativeLayout root: six labelled spinners, a date field and a staff field, a radio group with
 * its two buttons, filter and staff-search buttons, and a list with a load-more control and a
 * progress bar. A binding is made by inflate, which creates the layout and passes its root to
 * bind, or by bind on an existing tree. bind looks up the children in a fixed order and throws a
 * NullPointerException naming the first missing one, so a returned binding never has a null field.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.LabelSpinner;
import com.privotra.customviews.LabelTextField;
import com.privotra.primelane.R;

public final class ActivityGenericAttendanceBinding implements ViewBinding {
  /**
   * Layout root from getRoot; bind casts the given view to RelativeLayout when constructing, so a
   * root of another type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LabelSpinner activitySpinner;

  /**
   * Bound from the resource id arrow_down, unlike the other fields whose ids match their names, so
   * a missing-view message for it names arrow_down.
   */
  @NonNull
  public final ImageView arrowDown;

  /**
   * The two radio buttons and their group are separate fields, each found by its own id; bind does
   * not check that the buttons sit inside the group.
   */
  @NonNull
  public final RadioButton attendanceNotMarkedNoButton;

  @NonNull
  public final RadioGroup attendanceNotMarkedRadioGroup;

  @NonNull
  public final RadioButton attendanceNotMarkedYesButton;

  @NonNull
  public final LabelSpinner centreAreaSpinner;

  @NonNull
  public final LabelSpinner centreSpinner;

  @NonNull
  public final TextView clickToFilterButton;

  @NonNull
  public final LabelTextField datePicker;

  @NonNull
  public final RoundThemeButton filterButton;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final LabelSpinner levelSpinner;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView loadMoreButton;

  @NonNull
  public final LabelSpinner programSpinner;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final RoundThemeButton searchStaffButton;

  @NonNull
  public final LinearLayout spinnerLayout;

  @NonNull
  public final LabelTextField staffField;

  @NonNull
  public final LabelSpinner staffSpinner;

  /**
   * Parameter order must match the call in bind: several parameters share a type (six
   * LabelSpinner, and two each of RadioButton, LabelTextField, RoundThemeButton, LinearLayout and
   * TextView), so a swapped pair would still compile and bind the wrong view.
   */
  private ActivityGenericAttendanceBinding(@NonNull RelativeLayout rootView,
      @NonNull LabelSpinner activitySpinner, @NonNull ImageView arrowDown,
      @NonNull RadioButton attendanceNotMarkedNoButton,
      @NonNull RadioGroup attendanceNotMarkedRadioGroup,
      @NonNull RadioButton attendanceNotMarkedYesButton, @NonNull LabelSpinner centreAreaSpinner,
      @NonNull LabelSpinner centreSpinner, @NonNull TextView clickToFilterButton,
      @NonNull LabelTextField datePicker, @NonNull RoundThemeButton filterButton,
      @NonNull LinearLayout filterLayout, @NonNull LabelSpinner levelSpinner,
      @NonNull ListView listView, @NonNull TextView loadMoreButton,
      @NonNull LabelSpinner programSpinner, @NonNull ProgressBar progressView,
      @NonNull RoundThemeButton searchStaffButton, @NonNull LinearLayout spinnerLayout,
      @NonNull LabelTextField staffField, @NonNull LabelSpinner staffSpinner) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.arrowDown = arrowDown;
    this.attendanceNotMarkedNoButton = attendanceNotMarkedNoButton;
    this.attendanceNotMarkedRadioGroup = attendanceNotMarkedRadioGroup;
    this.attendanceNotMarkedYesButton = attendanceNotMarkedYesButton;
    this.centreAreaSpinner = centreAreaSpinner;
    this.centreSpinner = centreSpinner;
    this.clickToFilterButton = clickToFilterButton;
    this.datePicker = datePicker;
    this.filterButton = filterButton;
    this.filterLayout = filterLayout;
    this.levelSpinner = levelSpinner;
    this.listView = listView;
    this.loadMoreButton = loadMoreButton;
    this.programSpinner = programSpinner;
    this.progressView = progressView;
    this.searchStaffButton = searchStaffButton;
    this.spinnerLayout = spinnerLayout;
    this.staffField = staffField;
    this.staffSpinner = staffSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached.
   */
  @NonNull
  public static ActivityGenericAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenericAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so it returns the layout root rather than the
    // parent; the parent, when given, still supplies layout parameters, and with attachToParent
    // true it must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_generic_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenericAttendanceBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so a break carries the missing view's id out of the block;
    // for example if the first nine views are found and filterButton is not, id is
    // R.id.filterButton and the ten later lookups never run.
    missingId: {
      id = R.id.activitySpinner;
      // The result is cast to the declared type on assignment, so a view with this id but a
      // different class throws ClassCastException instead of breaking out.
      LabelSpinner activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.arrow_down;
      ImageView arrowDown = ViewBindings.findChildViewById(rootView, id);
      if (arrowDown == null) {
        break missingId;
      }

      id = R.id.attendanceNotMarkedNoButton;
      RadioButton attendanceNotMarkedNoButton = ViewBindings.findChildViewById(rootView, id);
      if (attendanceNotMarkedNoButton == null) {
        break missingId;
      }

      id = R.id.attendanceNotMarkedRadioGroup;
      RadioGroup attendanceNotMarkedRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (attendanceNotMarkedRadioGroup == null) {
        break missingId;
      }

      id = R.id.attendanceNotMarkedYesButton;
      RadioButton attendanceNotMarkedYesButton = ViewBindings.findChildViewById(rootView, id);
      if (attendanceNotMarkedYesButton == null) {
        break missingId;
      }

      id = R.id.centreAreaSpinner;
      LabelSpinner centreAreaSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreAreaSpinner == null) {
        break missingId;
      }

      id = R.id.centreSpinner;
      LabelSpinner centreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (centreSpinner == null) {
        break missingId;
      }

      id = R.id.clickToFilterButton;
      TextView clickToFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (clickToFilterButton == null) {
        break missingId;
      }

      id = R.id.datePicker;
      LabelTextField datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.filterButton;
      RoundThemeButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.levelSpinner;
      LabelSpinner levelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (levelSpinner == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loadMoreButton;
      TextView loadMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreButton == null) {
        break missingId;
      }

      id = R.id.programSpinner;
      LabelSpinner programSpinner = ViewBindings.findChildViewById(rootView, id);
      if (programSpinner == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.searchStaffButton;
      RoundThemeButton searchStaffButton = ViewBindings.findChildViewById(rootView, id);
      if (searchStaffButton == null) {
        break missingId;
      }

      id = R.id.spinnerLayout;
      LinearLayout spinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLayout == null) {
        break missingId;
      }

      id = R.id.staffField;
      LabelTextField staffField = ViewBindings.findChildViewById(rootView, id);
      if (staffField == null) {
        break missingId;
      }

      id = R.id.staffSpinner;
      LabelSpinner staffSpinner = ViewBindings.findChildViewById(rootView, id);
      if (staffSpinner == null) {
        break missingId;
      }

      // Reached only after all twenty lookups returned non-null views.
      return new ActivityGenericAttendanceBinding((RelativeLayout) rootView, activitySpinner,
          arrowDown, attendanceNotMarkedNoButton, attendanceNotMarkedRadioGroup,
          attendanceNotMarkedYesButton, centreAreaSpinner, centreSpinner, clickToFilterButton,
          datePicker, filterButton, filterLayout, levelSpinner, listView, loadMoreButton,
          programSpinner, progressView, searchStaffButton, spinnerLayout, staffField, staffSpinner);
    }
    // getResourceName turns the recorded id into its full package:type/entry name for the message;
    // callers handling this failure must catch NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
