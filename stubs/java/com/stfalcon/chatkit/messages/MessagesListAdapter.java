// Stand-in for ChatKit (com.stfalcon.chatkit): holds the chat messages (newest first) and shows each as a bubble with its time; the sender's own messages on the right, others' on the left with the author's name.
package com.stfalcon.chatkit.messages;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.MessageViewHolder> {
    private final String mSenderId;
    /**
     * Never called in this stub, so no avatars appear; ChatKit uses it to load the avatars of
     * incoming messages.
     */
    private final ImageLoader mImageLoader;
    private final List<MESSAGE> mItems = new ArrayList<>();
    private RecyclerView mRecyclerView;

    /** senderId: messages whose user has this id are shown as outgoing. */
    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        mSenderId = senderId;
        mImageLoader = imageLoader;
    }

    /** Adds a message as the newest one; scroll moves the list to it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        // No date header is added here; ChatKit inserts one before a message whose day differs
        // from the newest one's.
        mItems.add(0, message);
        notifyItemInserted(0);
        if (scroll && mRecyclerView != null) mRecyclerView.scrollToPosition(0);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView author = new TextView(parent.getContext());
        TextView text = new TextView(parent.getContext());
        TextView time = new TextView(parent.getContext());
        text.setPadding(pad, pad, pad, pad);
        author.setTextSize(12f);
        time.setTextSize(11f);
        row.addView(author, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MessageViewHolder(row, author, text, time);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MESSAGE message = mItems.get(position);
        boolean outgoing = message.getUser() != null && mSenderId != null && mSenderId.equals(message.getUser().getId());
        ((LinearLayout) holder.itemView).setGravity(outgoing ? Gravity.END : Gravity.START);
        holder.author.setVisibility(outgoing || message.getUser() == null ? android.view.View.GONE : android.view.View.VISIBLE);
        if (message.getUser() != null) holder.author.setText(message.getUser().getName());
        holder.text.setText(message.getText());
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(12 * holder.itemView.getResources().getDisplayMetrics().density);
        bubble.setColor(outgoing ? Color.rgb(90, 140, 220) : Color.rgb(235, 235, 235));
        holder.text.setBackground(bubble);
        holder.text.setTextColor(outgoing ? Color.WHITE : Color.BLACK);
        holder.time.setText(message.getCreatedAt() == null ? ""
                : DateFormat.getTimeFormat(holder.itemView.getContext()).format(message.getCreatedAt()));
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView author;
        final TextView text;
        final TextView time;

        MessageViewHolder(LinearLayout row, TextView author, TextView text, TextView time) {
            super(row);
            this.author = author;
            this.text = text;
            this.time = time;
        }
    }
}
