/*
 * Exposes the RelativeLayout root of R.layout.fragment_message_box and six children by type, among
 * them an EditText and a MessagesList from the chatkit library. The inflate overloads inflate the
 * layout, attach it to a parent only when asked, and end in bind. bind checks the children in a
 * fixed order and returns a binding only when all six exist; the first missing one makes it throw
 * a NullPointerException carrying that id's resource name.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stfalcon.chatkit.messages.MessagesList;
import com.privotra.primelane.R;

public final class FragmentMessageBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View borderLine;

  @NonNull
  public final EditText edtInput;

  @NonNull
  public final LinearLayout llBottomInputView;

  /**
   * llSendMessageDisable and llSendMessageEnable are separate LinearLayouts, each required and
   * looked up independently in bind.
   */
  @NonNull
  public final LinearLayout llSendMessageDisable;

  @NonNull
  public final LinearLayout llSendMessageEnable;

  /**
   * Must be a chatkit MessagesList in the layout, or the assignment cast in bind throws
   * ClassCastException.
   */
  @NonNull
  public final MessagesList messagesList;

  /**
   * Private, so bind is the only caller, and it passes only views that passed their null checks.
   */
  private FragmentMessageBoxBinding(@NonNull RelativeLayout rootView, @NonNull View borderLine,
      @NonNull EditText edtInput, @NonNull LinearLayout llBottomInputView,
      @NonNull LinearLayout llSendMessageDisable, @NonNull LinearLayout llSendMessageEnable,
      @NonNull MessagesList messagesList) {
    this.rootView = rootView;
    this.borderLine = borderLine;
    this.edtInput = edtInput;
    this.llBottomInputView = llBottomInputView;
    this.llSendMessageDisable = llSendMessageDisable;
    this.llSendMessageEnable = llSendMessageEnable;
    this.messagesList = messagesList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attachment is forced to false so the inflater
    // returns the new root that bind expects.
    View root = inflater.inflate(R.layout.fragment_message_box, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true and needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageBoxBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.borderLine;
      // findChildViewById searches the root's descendants, not the root, and casts its result to
      // the declared type.
      View borderLine = ViewBindings.findChildViewById(rootView, id);
      if (borderLine == null) {
        break missingId;
      }

      id = R.id.edtInput;
      EditText edtInput = ViewBindings.findChildViewById(rootView, id);
      if (edtInput == null) {
        break missingId;
      }

      id = R.id.llBottomInputView;
      LinearLayout llBottomInputView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomInputView == null) {
        break missingId;
      }

      id = R.id.llSendMessageDisable;
      LinearLayout llSendMessageDisable = ViewBindings.findChildViewById(rootView, id);
      if (llSendMessageDisable == null) {
        break missingId;
      }

      id = R.id.llSendMessageEnable;
      LinearLayout llSendMessageEnable = ViewBindings.findChildViewById(rootView, id);
      if (llSendMessageEnable == null) {
        break missingId;
      }

      id = R.id.messagesList;
      MessagesList messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      return new FragmentMessageBoxBinding((RelativeLayout) rootView, borderLine, edtInput,
          llBottomInputView, llSendMessageDisable, llSendMessageEnable, messagesList);
    }
    // If borderLine, edtInput and llBottomInputView are found but llSendMessageDisable is missing,
    // id holds R.id.llSendMessageDisable at the break, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
