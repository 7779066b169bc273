package com.privotra.primelane;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.privotra.primelane";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String google_place_app_id = "YOUR_GOOGLE_PLACES_API_KEY";
    public static final int VERSION_CODE = 143;
    public static final String VERSION_NAME = "4.6";
}
