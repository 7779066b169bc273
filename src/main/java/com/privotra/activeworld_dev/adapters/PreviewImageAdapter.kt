/*
 * Pages through class attachments full screen and lets the user drag a page away to close the
 * preview. Each page is inflated from the layout id that getItemViewType returns. Videos get a
 * cached thumbnail and a tap that opens a viewer, while images load through Picasso. The adapter
 * is the pull-back callback of every page: a drag switches off paging and fades the root layout,
 * and then either paging is restored or the activity finishes.
 */
package com.privotra.activeworld_dev.adapters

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
import com.privotra.activeworld_dev.PreviewImageActivity
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.utils.ClassGalleryHelper
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.primelane.R

import ooo.oxo.library.widget.PullBackLayout

class PreviewImageAdapter(
    activity: PreviewImageActivity,
    classAttachments: ArrayList<ClassAttachment>
) : RecyclerView.Adapter<PreviewImageItemViewHolder>(),
    PullBackLayout.Callback {

    var activity: PreviewImageActivity
    val classAttachments: ArrayList<ClassAttachment>

    init {
        this.activity = activity
        // A new list is made, so later changes to the caller's list do not change the pages shown.
        this.classAttachments = ArrayList(classAttachments)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewImageItemViewHolder {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(viewType, parent, false)
        return PreviewImageItemViewHolder(view)
    }


    override fun onBindViewHolder(holder: PreviewImageItemViewHolder, position: Int) {
        val classAttachment = classAttachments[position]
        // This is set before the empty-path check, so even a page with nothing to load can still
        // be pulled away.
        holder.pullBackLayout.setCallback(this)

        if (classAttachment.path.isEmpty()) return
        holder.progressView.visibility = View.VISIBLE
        // Only the literal values mov and mp4 count as video; any other mimeType takes the image
        // path.
        if (classAttachment.mimeType == "mov" || classAttachment.mimeType == "mp4") {
            holder.imageView.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(classAttachment.path), "video/*")
                this.activity!!.startActivity(intent)
            }
            // Thumbnails come from the gallery helper's byte-array map, keyed by attachment path.
            // With no entry, the holder's pending Picasso load is cancelled and the old image
            // cleared, so a recycled page does not keep another attachment's picture.
            if (ClassGalleryHelper.getInstance().byteArrayMap.containsKey(classAttachment.path)) {
                val byteArray = ClassGalleryHelper.getInstance().byteArrayMap[classAttachment.path]
                holder.imageView.setImageBitmap(
                    BitmapFactory.decodeByteArray(
                        byteArray,
                        0,
                        byteArray!!.size
                    )
                )
            } else {
                Picasso.get().cancelRequest(holder.imageView)
                holder.imageView.setImageDrawable(null)
            }
            holder.playIcon.visibility = View.VISIBLE
            holder.progressView.visibility = View.GONE

        } else {
            holder.playIcon.visibility = View.GONE
            holder.imageView.setOnClickListener(null)
            holder.imageView.isClickable = false
            clearCache(Picasso.get()
                .load(classAttachment.path)).error(R.drawable.blank_avatar)
                .into(holder.imageView, object : Callback {
                    override fun onSuccess() {
                        holder.progressView.visibility = View.GONE
                    }

                    override fun onError(e: Exception) {
                        holder.progressView.visibility = View.GONE
                    }
                })
        }
    }

    override fun getItemCount(): Int {
        return classAttachments.size
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {

        return R.layout.preview_image_item_view
    }

    /**
     * The cast requires the activity's recyclerView to use
     * PreviewImageActivity.HorizontalLinearLayoutManager; its scrollEnabled stays false until
     * onPullCancel sets it back.
     */
    override fun onPullStart() {
        ((activity!!.findViewById(R.id.recyclerView) as RecyclerView).layoutManager as PreviewImageActivity.HorizontalLinearLayoutManager).scrollEnabled =
            false

    }

    override fun onPull(progress: Float) {
        // The root layout fades as the drag grows: a progress of 0.25 gives alpha 0.75, and values
        // above 1 leave the last alpha in place.
        if (progress <= 1f) {
            activity!!.findViewById<RelativeLayout>(R.id.rootLayout).alpha = 1f - progress

        }


    }

    override fun onPullCancel() {
        ((activity!!.findViewById(R.id.recyclerView) as RecyclerView).layoutManager as PreviewImageActivity.HorizontalLinearLayoutManager).scrollEnabled =
            true

    }

    /**
     * Ends the activity, running any shared-element return transition, and fades in place of the
     * default window animation.
     */
    override fun onPullComplete() {
        activity!!.supportFinishAfterTransition()
        activity!!.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

    }

}
