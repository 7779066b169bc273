/*
 * Shows the details of one Wexer class, which arrives as a serialized fragment argument. It fills
 * the labels and the equipment and focus-area lists, and puts a favourite toggle in the action
 * bar. Each onStart runs setupActionBar, loadUI and loadData in that order. On first load,
 * loadData fetches the favourites list, then the class's video URL, then builds an ExoPlayer;
 * onStop releases the player. Later starts reuse the cached URL and restore the position left in
 * FullscreenVideoViewActivity's static fields. Play clicks stamp startSession, and a back press
 * reports the session times and watched seconds before running the caller's callback.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.privotra.activeworld_dev.FullscreenVideoViewActivity
import com.privotra.activeworld_dev.WexerHomeActivity
import com.privotra.activeworld_dev.api.WexerAPI
import com.privotra.activeworld_dev.models.WexerClass
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.PlayButtonClickListener
import com.privotra.activeworld_dev.utils.FragmentOnBackPressedListener
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.getPlayPauseButton
import com.privotra.activeworld_dev.utils.preparePlayer
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import java.util.Date

class WexerClassDetailsFragment: Fragment(), FragmentOnBackPressedListener {

    /**
     * Read from EXTRA_TAB_ID and passed to the activity's isBackButtonShown to decide whether the
     * back button is visible.
     */
    var tabId: Int = 0
    var homeActivity: WexerHomeActivity? = null
    var wexerClass: WexerClass? = null
    var title: String = ""
    var isFavourite: Boolean = false
    var videoUrl: String = ""
    var playerListener: Player.Listener? = null
    /**
     * Stamped in ISO 8601 on every play/pause click; while it stays empty, fragmentOnBackPressed
     * skips reporting and just runs its callback.
     */
    var startSession: String = ""
    var endSession: String = ""
    /**
     * Built in loadData and released and nulled in onStop, so a new player is created on every
     * start.
     */
    var videoPlayer: ExoPlayer? = null
    var favouriteButton: ImageButton? = null
    companion object {
        /**
         * onCreate reads these keys; without an EXTRA_CLASS value wexerClass stays null, and
         * setupActionBar, loadUI and loadData all return early.
         */
        val EXTRA_TAB_ID = "EXTRA_TAB_ID"
        val EXTRA_TOP_TITLE = "EXTRA_TOP_TITLE"
        val EXTRA_CLASS = "EXTRA_CLASS"
        @JvmStatic
        fun newInstance(title: String): WexerClassDetailsFragment {
            val fragment = WexerClassDetailsFragment()
            val args = Bundle()
            args.putString(EXTRA_TOP_TITLE, title)
            fragment.arguments = args
            return fragment
        }

        /**
         * Reads the context and videoPlayer properties of its PlayButtonClickListener parent and
         * forwards the click to the fragment only when both are non-null.
         */
        class WexerPlayButtonClickListener(var fragment: WexerClassDetailsFragment) : PlayButtonClickListener() {
            override fun onClick(view: View) {
                if (context != null && videoPlayer != null) {
                    fragment.onPlayButtonClicked(context!!, videoPlayer!!)
                }
            }
        }
    }

    /**
     * Title fallback: an empty or absent EXTRA_TOP_TITLE becomes the class category, or "Class
     * Details" if the category is null; a non-empty passed title always wins.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            tabId = args.getInt(EXTRA_TAB_ID, 0)
            title = args.getString(EXTRA_TOP_TITLE, "")
            args.getSerializable(EXTRA_CLASS)?.let { value ->
                if (value is WexerClass) {
                    wexerClass = value
                    if (title.isEmpty()) {
                        title = value.category ?: "Class Details"
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wexer_class_details_view, container, false)
    }

    /**
     * homeActivity must be assigned first because each of the three loaders returns early when it
     * is null; the view exists here since onStart follows onCreateView.
     */
    override fun onStart() {
        super.onStart()
        homeActivity = activity as? WexerHomeActivity
        setupActionBar()
        loadUI()
        loadData()
    }

    /**
     * Releasing here frees the decoder while hidden; the next onStart sees a non-empty videoUrl
     * and builds a fresh player.
     */
    override fun onStop() {
        super.onStop()
        videoPlayer?.release()
        videoPlayer = null
    }

    fun setupActionBar() {
        val homeActivity = homeActivity ?: return
        wexerClass ?: return
        ActionBarUtils.setupActionBarCustomView(homeActivity, requireView().findViewById(R.id.actionBarView),
                                        title)
        requireView().findViewById<View>(R.id.actionBarView).background = null
        requireView().findViewById<View>(R.id.actionBarView).findViewById<LinearLayout>(R.id.imageLogoLayout).visibility = View.INVISIBLE
        // Visibility of the back button is decided per tab by the activity.
        requireView().findViewById<View>(R.id.actionBarView).findViewById<RelativeLayout>(R.id.backBtnLayout).visibility = if (homeActivity!!.isBackButtonShown(tabId)) View.VISIBLE else View.INVISIBLE
        favouriteButton = requireView().findViewById<View>(R.id.actionBarView).findViewById<ImageButton>(R.id.btn_right_image_1)
        favouriteButton?.let {
            it.visibility = View.VISIBLE
            // Applies the current isFavourite state, which is still false until loadData's
            // favourites request returns.
            invalidateFavouriteButton()
            it.setOnClickListener { onFavouriteButtonClicked() }
        }
    }

    fun loadUI() {
        val homeActivity = homeActivity ?: return
        val wexerClass = wexerClass ?: return
        requireView().findViewById<TextView>(R.id.nameLabel).text = wexerClass!!.name
        // Shows whole minutes followed by the level, so 1800 seconds at level "Beginner" reads "30
        // min - Beginner".
        requireView().findViewById<TextView>(R.id.durationLevelLabel).text = "${wexerClass!!.durationSecond!! / 60} min - ${wexerClass!!.level}"
        requireView().findViewById<TextView>(R.id.intensityLabel).text = wexerClass!!.intensity.toString()
        requireView().findViewById<TextView>(R.id.skillLabel).text = wexerClass!!.skill.toString()
        requireView().findViewById<TextView>(R.id.providerLabel).text = wexerClass!!.providerName.toString()
        requireView().findViewById<TextView>(R.id.languageLabel).text = wexerClass!!.language.toString()
        // Each equipment string is bound to the titleLabel TextView inside the shared list item
        // layout; the focus-area list below works the same way.
        requireView().findViewById<ListView>(R.id.equipmentListView).adapter = ArrayAdapter<String>(homeActivity!!, R.layout.wexer_class_details_list_item_view, R.id.titleLabel, wexerClass!!.equipments!!)
        requireView().findViewById<ListView>(R.id.focusAreaListView).adapter = ArrayAdapter<String>(homeActivity!!, R.layout.wexer_class_details_list_item_view, R.id.titleLabel, wexerClass!!.focusAreas!!)
    }

    fun loadData() {
        val homeActivity = homeActivity ?: return
        val wexerClass = wexerClass ?: return
        // An empty URL means the class details have not been fetched yet, so both network requests
        // run; otherwise the cached URL is reused.
        if (videoUrl.isEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(homeActivity!!, true)) return
            val progressDialog = DialogUtils.showProgressDialogSafely(homeActivity!!, "", "", true, true)
            // The favourites request runs first and the details request starts only after it
            // succeeds. One progress dialog spans both calls and is cancelled either on an error
            // branch or in the inner callback.
            WexerAPI.getWexerFavHistoryBasedOnFilters(homeActivity!!, WexerAPI.FOR_FAVOURITE) { favouriteData, theError, errMsg ->
                homeActivity.runOnUiThread {
                    if (errMsg.isNotEmpty()) {
                        progressDialog?.cancelSafely()
                        DialogUtils.makeAlertDialog(homeActivity!!, errMsg).showSafely(homeActivity!!)
                        return@runOnUiThread
                    }
                    if (theError != null) {
                        progressDialog?.cancelSafely()
                        DialogUtils.makeAlertDialog(homeActivity!!, R.string.alert_error_occurred).showSafely(homeActivity!!)
                        return@runOnUiThread
                    }
                    // The class counts as favourite when any returned entry's tagId equals the
                    // class tag.
                    val inHistory = favouriteData.filter{it.tagId == wexerClass.tag}.count() > 0
                    isFavourite = inHistory
                    invalidateFavouriteButton()
                    // A null tag is sent as "0".
                    WexerAPI.getWexerClassDetails(homeActivity!!, wexerClass.tag ?: "0") { videoUrl, theError, errMsg ->
                        homeActivity.runOnUiThread {
                            progressDialog?.cancelSafely()
                            if (errMsg.isNotEmpty()) {
                                DialogUtils.makeAlertDialog(homeActivity!!, errMsg).showSafely(homeActivity!!)
                                return@runOnUiThread
                            }
                            if (theError != null) {
                                DialogUtils.makeAlertDialog(homeActivity!!, R.string.alert_error_occurred).showSafely(homeActivity!!)
                                return@runOnUiThread
                            }
                            // The URL is cached even when the fragment has stopped, so the next
                            // start skips the fetch. A player built after onStop would not be
                            // released by it, which is why building waits for STARTED.
                            this.videoUrl = videoUrl
                            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@runOnUiThread
                            videoPlayer = ExoPlayer.Builder(homeActivity!!).build()
                            prepareVideoView()
                        }
                    }
                }
            }
        }
        else {
            // Restoring from fullscreen: a positive saved position with a non-null playing flag is
            // consumed once. The static fields are reset so a later start does not seek again.
            videoPlayer = ExoPlayer.Builder(homeActivity!!).build()
            val pos = FullscreenVideoViewActivity.resultPosition
            val togglePlayback = FullscreenVideoViewActivity.resultIsPlaying
            if (pos > 0 && togglePlayback != null) {
                val isPlaying = togglePlayback
                FullscreenVideoViewActivity.resultPosition = 0
                FullscreenVideoViewActivity.resultIsPlaying = null
                val listener = object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        if (state == Player.STATE_READY) {
                            videoPlayer?.seekTo(pos)
                            if (isPlaying) videoPlayer?.play()
                            // The listener removes itself after the first READY state, so later
                            // READY transitions, such as after rebuffering, do not jump back to
                            // the saved position.
                            videoPlayer?.removeListener(playerListener!!)
                        }
                    }
                }
                playerListener = listener
                videoPlayer?.addListener(listener)
            }
            prepareVideoView()
        }
    }

    /**
     * The in-view play/pause button gets a listener carrying the activity and the current player.
     * A second, separate instance is handed to FullscreenVideoViewActivity, and the player is then
     * prepared with videoUrl in the PlayerView.
     */
    fun prepareVideoView() {
        WexerPlayButtonClickListener(this).let { listener ->
            listener.context = activity
            listener.videoPlayer = videoPlayer
            requireView().findViewById<PlayerView>(R.id.videoView).getPlayPauseButton()?.setOnClickListener(listener)
        }
        FullscreenVideoViewActivity.playerButtonClickListener = WexerPlayButtonClickListener(this)
        videoPlayer?.let {
            it.preparePlayer(requireView().findViewById(R.id.videoView), videoUrl)
        }
    }

    /**
     * Every early exit calls the callback directly; otherwise it runs after the playback request
     * replies. Reporting happens only when the player position is above zero and a play click has
     * set startSession.
     */
    override fun fragmentOnBackPressed(callback: (() -> Unit)?) {
        val callback = callback ?: {}
        val homeActivity = homeActivity ?: return callback()
        val wexerClass = wexerClass ?: return callback()
        val currentTime = videoPlayer?.currentPosition ?: 0L
        if (currentTime <= 0 || startSession.isEmpty()) {
            return callback()
        }
        endSession = DateUtils.iso8601Formatter.format(Date())
        // Position is in milliseconds, so 95400 ms becomes 95 seconds watched.
        val diffTime = currentTime / 1000L
        if (!NetworkUtils.isNetworkAvailable(homeActivity, true)) return callback()
        // fire and forget - save class info
        WexerAPI.saveWexerClassInfo(homeActivity, wexerClass!!.tag ?: "0", false, true, startSession, endSession, diffTime.toString(), "") { _, _, _ -> }
        val progressDialog = DialogUtils.showProgressDialogSafely(homeActivity, "", "", true, true)
        // The dialog blocks the screen until the playback report returns, and then navigation
        // proceeds through the callback.
        WexerAPI.playback(homeActivity, wexerClass.tag ?: "0", startSession, endSession, diffTime.toInt()) { _, _, _ ->
            homeActivity.runOnUiThread {
                progressDialog?.cancelSafely()
                callback()
            }
        }
    }

    /**
     * Toggles playback and restamps startSession on every click, including pause, then sends a
     * history record without waiting for its result.
     */
    fun onPlayButtonClicked(context: Context, videoPlayer: ExoPlayer) {
        val wexerClass = wexerClass ?: return
        if (videoPlayer.isPlaying) {
            videoPlayer?.pause()
        }
        else {
            videoPlayer?.play()
        }
        val currentTime = videoPlayer?.currentPosition ?: 0
        startSession = DateUtils.iso8601Formatter.format(Date())
        val diffTime = (currentTime / 1000L).toInt()
        if (!NetworkUtils.isNetworkAvailable(context, true)) return
        // fire and forget - save class info
        WexerAPI.saveWexerClassInfo(context, wexerClass.tag ?: "0", false, true, "", "", "", WexerAPI.FOR_HISTORY) { _, _, _ -> }
    }

    fun onFavouriteButtonClicked() {
        val homeActivity = homeActivity ?: return
        val wexerClass = wexerClass ?: return
        if (!NetworkUtils.isNetworkAvailable(homeActivity, true)) return
        val progressDialog = DialogUtils.showProgressDialogSafely(homeActivity, "", "", true, true)
        // Sends the negated flag. The local isFavourite flips only after a reply with no error
        // message and no error, so a failed request leaves the icon as it was.
        WexerAPI.saveWexerClassInfo(homeActivity, wexerClass.tag ?: "0", !isFavourite, false, "", "", "", WexerAPI.FOR_FAVOURITE) { theResult, theError, errMsg ->
            homeActivity.runOnUiThread {
                progressDialog?.cancelSafely()
                if (errMsg.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(homeActivity!!, errMsg).showSafely(homeActivity!!)
                    return@runOnUiThread
                }
                if (theError != null) {
                    DialogUtils.makeAlertDialog(homeActivity!!, R.string.alert_error_occurred).showSafely(homeActivity!!)
                    return@runOnUiThread
                }
                isFavourite = !isFavourite
                invalidateFavouriteButton()
            }
        }
    }

    fun invalidateFavouriteButton() {
        // Red icon when favourite, white otherwise.
        favouriteButton?.setImageResource(if (isFavourite) R.drawable.favourite_button_icon_red else R.drawable.favourite_button_icon_white)
    }
}
