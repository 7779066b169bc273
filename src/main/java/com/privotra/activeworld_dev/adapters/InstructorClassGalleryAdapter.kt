/*
 * Shows gallery attachments as image tiles, loading each path with Picasso while the row's
 * progress bar is visible. Tapping a tile passes that attachment to the owning
 * InstructorClassGalleryActivity's goToPreview. All rows use one layout, returned as the view type
 * and inflated in onCreateViewHolder.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.InstructorClassGalleryActivity
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.primelane.R

import java.util.ArrayList

class InstructorClassGalleryAdapter(var activity: InstructorClassGalleryActivity, var galleries: ArrayList<ClassAttachment>): RecyclerView.Adapter<InstructorClassGalleryItemViewHolder>() {

    override fun onBindViewHolder(holder: InstructorClassGalleryItemViewHolder, position: Int) {
        val gallery = this.galleries[position]
        if (gallery.path.length > 0) {
            holder.progressView.visibility = View.VISIBLE
            // A failed load shows blank_avatar instead, and the callback hides the progress bar on
            // success and failure alike.
            Picasso.get().load(gallery.path).clearCache().error(R.drawable.blank_avatar).resizeWithWidthResId(R.dimen.dashboard_avatar_size)
                .into(holder.imageView, object : Callback {
                    override fun onSuccess() {
                        holder.progressView.visibility = View.GONE
                    }

                    override fun onError(e: Exception) {
                        holder.progressView.visibility = View.GONE
                    }
                })
        } else {
            // A recycled holder may still have a pending request from an earlier position;
            // cancelling it and clearing the drawable keeps an old image from landing on an
            // empty-path row.
            Picasso.get().cancelRequest(holder.imageView)
            holder.imageView.setImageDrawable(null)
            holder.progressView.visibility = View.GONE
        }
        // The listener captures this position's attachment, and rebinding the holder replaces it.
        holder.imageView.setOnClickListener {
            this.activity.goToPreview(gallery)
        }
    }

    override fun getItemCount(): Int {
        return this.galleries.count()
    }

    override fun getItemViewType(position: Int): Int {
        return R.layout.class_gallery_item_view
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructorClassGalleryItemViewHolder {
        var view = LayoutInflater.from(this.activity).inflate(viewType, parent, false)
        return InstructorClassGalleryItemViewHolder(view)
    }
}
