/*
 * Binds a competency row layout, R.layout.competencies_item_view. bind finds three radio buttons,
 * a RadioGroup, a nested RecyclerView, a name label, an icon and a plain View under separateLine,
 * then wraps them with the LinearLayout root. The holder only stores references and sets no state
 * on any view. A missing id stops bind with a NullPointerException naming the first absent view.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class CompetenciesItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three RadioButton fields are looked up by id one by one. Their checked state is not read
   * or set here.
   */
  @NonNull
  public final RadioButton almostThereCheck;

  @NonNull
  public final RadioGroup checkRadioGroup;

  /**
   * Nested list inside the row. bind sets no adapter on it, so it shows no items until the caller
   * supplies one.
   */
  @NonNull
  public final RecyclerView childCompetenciesRecyclerView;

  @NonNull
  public final TextView competencyNameLabel;

  @NonNull
  public final RadioButton completeCheck;

  @NonNull
  public final ImageView dashIcon;

  /**
   * Typed as plain View, so any view class under the separateLine id satisfies the lookup without
   * a ClassCastException.
   */
  @NonNull
  public final View separateLine;

  @NonNull
  public final RadioButton workOnItCheck;

  private CompetenciesItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton almostThereCheck, @NonNull RadioGroup checkRadioGroup,
      @NonNull RecyclerView childCompetenciesRecyclerView,
      @NonNull TextView competencyNameLabel, @NonNull RadioButton completeCheck,
      @NonNull ImageView dashIcon, @NonNull View separateLine,
      @NonNull RadioButton workOnItCheck) {
    this.rootView = rootView;
    this.almostThereCheck = almostThereCheck;
    this.checkRadioGroup = checkRadioGroup;
    this.childCompetenciesRecyclerView = childCompetenciesRecyclerView;
    this.competencyNameLabel = competencyNameLabel;
    this.completeCheck = completeCheck;
    this.dashIcon = dashIcon;
    this.separateLine = separateLine;
    this.workOnItCheck = workOnItCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompetenciesItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static CompetenciesItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.competencies_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompetenciesItemViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves its id for the error.
    int id;
    // Lookup order decides the reported id. If almostThereCheck and workOnItCheck are both absent,
    // the first check breaks and almostThereCheck is named.
    missingId: {
      id = R.id.almostThereCheck;
      RadioButton almostThereCheck = ViewBindings.findChildViewById(rootView, id);
      if (almostThereCheck == null) {
        break missingId;
      }

      // bind checks only that each id exists under the root, not that the three radio buttons sit
      // inside checkRadioGroup.
      id = R.id.checkRadioGroup;
      RadioGroup checkRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (checkRadioGroup == null) {
        break missingId;
      }

      id = R.id.childCompetenciesRecyclerView;
      RecyclerView childCompetenciesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (childCompetenciesRecyclerView == null) {
        break missingId;
      }

      id = R.id.competencyNameLabel;
      TextView competencyNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (competencyNameLabel == null) {
        break missingId;
      }

      id = R.id.completeCheck;
      RadioButton completeCheck = ViewBindings.findChildViewById(rootView, id);
      if (completeCheck == null) {
        break missingId;
      }

      id = R.id.dashIcon;
      ImageView dashIcon = ViewBindings.findChildViewById(rootView, id);
      if (dashIcon == null) {
        break missingId;
      }

      id = R.id.separateLine;
      View separateLine = ViewBindings.findChildViewById(rootView, id);
      if (separateLine == null) {
        break missingId;
      }

      id = R.id.workOnItCheck;
      RadioButton workOnItCheck = ViewBindings.findChildViewById(rootView, id);
      if (workOnItCheck == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new CompetenciesItemViewBinding((LinearLayout) rootView, almostThereCheck,
          checkRadioGroup, childCompetenciesRecyclerView, competencyNameLabel, completeCheck,
          dashIcon, separateLine, workOnItCheck);
    }
    // Turns the failing id into its resource name so the message points at the layout entry, not a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
