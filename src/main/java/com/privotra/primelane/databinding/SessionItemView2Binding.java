/*
 * Binds the session_item_view2 layout, whose root is a LinearLayout, to typed fields for its
 * labels, image views, body layout and book button. inflate creates the tree from that layout and
 * hands it to bind, which finds each child by ID, casts the root, and passes everything to the
 * private constructor; bind can also be applied to an existing tree. A binding is produced only
 * when every listed child is present; otherwise bind throws, naming the first missing ID. The root
 * doubles as sessionItemViewLayout, so that field and getRoot() return the same object.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class SessionItemView2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView areaLabel;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final RoundThemeButton bookButton;

  @NonNull
  public final TextView centerNameLabel;

  @NonNull
  public final ImageView classImageView;

  @NonNull
  public final TextView classNameLabel;

  @NonNull
  public final ImageView detailsButton;

  @NonNull
  public final TextView durationLabel;

  /**
   * Same object as rootView: bind assigns the cast root here instead of searching for it, so it is
   * never reported missing.
   */
  @NonNull
  public final LinearLayout sessionItemViewLayout;

  @NonNull
  public final TextView spotLeftLabel;

  @NonNull
  public final TextView staffLabel;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView totalWaitingLabel;

  private SessionItemView2Binding(@NonNull LinearLayout rootView, @NonNull TextView activityLabel,
      @NonNull TextView areaLabel, @NonNull LinearLayout bodyLayout,
      @NonNull RoundThemeButton bookButton, @NonNull TextView centerNameLabel,
      @NonNull ImageView classImageView, @NonNull TextView classNameLabel,
      @NonNull ImageView detailsButton, @NonNull TextView durationLabel,
      @NonNull LinearLayout sessionItemViewLayout, @NonNull TextView spotLeftLabel,
      @NonNull TextView staffLabel, @NonNull TextView timeLabel,
      @NonNull TextView totalWaitingLabel) {
    this.rootView = rootView;
    this.activityLabel = activityLabel;
    this.areaLabel = areaLabel;
    this.bodyLayout = bodyLayout;
    this.bookButton = bookButton;
    this.centerNameLabel = centerNameLabel;
    this.classImageView = classImageView;
    this.classNameLabel = classNameLabel;
    this.detailsButton = detailsButton;
    this.durationLabel = durationLabel;
    this.sessionItemViewLayout = sessionItemViewLayout;
    this.spotLeftLabel = spotLeftLabel;
    this.staffLabel = staffLabel;
    this.timeLabel = timeLabel;
    this.totalWaitingLabel = totalWaitingLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's layout_ attributes are ignored until it is added
   * to a container.
   */
  @NonNull
  public static SessionItemView2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionItemView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root rather than the parent, while the
    // parent still supplies matching LayoutParams; attachToParent set to true needs a non-null
    // parent for the addView call.
    View root = inflater.inflate(R.layout.session_item_view2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionItemView2Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID so it can be reported.
    int id;
    // Each failed lookup breaks out with id still holding the ID just tried, skipping the return;
    // with both staffLabel and timeLabel missing, only staffLabel is reported.
    missingId: {
      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.areaLabel;
      TextView areaLabel = ViewBindings.findChildViewById(rootView, id);
      if (areaLabel == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.bookButton;
      RoundThemeButton bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.centerNameLabel;
      TextView centerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (centerNameLabel == null) {
        break missingId;
      }

      id = R.id.classImageView;
      ImageView classImageView = ViewBindings.findChildViewById(rootView, id);
      if (classImageView == null) {
        break missingId;
      }

      id = R.id.classNameLabel;
      TextView classNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (classNameLabel == null) {
        break missingId;
      }

      // detailsButton is looked up as an ImageView; the type inferred from this assignment is what
      // the layout must supply, or a ClassCastException is thrown here.
      id = R.id.detailsButton;
      ImageView detailsButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.durationLabel;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      // The root itself serves as sessionItemViewLayout, so no ID lookup or missing check applies;
      // the cast throws ClassCastException if the root is not a LinearLayout, before the remaining
      // lookups run.
      LinearLayout sessionItemViewLayout = (LinearLayout) rootView;

      id = R.id.spotLeftLabel;
      TextView spotLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (spotLeftLabel == null) {
        break missingId;
      }

      id = R.id.staffLabel;
      TextView staffLabel = ViewBindings.findChildViewById(rootView, id);
      if (staffLabel == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.totalWaitingLabel;
      TextView totalWaitingLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalWaitingLabel == null) {
        break missingId;
      }

      return new SessionItemView2Binding((LinearLayout) rootView, activityLabel, areaLabel,
          bodyLayout, bookButton, centerNameLabel, classImageView, classNameLabel, detailsButton,
          durationLabel, sessionItemViewLayout, spotLeftLabel, staffLabel, timeLabel,
          totalWaitingLabel);
    }
    // Converts the failed numeric ID to its package:id/entry name for the NullPointerException
    // message, e.g. ending in id/totalWaitingLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
