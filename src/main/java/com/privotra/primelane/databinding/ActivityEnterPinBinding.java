/*
 * Holds direct references to the views of the activity_enter_pin layout, so callers reach the PIN
 * field, the save button and the other children without repeated lookups. A binding comes from one
 * of the inflate methods, which inflate the layout and hand its root to bind, or from bind on a
 * view tree that already exists. bind checks each required child in turn and throws a
 * NullPointerException naming the first one it cannot find, so a constructed binding never has a
 * null field.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.poovam.pinedittextfield.CirclePinField;
import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.primelane.R;

public final class ActivityEnterPinBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; bind casts the given view to RelativeLayout, so a root of
   * another type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alertView;

  @NonNull
  public final ImageView confirmedPin;

  @NonNull
  public final CirclePinField pinView;

  @NonNull
  public final RoundThemeButton savePinButton;

  @NonNull
  public final LinearLayout savePinLayout;

  @NonNull
  public final TextView textView;

  private ActivityEnterPinBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alertView,
      @NonNull ImageView confirmedPin, @NonNull CirclePinField pinView,
      @NonNull RoundThemeButton savePinButton, @NonNull LinearLayout savePinLayout,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.alertView = alertView;
    this.confirmedPin = confirmedPin;
    this.pinView = pinView;
    this.savePinButton = savePinButton;
    this.savePinLayout = savePinLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnterPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnterPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root instead of the parent, which is what
    // bind needs, while a non-null parent still supplies layout parameters; with attachToParent
    // true the parent must not be null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_enter_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnterPinBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view: if alertView and
    // confirmedPin are found but pinView is not, the message names pinView and the later views are
    // never searched.
    missingId: {
      id = R.id.alertView;
      ImageView alertView = ViewBindings.findChildViewById(rootView, id);
      if (alertView == null) {
        break missingId;
      }

      id = R.id.confirmedPin;
      ImageView confirmedPin = ViewBindings.findChildViewById(rootView, id);
      if (confirmedPin == null) {
        break missingId;
      }

      id = R.id.pinView;
      CirclePinField pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      id = R.id.savePinButton;
      RoundThemeButton savePinButton = ViewBindings.findChildViewById(rootView, id);
      if (savePinButton == null) {
        break missingId;
      }

      id = R.id.savePinLayout;
      LinearLayout savePinLayout = ViewBindings.findChildViewById(rootView, id);
      if (savePinLayout == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ActivityEnterPinBinding((RelativeLayout) rootView, alertView, confirmedPin,
          pinView, savePinButton, savePinLayout, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
