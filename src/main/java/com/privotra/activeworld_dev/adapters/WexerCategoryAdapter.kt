/*
 * Binds category rows in a RecyclerView, each showing a thumbnail and a name. A tap on the
 * thumbnail reports the category and its position through the optional onItemSelected callback.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.models.WexerCategory
import com.privotra.primelane.R

/**
 * The JvmName annotation renames the property's generated setter so that it does not clash on the
 * JVM with the explicit setOnItemSelected below.
 */
class WexerCategoryAdapter(var activity: AppCompatActivity, var categories: ArrayList<WexerCategory>, @set:JvmName("onItemSelectedValue") var onItemSelected: ((WexerCategory, Int) -> Unit)? = null) :
    RecyclerView.Adapter<WexerCategoryItemViewHolder>() {

    fun setOnItemSelected(value: ((WexerCategory, Int) -> Unit)?) { onItemSelected = value }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WexerCategoryItemViewHolder {
        val view = LayoutInflater.from(activity).inflate(viewType, parent, false)
        return WexerCategoryItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Returns the layout resource id as the view type, and onCreateViewHolder inflates it
     * directly, so every row uses this one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.wexer_category_item_view
    }

    override fun onBindViewHolder(holder: WexerCategoryItemViewHolder, position: Int) {
        val obj = categories.get(position)

        // A resource id of 0 clears the image, so a category without a thumbnail shows none rather
        // than the picture of a recycled row.
        if (obj.thumbnailResId != 0) {
            holder?.imageView?.setImageResource(obj.thumbnailResId)
        } else {
            holder?.imageView?.setImageResource(0)
        }
        holder?.titleLabel?.text = obj.name

        // The listener captures obj and position at bind time and replaces the listener left from
        // the row's previous item.
        holder?.imageView?.setOnClickListener {
            onItemSelected?.invoke(obj,position)
        }
    }
}
