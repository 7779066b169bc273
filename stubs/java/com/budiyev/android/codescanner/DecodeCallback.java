// Stand-in for Code Scanner (com.budiyev.android.codescanner): receives a decoded barcode.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
