/*
 * Binds class rows in a RecyclerView, loading each thumbnail from its link with Picasso and
 * showing the name with a line of duration and level. A tap on the row body reports the class and
 * its position through onItemSelected.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.WexerClass
import com.privotra.activeworld_dev.utils.resizeWithHeightResId
import com.privotra.primelane.R

class WexerClassAdapter(var activity: AppCompatActivity, var classes: ArrayList<WexerClass>, @set:JvmName("onItemSelectedValue") var onItemSelected: ((WexerClass, Int) -> Unit)? = null) :
    RecyclerView.Adapter<WexerClassItemViewHolder>() {

    /**
     * This explicit setter sits alongside the property, whose generated setter is renamed to
     * onItemSelectedValue so the two signatures do not collide.
     */
    fun setOnItemSelected(value: ((WexerClass, Int) -> Unit)?) { onItemSelected = value }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WexerClassItemViewHolder {
        val view = LayoutInflater.from(activity).inflate(viewType, parent, false)
        return WexerClassItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return classes.size
    }

    /**
     * The layout id serves as the view type so that onCreateViewHolder can inflate it directly.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.wexer_class_item_view
    }

    override fun onBindViewHolder(holder: WexerClassItemViewHolder, position: Int) {
        val obj = classes.get(position)

        val imageView = holder?.imageView
        if (imageView != null) {
            if (obj.imageLink.isNotEmpty()) {
                Picasso.get().load(obj.imageLink)
                    .resizeWithHeightResId(R.dimen.wexer_class_thumbnail_height)
                    .into(imageView)
            } else {
                // Cancels any load still pending for this recycled ImageView, so a picture for an
                // earlier item cannot arrive afterwards, and then clears the image.
                Picasso.get().cancelRequest(imageView)
                imageView.setImageResource(0)
            }
        }
        holder?.nameLabel?.text = obj.name
        // Seconds are divided by 60. With an integer duration, 1800 shows as 30 mins and 150 as 2
        // mins, followed by " - " and the level.
        holder?.descriptionLabel?.text = ((obj.durationSecond / 60).toString() + " mins" + " - " + obj.level)

        holder?.bodyLayout?.setOnClickListener {
            onItemSelected?.invoke(obj,position)
        }
    }
}
