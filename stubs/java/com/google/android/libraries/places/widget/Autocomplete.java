// Stand-in for Google Places SDK (com.google.android.libraries.places): builds the intent of the place search screen and gives the place of its result. Places is not reached here: the screen (AutocompleteActivity) returns no place.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    private Autocomplete() {
    }

    /** The place in a result intent: none is picked here, so it has no coordinates (its LatLng is null). */
    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(null);
    }

    public static class IntentBuilder {
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setCountry(String country) {
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
