// Stand-in for Google Places SDK (com.google.android.libraries.places): a picked place (only its coordinates are read).
package com.google.android.libraries.places.api.model;

public class Place {

    /** Place data a caller can ask the autocomplete for. */
    public enum Field {
        ADDRESS_COMPONENTS,
        LAT_LNG
    }

    /** A point in degrees (the real SDK uses the Maps SDK's LatLng, which this build does not include). */
    public static final class LatLng {
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final LatLng mLatLng;

    public Place(LatLng latLng) {
        mLatLng = latLng;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
