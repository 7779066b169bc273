// Stand-in for Code Scanner (com.budiyev.android.codescanner): receives a scanner (camera) error.
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Throwable error);
}
