/*
 * Shows class attachments as a horizontal, page-by-page gallery, starting at the index passed in
 * the intent. currentIndex is state shared between the activity and ScrollListener. onResume jumps
 * to it, and the listener moves it after each drag. The listener turns free scrolling into paging:
 * it measures how far a drag moved, decides whether to change page or spring back, resets zoom on
 * the page being left, and smooth-scrolls to the chosen position.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.adapters.PreviewImageAdapter
import com.privotra.activeworld_dev.adapters.PreviewImageItemViewHolder
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

import kotlin.math.abs

class PreviewImageActivity : AppCompatActivity() {
    companion object {
        val TAG = "PreviewImageActivity"
        val EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH"
        val EXTRA_SELECTED_INDEX = "EXTRA_SELECTED_INDEX"
        val EXTRA_CLASS_ATTACHMENTS = "EXTRA_CLASS_ATTACHMENTS"
        val EXTRA_MIME_TYPE = "mimeType"
        val CURENT_INDEX = "current_index"
        val CONFIGURATION_CHANGED = "configuration_change"
    }

    lateinit var adapter: PreviewImageAdapter
    val classAttachments = ArrayList<ClassAttachment>()

    /**
     * When scrollEnabled is false, the list refuses horizontal scrolling, so drags have no effect.
     */
    class HorizontalLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
        var scrollEnabled = true

        override fun canScrollHorizontally(): Boolean {
            return scrollEnabled
        }
    }

    var currentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_preview)
        ViewUtils.applyEdgeToEdgeInsets(this)

        supportActionBar?.hide()

        currentIndex = intent.getIntExtra(EXTRA_SELECTED_INDEX, 0)

        // The attachments extra is required: if it is missing, the cast fails and onCreate throws.
        classAttachments.addAll(intent.getSerializableExtra(EXTRA_CLASS_ATTACHMENTS) as ArrayList<ClassAttachment>)
        adapter = PreviewImageAdapter(this, classAttachments)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            HorizontalLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(ScrollListener(this))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the screen shows the page last settled on.
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(currentIndex)
    }

    // Snaps to the neighbouring page once a drag exceeds a fifth of the screen width
    class ScrollListener(var activity: PreviewImageActivity) : RecyclerView.OnScrollListener() {
        var isDragging = false
        var totalDistance = 0
        /**
         * The screen width is read once, when the listener is built.
         */
        var screenWidth = activity.windowManager.defaultDisplay.width

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // A positive dx means the content moved toward later items.
            if (isDragging) totalDistance += dx
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            var currentIndex: Int = activity.currentIndex
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isDragging = true
            } else if (isDragging) {
                isDragging = false
                // Example: with a screen width of 1080 the threshold is 216. A drag of 300 moves
                // to the last visible item, a drag of -300 to the first visible item, and a drag
                // of 100 keeps the current index.
                if (abs(totalDistance) >= (screenWidth / 5)) {
                    Log.e(TAG, "totalDistance = $totalDistance")
                    currentIndex = if (totalDistance > 0) (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    else (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (currentIndex != activity.currentIndex) {
                        (recyclerView.findViewHolderForAdapterPosition(activity.currentIndex) as PreviewImageItemViewHolder?)?.imageView?.setScale(1f)
                    }
                }
                // This runs even below the threshold, which makes a short drag snap back to the
                // current page.
                recyclerView.smoothScrollToPosition(currentIndex)
                activity.currentIndex = currentIndex
                // The total is cleared so that the next drag is measured from zero.
                totalDistance = 0
            }
        }
    }
}
