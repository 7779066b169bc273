/*
 * Binds the fake_action_bar layout: two Button views and a title TextView under a RelativeLayout
 * root. Both inflate overloads end in bind, which finds the three children by their snake_case ids
 * and exposes them as camelCase fields. The root is exposed twice, through getRoot and through
 * topBar, both referring to the same view.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class FakeActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button printButton;

  @NonNull
  public final TextView titleView;

  /**
   * Always the same object as the root, because bind takes it from rootView rather than looking it
   * up.
   */
  @NonNull
  public final RelativeLayout topBar;

  private FakeActionBarBinding(@NonNull RelativeLayout rootView, @NonNull Button cancelButton,
      @NonNull Button printButton, @NonNull TextView titleView, @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.printButton = printButton;
    this.titleView = titleView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FakeActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Keeps attach set to false so bind receives the RelativeLayout root and not parent. A null
   * parent combined with attachToParent set to true makes addView throw NullPointerException.
   */
  @NonNull
  public static FakeActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fake_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the three child ids can be reported missing. The root cannot be, since it is the view
   * passed in.
   */
  @NonNull
  public static FakeActionBarBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.print_button;
      Button printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // No id is assigned for this step, and no null check is made. A root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout topBar = (RelativeLayout) rootView;

      return new FakeActionBarBinding((RelativeLayout) rootView, cancelButton, printButton,
          titleView, topBar);
    }
    // id always holds the last attempted lookup, which is one of the three child ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
