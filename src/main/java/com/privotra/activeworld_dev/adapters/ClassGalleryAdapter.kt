/*
 * Shows a class's attachments as a grid of thumbnails. Video thumbnails are decoded from cached
 * bytes, and other files are loaded through Picasso. Each bind makes a tap either open the preview
 * in the owning ClassGalleryActivity or, in delete mode, toggle a checkbox. The checkbox reflects
 * and updates the activity's set of attachment ids marked for deletion, so the activity owns the
 * selection and this adapter only reads it and reports changes.
 */
package com.privotra.activeworld_dev.adapters

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.ClassGalleryActivity
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.utils.ClassGalleryHelper
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.primelane.R

class ClassGalleryAdapter(var activity: ClassGalleryActivity, galleries: java.util.ArrayList<ClassAttachment>): RecyclerView.Adapter<ClassGalleryItemViewHolder>() {

    /**
     * Read by position on each bind and passed whole to the preview together with the tapped
     * index.
     */
    var classAttachments: java.util.ArrayList<ClassAttachment> = galleries

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassGalleryItemViewHolder {
        // viewType is the layout resource id returned by getItemViewType, so it is inflated
        // directly.
        val view = LayoutInflater.from(activity).inflate(viewType, parent, false)
        return ClassGalleryItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ClassGalleryItemViewHolder, position: Int) {
        val classAttachment = this.classAttachments[position]
        // Resets state that a recycled holder may carry from another attachment: its kept bitmap
        // and the play icon.
        holder.bitmap = null
        holder.playIcon.visibility = View.GONE
        // The mode is read from each attachment. In delete mode a tap on the image flips the box,
        // which in turn fires the checked-change listener set at the end of this bind.
        if (classAttachment.isDeleteMode) {
            holder.deleteCheckBox.visibility = View.VISIBLE
            holder.imageView.setOnClickListener {
                holder.deleteCheckBox.isChecked = !holder.deleteCheckBox.isChecked
            }
        }
        else {
            holder.deleteCheckBox.visibility = View.GONE
            holder.imageView.setOnClickListener {
                activity.goToPreview(classAttachments, position)
            }
        }
        if (classAttachment.path.count() != 0) {
            // holder.bitmap is cleared at the start of each bind, so the image is decoded or
            // fetched for this attachment.
            if (holder.bitmap == null) {
                // Video thumbnails come from the cached byte arrays, keyed by path. If no entry
                // exists the image is cleared, but the play icon still shows.
                if ((classAttachment.mimeType == "mov") || (classAttachment.mimeType == "mp4")) {
                    if (ClassGalleryHelper.getInstance().thumbnailByteArrayMap.containsKey(classAttachment.path)) {
                        val byteArray = ClassGalleryHelper.getInstance().thumbnailByteArrayMap[classAttachment.path]!!
                        holder.bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.count())
                        holder.imageView.setImageBitmap(holder.bitmap)
                    } else {
                        Picasso.get().cancelRequest(holder.imageView)
                        holder.imageView.setImageDrawable(null)
                    }
                    holder.playIcon.visibility = View.VISIBLE
                }
                else {
                    // Non-video files are fetched by path and sized through resizeWithWidthResId
                    // with the dashboard_avatar_size dimension. They fall back to blank_avatar
                    // when loading fails.
                    Picasso.get().load(classAttachment.path).error(R.drawable.blank_avatar)
                            .resizeWithWidthResId(R.dimen.dashboard_avatar_size)
                            .into(holder.imageView, object : Callback {
                                override fun onSuccess() {
                                    // Keeps the loaded bitmap on the holder.
                                    val bitmapDrawable = holder.imageView.drawable as BitmapDrawable
                                    holder.bitmap = bitmapDrawable.bitmap
                                }

                                override fun onError(ex: Exception?) {

                                }
                            })
                }
            } else {
                holder.imageView.setImageBitmap(holder.bitmap)
            }
        }

        // The previous item's listener is cleared before the box takes this attachment's state from
        // the delete set; checking or unchecking then adds or removes this attachment's id.
        holder.deleteCheckBox.setOnCheckedChangeListener(null)
        // This assignment must come after the listener is cleared. Otherwise restoring the box for
        // a recycled view would call addItemtoDelete or removeItemFromDelete for an item the user
        // never touched.
        holder.deleteCheckBox.isChecked = activity.selectedGalleryArray.contains(classAttachment.id)
        holder.deleteCheckBox.setOnCheckedChangeListener { checkbox, isChecked ->
            if (isChecked) {
                activity.addItemtoDelete(classAttachment.id)
            }
            else {
                activity.removeItemFromDelete(classAttachment.id)
            }
        }
    }

    override fun getItemCount(): Int {
        return classAttachments.size
    }

    override fun getItemViewType(position: Int): Int {
        // There is only one layout, so every position uses the same view type and any holder can
        // be reused for any attachment.
        return R.layout.class_gallery_item_view
    }
}
