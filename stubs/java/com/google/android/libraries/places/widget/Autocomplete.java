// Stand-in for Google Places SDK (com.google.android.libraries.places): builds the intent of the place search screen and reads the picked place from its result. Places is not reached here: the screen (AutocompleteActivity) returns no place.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_MODE = "places_mode";
    static final String EXTRA_FIELDS = "places_fields";
    static final String EXTRA_COUNTRY = "places_country";
    /** Result extras holding the picked place's coordinates (doubles). */
    public static final String EXTRA_PLACE_LATITUDE = "places_latitude";
    public static final String EXTRA_PLACE_LONGITUDE = "places_longitude";

    private Autocomplete() {
    }

    /** The place in a result intent; without coordinates its LatLng is null. */
    public static Place getPlaceFromIntent(Intent intent) {
        if (!intent.hasExtra(EXTRA_PLACE_LATITUDE) || !intent.hasExtra(EXTRA_PLACE_LONGITUDE)) return new Place(null);
        return new Place(new Place.LatLng(intent.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0d),
                intent.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0d)));
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mMode;
        private final List<Place.Field> mFields;
        private String mCountry;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            mMode = mode;
            mFields = fields;
        }

        public IntentBuilder setCountry(String country) {
            mCountry = country;
            return this;
        }

        public Intent build(Context context) {
            ArrayList<String> fields = new ArrayList<>();
            for (Place.Field field : mFields) fields.add(field.name());
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_MODE, mMode.name())
                    .putStringArrayListExtra(EXTRA_FIELDS, fields)
                    .putExtra(EXTRA_COUNTRY, mCountry);
        }
    }
}
