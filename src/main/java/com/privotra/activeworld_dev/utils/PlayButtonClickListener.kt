package com.privotra.activeworld_dev.utils

import android.content.Context
import android.view.View
import androidx.media3.exoplayer.ExoPlayer

/**
 * Abstract click listener with no onClick of its own. It carries a nullable ExoPlayer and Context
 * for subclasses to set and use.
 */
abstract class PlayButtonClickListener() : View.OnClickListener {

    public var videoPlayer: ExoPlayer? = null

    public var context: Context? = null
}
