// Stand-in for Code Scanner (com.budiyev.android.codescanner): SINGLE stops after one result, CONTINUOUS keeps decoding, PREVIEW only shows the camera.
package com.budiyev.android.codescanner;

public enum ScanMode {
    SINGLE,
    CONTINUOUS,
    PREVIEW
}
