/*
 * Gives code typed handles to the views of the workout exercise list screen: labels, text-view
 * buttons, two RoundThemeButtons, placeholder views, a progress bar, a check box and two
 * RecyclerViews. The inflate methods load workout_exercise_list_view and hand its root to bind,
 * which can also take a root inflated elsewhere. bind looks up twenty-three children in a fixed
 * order. It stops at the first missing one and throws a NullPointerException naming it; otherwise
 * it builds the object. The root itself is held twice, as the private rootView behind getRoot and
 * as the public rootLayout.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class WorkoutExerciseListViewBinding implements ViewBinding {
  /**
   * This is the same object as rootLayout. getRoot returns it to meet the ViewBinding contract.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox allDoneCheckBox;

  @NonNull
  public final LinearLayout allDoneCheckBoxLayout;

  @NonNull
  public final LinearLayout bottomButtonLayout;

  @NonNull
  public final RecyclerView calendarView;

  @NonNull
  public final TextView completionRateLabel;

  @NonNull
  public final TextView dayTitleLabel;

  @NonNull
  public final TextView endTimeLabel;

  @NonNull
  public final RecyclerView exerciseListView;

  @NonNull
  public final TextView finishButton;

  /**
   * This is declared as RoundThemeButton, so the layout's view with this id must be that class or
   * a subclass of it. Otherwise bind fails with ClassCastException.
   */
  @NonNull
  public final RoundThemeButton generatePdfButton;

  @NonNull
  public final TextView noExercisePlaceholder;

  @NonNull
  public final TextView noPlanPlaceholder;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView programNameLabel;

  @NonNull
  public final ProgressBar progressView;

  /**
   * This field is not filled by a child lookup. bind fills it with the root view itself, so
   * rootLayout and getRoot() give the same LinearLayout, and changes made through one show through
   * the other.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView saveRecordButton;

  @NonNull
  public final TextView selectedDayLabel;

  @NonNull
  public final TextView startButton;

  @NonNull
  public final LinearLayout startEndTimeView;

  @NonNull
  public final TextView startTimeLabel;

  @NonNull
  public final RoundThemeButton todayButton;

  @NonNull
  public final TextView viewReportButton;

  /**
   * The constructor is private, and bind is its one caller. bind invokes it only after all
   * twenty-three lookups succeed, so each public field holds a view.
   */
  private WorkoutExerciseListViewBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox allDoneCheckBox, @NonNull LinearLayout allDoneCheckBoxLayout,
      @NonNull LinearLayout bottomButtonLayout, @NonNull RecyclerView calendarView,
      @NonNull TextView completionRateLabel, @NonNull TextView dayTitleLabel,
      @NonNull TextView endTimeLabel, @NonNull RecyclerView exerciseListView,
      @NonNull TextView finishButton, @NonNull RoundThemeButton generatePdfButton,
      @NonNull TextView noExercisePlaceholder, @NonNull TextView noPlanPlaceholder,
      @NonNull ImageView placeholderImage, @NonNull LinearLayout placeholderLayout,
      @NonNull TextView programNameLabel, @NonNull ProgressBar progressView,
      @NonNull LinearLayout rootLayout, @NonNull TextView saveRecordButton,
      @NonNull TextView selectedDayLabel, @NonNull TextView startButton,
      @NonNull LinearLayout startEndTimeView, @NonNull TextView startTimeLabel,
      @NonNull RoundThemeButton todayButton, @NonNull TextView viewReportButton) {
    this.rootView = rootView;
    this.allDoneCheckBox = allDoneCheckBox;
    this.allDoneCheckBoxLayout = allDoneCheckBoxLayout;
    this.bottomButtonLayout = bottomButtonLayout;
    this.calendarView = calendarView;
    this.completionRateLabel = completionRateLabel;
    this.dayTitleLabel = dayTitleLabel;
    this.endTimeLabel = endTimeLabel;
    this.exerciseListView = exerciseListView;
    this.finishButton = finishButton;
    this.generatePdfButton = generatePdfButton;
    this.noExercisePlaceholder = noExercisePlaceholder;
    this.noPlanPlaceholder = noPlanPlaceholder;
    this.placeholderImage = placeholderImage;
    this.placeholderLayout = placeholderLayout;
    this.programNameLabel = programNameLabel;
    this.progressView = progressView;
    this.rootLayout = rootLayout;
    this.saveRecordButton = saveRecordButton;
    this.selectedDayLabel = selectedDayLabel;
    this.startButton = startButton;
    this.startEndTimeView = startEndTimeView;
    this.startTimeLabel = startTimeLabel;
    this.todayButton = todayButton;
    this.viewReportButton = viewReportButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutExerciseListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root's layout_ attributes are not turned into layout
    // params. Whoever adds the root to a container later must give it params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkoutExerciseListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching and makes it return the inflated root rather than
    // the parent. The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.workout_exercise_list_view, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkoutExerciseListViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id into id before the lookup, so any break leaves id naming the view
    // that was not found. Because the steps stop at the first gap, a call reports only one missing
    // view even if several are absent.
    missingId: {
      id = R.id.allDoneCheckBox;
      // findChildViewById searches the views below rootView. If a view of another class has this
      // id, the assignment throws ClassCastException before the null check runs.
      CheckBox allDoneCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (allDoneCheckBox == null) {
        break missingId;
      }

      id = R.id.allDoneCheckBoxLayout;
      LinearLayout allDoneCheckBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (allDoneCheckBoxLayout == null) {
        break missingId;
      }

      id = R.id.bottomButtonLayout;
      LinearLayout bottomButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonLayout == null) {
        break missingId;
      }

      id = R.id.calendarView;
      RecyclerView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.completionRateLabel;
      TextView completionRateLabel = ViewBindings.findChildViewById(rootView, id);
      if (completionRateLabel == null) {
        break missingId;
      }

      id = R.id.dayTitleLabel;
      TextView dayTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayTitleLabel == null) {
        break missingId;
      }

      id = R.id.endTimeLabel;
      TextView endTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (endTimeLabel == null) {
        break missingId;
      }

      id = R.id.exerciseListView;
      RecyclerView exerciseListView = ViewBindings.findChildViewById(rootView, id);
      if (exerciseListView == null) {
        break missingId;
      }

      id = R.id.finishButton;
      TextView finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.generatePdfButton;
      RoundThemeButton generatePdfButton = ViewBindings.findChildViewById(rootView, id);
      if (generatePdfButton == null) {
        break missingId;
      }

      id = R.id.noExercisePlaceholder;
      TextView noExercisePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (noExercisePlaceholder == null) {
        break missingId;
      }

      id = R.id.noPlanPlaceholder;
      TextView noPlanPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (noPlanPlaceholder == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.programNameLabel;
      TextView programNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (programNameLabel == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The root is taken as rootLayout without a lookup, so id still holds progressView's id at
      // this point. This does no harm, because this step cannot break out of the block.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.saveRecordButton;
      TextView saveRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (saveRecordButton == null) {
        break missingId;
      }

      id = R.id.selectedDayLabel;
      TextView selectedDayLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectedDayLabel == null) {
        break missingId;
      }

      id = R.id.startButton;
      TextView startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.startEndTimeView;
      LinearLayout startEndTimeView = ViewBindings.findChildViewById(rootView, id);
      if (startEndTimeView == null) {
        break missingId;
      }

      id = R.id.startTimeLabel;
      TextView startTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (startTimeLabel == null) {
        break missingId;
      }

      id = R.id.todayButton;
      RoundThemeButton todayButton = ViewBindings.findChildViewById(rootView, id);
      if (todayButton == null) {
        break missingId;
      }

      id = R.id.viewReportButton;
      TextView viewReportButton = ViewBindings.findChildViewById(rootView, id);
      if (viewReportButton == null) {
        break missingId;
      }

      // The same root cast feeds both the rootView and the rootLayout parameters. It needs the
      // layout's root to be a LinearLayout.
      return new WorkoutExerciseListViewBinding((LinearLayout) rootView, allDoneCheckBox,
          allDoneCheckBoxLayout, bottomButtonLayout, calendarView, completionRateLabel,
          dayTitleLabel, endTimeLabel, exerciseListView, finishButton, generatePdfButton,
          noExercisePlaceholder, noPlanPlaceholder, placeholderImage, placeholderLayout,
          programNameLabel, progressView, rootLayout, saveRecordButton, selectedDayLabel,
          startButton, startEndTimeView, startTimeLabel, todayButton, viewReportButton);
    }
    // For example, a layout lacking only todayButton passes twenty-one lookups and breaks at the
    // twenty-second. The message then ends with the resource name id/todayButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
