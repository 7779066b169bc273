// Stand-in for ChatKit (com.stfalcon.chatkit): loads an image from a URL into an ImageView.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
