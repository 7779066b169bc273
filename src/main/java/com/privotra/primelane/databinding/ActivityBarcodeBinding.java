/*
 * Binds the activity_barcode layout: inflate creates the tree and bind resolves six required
 * children, an image view, three linear layouts, a RecyclerView and a LabelSpinner, into public
 * final fields under a RelativeLayout root. Lookup stops at the first child that is absent and
 * throws a NullPointerException naming it by resource name, so a returned binding always has every
 * field non-null. Fields are set once in the private constructor and never reassigned.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privotra.customviews.LabelSpinner;
import com.privotra.primelane.R;

public final class ActivityBarcodeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView barcodeImageView;
    @NonNull
    public final LinearLayout noBarcodePlaceholderLayout;
    @NonNull
    public final LinearLayout noStudentPlaceholderLayout;
    @NonNull
    public final LinearLayout pickerLayout;
    @NonNull
    public final RecyclerView studentListView;
    @NonNull
    public final LabelSpinner studentSpinner;

    /**
     * Reached only from bind, after all six lookups have returned non-null views.
     */
    private ActivityBarcodeBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView barcodeImageView,
            @NonNull LinearLayout noBarcodePlaceholderLayout,
            @NonNull LinearLayout noStudentPlaceholderLayout,
            @NonNull LinearLayout pickerLayout, @NonNull RecyclerView studentListView,
            @NonNull LabelSpinner studentSpinner) {
        this.rootView = rootView;
        this.barcodeImageView = barcodeImageView;
        this.noBarcodePlaceholderLayout = noBarcodePlaceholderLayout;
        this.noStudentPlaceholderLayout = noStudentPlaceholderLayout;
        this.pickerLayout = pickerLayout;
        this.studentListView = studentListView;
        this.studentSpinner = studentSpinner;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false makes the inflater return this layout's root instead of
     * parent while still using parent for layout parameters; the root is then added manually. A
     * true attachToParent with a null parent fails at addView.
     */
    @NonNull
    public static ActivityBarcodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_barcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBarcodeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        // findChildViewById searches the views under rootView and yields null when nothing
        // matches, which sends control past the block with id still set to the failed lookup.
        missingId: {
            id = R.id.barcodeImageView;
            ImageView barcodeImageView = ViewBindings.findChildViewById(rootView, id);
            if (barcodeImageView == null) {
                break missingId;
            }

            id = R.id.noBarcodePlaceholderLayout;
            LinearLayout noBarcodePlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
            if (noBarcodePlaceholderLayout == null) {
                break missingId;
            }

            id = R.id.noStudentPlaceholderLayout;
            LinearLayout noStudentPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
            if (noStudentPlaceholderLayout == null) {
                break missingId;
            }

            id = R.id.pickerLayout;
            LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
            if (pickerLayout == null) {
                break missingId;
            }

            id = R.id.studentListView;
            RecyclerView studentListView = ViewBindings.findChildViewById(rootView, id);
            if (studentListView == null) {
                break missingId;
            }

            // As the last lookup, a missing studentSpinner is reported only when the five views
            // before it were all found; for example, with pickerLayout and studentSpinner both
            // absent the message names pickerLayout.
            id = R.id.studentSpinner;
            LabelSpinner studentSpinner = ViewBindings.findChildViewById(rootView, id);
            if (studentSpinner == null) {
                break missingId;
            }

            return new ActivityBarcodeBinding((RelativeLayout) rootView, barcodeImageView,
                    noBarcodePlaceholderLayout, noStudentPlaceholderLayout, pickerLayout,
                    studentListView, studentSpinner);
        }
        // getResourceName turns the integer id back into a package:type/entry string for the
        // message, such as one ending in id/studentListView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
