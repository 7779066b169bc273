/*
 * Ties the views of the activity_activity_details layout to typed fields: inflate builds the view
 * tree, then bind looks up each required child by id and either returns a binding holding them or
 * throws, naming the first one it could not find. The binding keeps these view references and
 * holds no other state.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityActivityDetailsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView description;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final VideoView videoView;

    /**
     * Private, so instances come only from bind, after every child reference has been checked as
     * non-null.
     */
    private ActivityActivityDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView description, @NonNull TextView titleView,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.description = description;
        this.titleView = titleView;
        this.videoView = videoView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityActivityDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater keeps root as the layout's own top view rather than the
     * parent, which bind needs for its cast; the view is attached by hand afterward. When
     * attachToParent is true, parent must be non-null because addView is called on it.
     */
    @NonNull
    public static ActivityActivityDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_activity_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityActivityDetailsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        // Lookups run in a fixed order, so when both title_view and video_view are absent, id
        // still holds R.id.title_view and only that name is reported.
        missingId: {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.video_view;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a LinearLayout.
            return new ActivityActivityDetailsBinding((LinearLayout) rootView, description,
                    titleView, videoView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
