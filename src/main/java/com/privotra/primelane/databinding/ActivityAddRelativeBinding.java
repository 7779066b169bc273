/*
 * Wraps the root LinearLayout of the activity_add_relative layout and exposes no child views, so
 * bind does no id lookups and only checks and casts the root it is given.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privotra.primelane.R;

public final class ActivityAddRelativeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityAddRelativeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddRelativeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false returns this layout's root instead of parent; addView then
     * attaches it, so a true attachToParent requires a non-null parent.
     */
    @NonNull
    public static ActivityAddRelativeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_add_relative, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddRelativeBinding bind(@NonNull View rootView) {
        // Rejecting a null root here gives a NullPointerException with the message rootView rather
        // than a failure inside the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityAddRelativeBinding((LinearLayout) rootView);
    }
}
