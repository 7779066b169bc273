// Stand-in for Code Scanner (com.budiyev.android.codescanner): holds the scanner's settings and callbacks. Camera scanning is a device and is not available here: there is no preview, and a decoded result reaches the app only when something (a test) passes it to getDecodeCallback().
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CodeScanner {
    public static final int CAMERA_BACK = -1;
    public static final int CAMERA_FRONT = -2;
    public static final List<BarcodeFormat> ALL_FORMATS = Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    private final Context mContext;
    private final CodeScannerView mScannerView;
    private int mCamera = CAMERA_BACK;
    private List<BarcodeFormat> mFormats = ALL_FORMATS;
    private AutoFocusMode mAutoFocusMode = AutoFocusMode.SAFE;
    private ScanMode mScanMode = ScanMode.SINGLE;
    private boolean mAutoFocusEnabled = true;
    private boolean mFlashEnabled = false;
    private DecodeCallback mDecodeCallback;
    private ErrorCallback mErrorCallback;

    public CodeScanner(Context context, CodeScannerView view) {
        mContext = context;
        mScannerView = view;
    }

    public int getCamera() {
        return mCamera;
    }

    public void setCamera(int camera) {
        mCamera = camera;
    }

    public List<BarcodeFormat> getFormats() {
        return mFormats;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        mFormats = formats;
    }

    public AutoFocusMode getAutoFocusMode() {
        return mAutoFocusMode;
    }

    public void setAutoFocusMode(AutoFocusMode mode) {
        mAutoFocusMode = mode;
    }

    public ScanMode getScanMode() {
        return mScanMode;
    }

    public void setScanMode(ScanMode mode) {
        mScanMode = mode;
    }

    public boolean getAutoFocusEnabled() {
        return mAutoFocusEnabled;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        mAutoFocusEnabled = enabled;
    }

    public boolean isFlashEnabled() {
        return mFlashEnabled;
    }

    public void setFlashEnabled(boolean enabled) {
        mFlashEnabled = enabled;
    }

    public DecodeCallback getDecodeCallback() {
        return mDecodeCallback;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        mDecodeCallback = callback;
    }

    public ErrorCallback getErrorCallback() {
        return mErrorCallback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        mErrorCallback = callback;
    }

    /** Starts the camera preview: there is no camera here, so nothing starts. */
    public void startPreview() {
    }

    /** Releases the camera: there is none here. */
    public void releaseResources() {
    }
}
