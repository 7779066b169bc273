/*
 * Connects the activity_billing_details layout to code: bind finds five required children, an
 * image, two text views, a linear layout and a scroll view, beneath a RelativeLayout root and
 * stores them in public final fields, throwing a NullPointerException with the resource name of
 * the first one absent. inflate only creates the tree and delegates to bind, so both entry points
 * apply the same checks.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.primelane.R;

public final class ActivityBillingDetailsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView placeholderImage;
    @NonNull
    public final TextView placeholderLabel;
    @NonNull
    public final LinearLayout placeholderLayout;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView textHolderLabel;

    /**
     * Private; only bind calls it, once every argument has been found.
     */
    private ActivityBillingDetailsBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView placeholderImage,
            @NonNull TextView placeholderLabel,
            @NonNull LinearLayout placeholderLayout, @NonNull ScrollView scrollView,
            @NonNull TextView textHolderLabel) {
        this.rootView = rootView;
        this.placeholderImage = placeholderImage;
        this.placeholderLabel = placeholderLabel;
        this.placeholderLayout = placeholderLayout;
        this.scrollView = scrollView;
        this.textHolderLabel = textHolderLabel;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBillingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The false passed to the inflater makes it return the inflated root rather than parent, which
     * is what bind expects to cast; parent is attached to afterwards, so attachToParent true needs
     * a non-null parent.
     */
    @NonNull
    public static ActivityBillingDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_billing_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBillingDetailsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        // Checks follow the field order, placeholderImage first and textHolderLabel last; if
        // placeholderLabel and scrollView are both absent, the break happens at placeholderLabel
        // and scrollView is never searched.
        missingId: {
            id = R.id.placeholderImage;
            ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
            if (placeholderImage == null) {
                break missingId;
            }

            id = R.id.placeholderLabel;
            TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
            if (placeholderLabel == null) {
                break missingId;
            }

            id = R.id.placeholderLayout;
            LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
            if (placeholderLayout == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.textHolderLabel;
            TextView textHolderLabel = ViewBindings.findChildViewById(rootView, id);
            if (textHolderLabel == null) {
                break missingId;
            }

            // A layout root that is not a RelativeLayout makes this cast throw ClassCastException
            // instead of the NullPointerException used for missing children.
            return new ActivityBillingDetailsBinding((RelativeLayout) rootView, placeholderImage,
                    placeholderLabel, placeholderLayout, scrollView, textHolderLabel);
        }
        // The id left by the failed step is turned into its full resource name here, so the
        // message identifies the view by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
