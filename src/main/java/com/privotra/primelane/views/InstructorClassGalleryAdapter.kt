/*
 * Shows each ClassAttachment as an image in a RecyclerView and hands taps back to
 * InstructorClassGalleryActivity.goToPreview. getItemViewType returns the item layout's resource
 * id, which onCreateViewHolder inflates directly. Each bind starts a Picasso load with its
 * progress bar showing and hides the bar on success or error; a failed load shows blank_avatar.
 */
package com.privotra.primelane.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.primelane.InstructorClassGalleryActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.utils.clearCache
import java.util.ArrayList

class InstructorClassGalleryAdapter(var activity: InstructorClassGalleryActivity, var galleries: ArrayList<ClassAttachment>): RecyclerView.Adapter<InstructorClassGalleryItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructorClassGalleryItemViewHolder {
        val view = LayoutInflater.from(activity).inflate(viewType, parent, false)
        return InstructorClassGalleryItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: InstructorClassGalleryItemViewHolder, position: Int) {
        val attachment = galleries[position]
        if (attachment.path.isNotEmpty()) {
            holder.progressView.visibility = View.VISIBLE
            Picasso.get().load(attachment.path).clearCache().error(R.drawable.blank_avatar).into(holder.imageView, object: Callback {
                override fun onSuccess() {
                    holder.progressView.visibility = View.GONE
                }
                override fun onError(e: Exception?) {
                    holder.progressView.visibility = View.GONE
                }
            })
        } else {
            // Holders are recycled, so an empty path cancels any load still pending for this
            // ImageView and clears it; otherwise an earlier row's image could appear.
            Picasso.get().cancelRequest(holder.imageView)
            holder.imageView.setImageDrawable(null)
            holder.progressView.visibility = View.GONE
        }

        // The listener is set again on each bind so it captures this position's attachment, not
        // that of an earlier row.
        holder.imageView.setOnClickListener {
            activity.goToPreview(attachment)
        }
    }

    override fun getItemCount(): Int {
        return galleries.size
    }

    override fun getItemViewType(position: Int): Int {
        return R.layout.class_gallery_item_view
    }
}
