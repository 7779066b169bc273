// Stand-in for Google Places SDK (com.google.android.libraries.places): the place search screen. Places is a Google service that is not reached here, so it closes at once with no place (RESULT_CANCELED).
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;

public class AutocompleteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
