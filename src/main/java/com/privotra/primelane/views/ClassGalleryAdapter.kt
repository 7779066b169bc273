/*
 * Binds a list of class attachments to gallery tiles, where each tile either toggles a delete
 * checkbox or opens a preview when tapped, depending on the item's delete mode. Photos load
 * through Picasso, and videos decode a thumbnail from byte arrays cached in ClassGalleryHelper.
 * The resulting bitmap is kept on the holder, with the image view's tag recording which path it
 * belongs to. Each tile's checkbox is set from the activity's selected ids, and toggling it calls
 * the activity's add or remove methods.
 */
package com.privotra.primelane.views

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.primelane.ClassGalleryActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.utils.ClassGalleryHelper

class ClassGalleryAdapter(activity: ClassGalleryActivity, galleries: ArrayList<ClassAttachment>) :
    RecyclerView.Adapter<ClassGalleryItemViewHolder>() {
    /**
     * This is the same list object passed in, and count and binding read it directly, so changes
     * to it reach the screen only after the adapter is notified.
     */
    var classAttachments: ArrayList<ClassAttachment> = galleries
    var activity: ClassGalleryActivity = activity


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassGalleryItemViewHolder {

        // create a new view
        val itemView = LayoutInflater.from(activity).inflate(viewType, parent, false)
        return ClassGalleryItemViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: ClassGalleryItemViewHolder, position: Int) {
        val item = classAttachments[position]


        // A null flag fails this comparison, so it is handled the same as false.
        if( item.isDeleteMode == true ) {
            holder.deleteCheckBox.visibility = View.VISIBLE
            // Toggling the box here also fires the checked-change listener set at the end of this
            // method.
            holder.imageView.setOnClickListener {
                holder.deleteCheckBox.isChecked = !holder.deleteCheckBox.isChecked
            }
        } else {
            holder.deleteCheckBox.visibility = View.GONE
            holder.imageView.setOnClickListener {
                // The position captured at bind time is passed along with the whole list.
                activity.goToPreview(classAttachments, position)
            }
        }

        // With an empty path the image view, its tag and the cached bitmap are left as they are.
        if( item.path.isNotEmpty() ) {
            // A bitmap already held by this holder for this item is shown again without decoding or loading.
            if( holder.imageView.tag != item.path ) {
                holder.bitmap = null
                holder.imageView.setImageDrawable(null)
                holder.imageView.tag = item.path
            }
            if( holder.bitmap == null )  {

                // With no cached thumbnail for the path, the view stays empty but the play icon is
                // still shown.
                if (item.mimeType == "mov" || item.mimeType == "mp4") {
                    if (ClassGalleryHelper.instance.thumbnailByteArrayMap.containsKey(item.path)) {
                            val data: ByteArray? = ClassGalleryHelper.instance.thumbnailByteArrayMap[item.path]
                            holder.bitmap = BitmapFactory.decodeByteArray(data,0, data!!.size)
                            holder.imageView.setImageBitmap(holder.bitmap)
                        }
                    holder.playIcon.visibility = View.VISIBLE
                } else {
                    holder.playIcon.visibility = View.GONE
                    // On failure Picasso shows blank_avatar, and no bitmap is stored, so the next
                    // bind loads again.
                    Picasso.get().load(item.path).error(R.drawable.blank_avatar).into(
                        holder.imageView,
                        object : Callback {
                            override fun onSuccess() {
                                // The cast relies on Picasso having set a BitmapDrawable.
                                val bitmapDrawable = holder.imageView.drawable as BitmapDrawable
                                holder.bitmap = bitmapDrawable.bitmap
                            }

                            override fun onError(e: Exception) {

                            }
                        })


                }

            } else {
                holder.imageView.setImageBitmap(holder.bitmap)

            }
        }

        // The previous item's listener is cleared before the box takes this item's state from the
        // delete set.
        holder.deleteCheckBox.setOnCheckedChangeListener(null)
        // For example, if item.id is already in selectedGalleryArray, the box starts checked and
        // nothing is added again.
        holder.deleteCheckBox.isChecked = activity.selectedGalleryArray.contains(item.id)
        holder.deleteCheckBox.setOnCheckedChangeListener{ buttonView,  isChecked  ->
            if( isChecked ) {
                activity.addItemtoDelete(item.id)
            } else {
                activity.removeItemFromDelete(item.id)
            }
        }

    }

    override fun getItemCount(): Int {
        return classAttachments.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every item uses one layout, so any holder can be rebound to any position.
        return R.layout.class_gallery_item_view
    }



}
