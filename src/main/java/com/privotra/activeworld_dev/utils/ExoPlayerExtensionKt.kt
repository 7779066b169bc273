/*
 * Extension helpers for Media3 players and PlayerViews. preparePlayer loads a URL, attaches the
 * player to a PlayerView and wires its fullscreen button. It finds that button through the view's
 * PlayerControlView, and a click opens FullscreenVideoViewActivity with the URL, position and play
 * state. setSource instead builds an HLS or progressive media source itself before preparing.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R

import com.privotra.activeworld_dev.FullscreenVideoViewActivity

/**
 * Checks only the direct children, so a control view nested deeper is not found and the result is
 * null.
 */
fun PlayerView.getPlayerControlView(): PlayerControlView? {
    val childCount = childCount
    for (i in 0 until childCount) {
        val view = getChildAt(i)
        if (view is PlayerControlView) {
            return view
        }
    }
    return null
}

fun PlayerView.getFullscreenButton(): ImageButton? {
    return getPlayerControlView()?.findViewById<ImageButton>(R.id.exo_fullscreen)
}

fun PlayerView.getPlayPauseButton(): ImageButton? {
    // Searches the whole PlayerView tree, unlike getFullscreenButton, which looks only inside the
    // control view that is a direct child.
    return findViewById(R.id.exo_play)
}

fun ExoPlayer.preparePlayer(videoView: PlayerView, videoUrl: String) {
    val context = videoView.context
    // Without an AppCompatActivity context the function returns before setting the media item, so
    // the player stays unprepared and is not attached to the view.
    val activity = (context as? AppCompatActivity) ?: return

    val videoUri = Uri.parse(videoUrl)
    val mediaItem = MediaItem.fromUri(videoUri)
    this.setMediaItem(mediaItem)

    val fullscreenButton = videoView.getFullscreenButton()
    fullscreenButton?.visibility = View.VISIBLE
    fullscreenButton?.setImageDrawable(
            ContextCompat.getDrawable(activity, com.privotra.primelane.R.drawable.ic_fullscreen_open))
    fullscreenButton?.setOnClickListener {
        val fullscreenIntent = Intent(activity, FullscreenVideoViewActivity::class.java).apply {
            putExtra(FullscreenVideoViewActivity.EXTRA_VIDEO_URL, videoUrl)
            // Position and playing state are read when the button is clicked, not when
            // preparePlayer runs.
            putExtra(FullscreenVideoViewActivity.EXTRA_CURRENT_POSITION, this@preparePlayer.currentPosition)
            putExtra(FullscreenVideoViewActivity.EXTRA_IS_PLAYING, this@preparePlayer.isPlaying)
        }
        activity.startActivity(fullscreenIntent)
    }

    videoView.player = this
    this.prepare()
}

fun ExoPlayer.setSource(context: Context, url: String) {
    val videoUri = Uri.parse(url)
    val mediaItem = MediaItem.fromUri(videoUri)
    // Util.getUserAgent builds the user-agent string for requests from the literal name "app".
    val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "app"))

    val mediaSource: MediaSource = when {
        // Matches the end of the URI path, so a query after ".m3u8" does not change the
        // branch.
        (videoUri.path ?: url).let { it.endsWith("m3u8") || it.endsWith("m3u") } -> {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        }

        else -> {
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        }
    }

    // Prepares the player with this source directly instead of through setMediaItem, so the HLS or
    // progressive choice above decides how the stream is loaded.
    this.prepare(mediaSource)
}
