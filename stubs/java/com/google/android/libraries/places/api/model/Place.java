// Stand-in for Google Places SDK (com.google.android.libraries.places): a picked place (only its coordinates are read).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    /** Place data a caller can ask the autocomplete for. */
    public enum Field {
        ADDRESS_COMPONENTS,
        LAT_LNG
    }

    private final LatLng mLatLng;

    public Place(LatLng latLng) {
        mLatLng = latLng;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
