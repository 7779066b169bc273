/*
 * Plays one video full-screen in its own ExoPlayer, resuming from the position and play state
 * passed as intent extras. Results go back to the caller through companion fields instead. The
 * caller sets the hooks and the shared play button listener before launching. The close button
 * writes resultPosition and resultIsPlaying before finishing, and onDestroy calls
 * onFullscreenDidExit. The player gets its item and listener and is attached to the view before
 * prepare, so the ready listener is in place before the first state change.
 */
package com.privotra.activeworld_dev

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.privotra.activeworld_dev.utils.PlayButtonClickListener
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.getFullscreenButton
import com.privotra.activeworld_dev.utils.getPlayPauseButton
import com.privotra.primelane.R

class FullscreenVideoViewActivity : AppCompatActivity() {
    var videoPlayer: ExoPlayer? = null
    var videoUrl: String = ""
    var currentPosition: Long = 0L
    var isPreparing: Boolean = false

    /**
     * Companion fields are static, so they outlive this activity and are shared by every instance;
     * resultIsPlaying stays null when no player existed at close.
     */
    companion object {
        val EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL"
        val EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION"
        val EXTRA_IS_PLAYING = "EXTRA_IS_PLAYING"

        var onFullscreenDidEnter: ((view: PlayerView) -> Unit)? = null
        var onFullscreenDidExit: ((view: PlayerView) -> Unit)? = null
        var playerButtonClickListener: PlayButtonClickListener? = null

        var resultIsPlaying: Boolean? = null
        var resultPosition: Long = 0L
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen_video_view)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // Set before prepare. The listener clears it on the first ready state, so the seek to
        // currentPosition happens once and not again when that seek or later buffering brings the
        // player back to ready.
        isPreparing = true
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL) ?: ""
        currentPosition = intent.getLongExtra(EXTRA_CURRENT_POSITION, 0L)
        val isPlaying = intent.getBooleanExtra(EXTRA_IS_PLAYING, false)

        val videoUri = Uri.parse(videoUrl)
        val mediaItem = MediaItem.fromUri(videoUri)
        videoPlayer = ExoPlayer.Builder(this)
            .build()

        videoPlayer?.setMediaItem(mediaItem)
        videoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Restore the passed-in position and playback state once the player is first ready
                if (playbackState == Player.STATE_READY) {
                    if (isPreparing) {
                        isPreparing = false
                        videoPlayer?.seekTo(currentPosition)
                        if (isPlaying) videoPlayer?.play()
                    }
                }
            }
        })

        val playerView = findViewById<PlayerView>(R.id.videoView)
        playerView.getFullscreenButton()?.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.ic_fullscreen_close)
            setOnClickListener {
                // Only this button writes the results. They are read from the live player before
                // finish, since onDestroy later releases and nulls it.
                resultPosition = videoPlayer?.currentPosition ?: 0L
                resultIsPlaying = videoPlayer?.isPlaying

                finish()
            }
        }

        // Runs after the player is built, so the shared listener gets this activity and this
        // player and the play-pause button acts on the fullscreen player.
        playerButtonClickListener?.let {
            it.context = this
            playerButtonClickListener?.videoPlayer = videoPlayer
            playerView.getPlayPauseButton()?.setOnClickListener(playerButtonClickListener)
        }

        playerView.player = videoPlayer
        videoPlayer?.prepare()
    }

    override fun onDestroy() {
        // Called before release so the caller gets the view while this player still exists; the
        // player is nulled so nothing uses it after release. The player is made only in onCreate,
        // so it is kept until destroy: back from the background, the screen still has its video.
        onFullscreenDidExit?.invoke(findViewById<PlayerView>(R.id.videoView))
        videoPlayer?.release()
        videoPlayer = null
        super.onDestroy()
    }
}
