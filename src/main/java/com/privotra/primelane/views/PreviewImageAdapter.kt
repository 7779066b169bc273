/*
 * Pages through class attachments one item at a time. Items with a "mov" or "mp4" type show a
 * cached thumbnail with a play icon, and other types load their path through Picasso. The adapter
 * is also every page's pull-back callback. A pull turns off horizontal paging and fades the
 * activity's root layout, a cancelled pull turns paging back on, and a completed pull finishes the
 * activity with a fade. The list is copied at construction, so later changes to the caller's list
 * are not seen.
 */
package com.privotra.primelane.views

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.primelane.PreviewImageActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.utils.ClassGalleryHelper
import com.privotra.primelane.utils.clearCache
import ooo.oxo.library.widget.PullBackLayout

class PreviewImageAdapter(activity: PreviewImageActivity, classAttachments: ArrayList<ClassAttachment>) : RecyclerView.Adapter<PreviewImageItemViewHolder>(), PullBackLayout.Callback {

    var activity: PreviewImageActivity
    val classAttachments = ArrayList<ClassAttachment>()

    init {
        this.activity = activity
        this.classAttachments.addAll(classAttachments)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewImageItemViewHolder {
        // viewType is the layout id returned by getItemViewType, so every page inflates
        // preview_image_item_view.
        val view = LayoutInflater.from(activity).inflate(viewType, parent, false)
        return PreviewImageItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: PreviewImageItemViewHolder, position: Int) {
        val classAttachment = classAttachments.get(position)

        holder.pullBackLayout.setCallback(this)

        // Items with an empty path are left as they are.
        if (classAttachment.path.isNotEmpty()) {
            holder.progressView.visibility = View.VISIBLE

            // Types are matched exactly against "mov" and "mp4"; any other value is treated as an
            // image.
            if (classAttachment.mimeType == "mov" || classAttachment.mimeType == "mp4") {
                holder.imageView.setOnClickListener {
                    val uri = Uri.parse(classAttachment.path)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(uri, "video/*")
                    activity.startActivity(intent)
                }

                // Thumbnail bytes come from ClassGalleryHelper's byteArrayMap, keyed by path.
                // Without an entry the image is cleared, so a reused holder does not keep an
                // earlier picture.
                if (ClassGalleryHelper.getInstance().byteArrayMap.containsKey(classAttachment.path)) {
                    val byteArray = ClassGalleryHelper.getInstance().byteArrayMap[classAttachment.path] as ByteArray
                    holder.imageView.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size))
                } else {
                    holder.imageView.setImageDrawable(null)
                }

                holder.playIcon.visibility = View.VISIBLE
                // Nothing loads over the network here, so progress is hidden at once.
                holder.progressView.visibility = View.GONE
            } else {
                holder.playIcon.visibility = View.GONE
                // The listener is cleared so that a holder reused from a video no longer opens a
                // player.
                holder.imageView.setOnClickListener(null)
                val creator = Picasso.get().load(classAttachment.path)
                // Progress is hidden on both success and failure; on failure blank_avatar shows.
                creator.clearCache().error(R.drawable.blank_avatar).into(holder.imageView,  object : Callback {
                    override fun onSuccess() {
                        holder.progressView.visibility = View.GONE
                    }

                    override fun onError(e: Exception?) {
                        holder.progressView.visibility = View.GONE
                    }
                })
            }
        }
    }

    override fun getItemCount(): Int {
        return classAttachments.size
    }

    override fun onPullStart() {
        // The cast throws unless the list uses PreviewImageActivity.HorizontalLinearLayoutManager.
        val layoutManager = activity.findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        (layoutManager as PreviewImageActivity.HorizontalLinearLayoutManager).scrollEnabled = false
    }

    override fun onPull(progress: Float) {
        // Progress above 1 is ignored, so the alpha keeps its last value; a progress of 0.25 gives
        // an alpha of 0.75.
        if (progress <= 1.0f)
            activity.findViewById<RelativeLayout>(R.id.rootLayout).setAlpha(1.0f - progress)
    }

    override fun onPullCancel() {
        val layoutManager = activity.findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        (layoutManager as PreviewImageActivity.HorizontalLinearLayoutManager).scrollEnabled = true
    }

    override fun onPullComplete() {
        activity.supportFinishAfterTransition()
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Ids are positions, so they change whenever the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return R.layout.preview_image_item_view
    }
}
