// Stand-in for ChatKit (com.stfalcon.chatkit): the message input's listener types (the app uses its own input field).
package com.stfalcon.chatkit.messages;

public final class MessageInput {

    private MessageInput() {
    }

    /** Called with the typed text on send; return true when it was accepted (the input is then cleared). */
    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }
}
