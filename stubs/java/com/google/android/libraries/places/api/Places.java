// Stand-in for Google Places SDK (com.google.android.libraries.places): remembers that Places was set up. Places is a Google service that is not reached here.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static boolean sInitialized = false;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
