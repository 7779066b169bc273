/*
 * Shows a titled, horizontally scrolling RecyclerView of arbitrary items, with one row
 * highlighted. The outer view inflates its layout, reads the hlv_title attributes and owns the
 * items list, which it shares by reference with the nested adapter. Callers fill getItems() and
 * must notify the adapter themselves. Background resources and callbacks set on the view are
 * forwarded to the adapter. A selection, by tap or by setSelectedItem, stores the index and
 * rebinds every row so the highlight moves; only taps call onSelected.
 */
package com.privotra.activeworld_dev.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class HorizontalListView : LinearLayout {

    lateinit var titleLabel: TextView
    lateinit var recyclerView: RecyclerView
    /**
     * The Kotlin getters get new JVM names so they don't clash with the explicit getItems() and
     * getAdapter() functions.
     */
    @get:JvmName("itemsValue")
    val items: ArrayList<Any> = ArrayList()
    fun getItems() = items
    @get:JvmName("adapterValue")
    var adapter: HorizontalListItemAdapter? = null
    fun getAdapter() = adapter

    /**
     * Both setters forward to the adapter when it exists; rows already on screen keep their old
     * background until they are rebound.
     */
    var itemDefaultBackgroundResId: Int = R.drawable.horizontal_item_view_background_unselected
        set(value) {
            field = value
            adapter?.itemDefaultBackgroundResId = value
        }
    var itemSelectedBackgroundResId: Int = R.drawable.horizontal_item_view_background_selected
        set(value) {
            field = value
            adapter?.itemSelectedBackgroundResId = value
        }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * Runs from every constructor after the property initializers, so the background fields hold
     * their defaults and adapter is still null.
     */
    protected fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.horizontal_list_view, this)

        titleLabel = findViewById(R.id.titleLabel)
        recyclerView = findViewById(R.id.listView)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView)
            titleLabel.text = a.getString(R.styleable.HorizontalListView_hlv_title)
            // A missing hlv_title_color falls back to -1, which is opaque white.
            titleLabel.setTextColor(a.getColor(R.styleable.HorizontalListView_hlv_title_color, -1))
            a.recycle()
        }

        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.HORIZONTAL
        recyclerView.setLayoutManager(manager)

        // The adapter is built around the same items list; the two copies below are needed because
        // the background setters had no adapter to forward to earlier.
        if (adapter == null) {
            adapter = HorizontalListItemAdapter(context, items)
        }
        adapter?.itemDefaultBackgroundResId = itemDefaultBackgroundResId
        adapter?.itemSelectedBackgroundResId = itemSelectedBackgroundResId
        recyclerView.adapter = adapter
    }

    /**
     * Positions outside items are ignored; otherwise the highlight moves, and onSelected is called
     * only when isClicked is true.
     */
    fun setSelectedItem(position: Int, isClicked: Boolean = false) {
        items.getOrNull(position) ?: return
        adapter?.onItemSelected(position, isClicked)
    }

    fun setOnItemSelected(onItemSelected: ((Any, Int) -> Unit)? = null) {
        adapter?.onSelected = onItemSelected
    }

    /**
     * These properties read and write the callbacks through the adapter.
     */
    var onItemSelected: ((Any, Int) -> Unit)?
        get() = adapter?.onSelected
        @JvmName("onItemSelectedValue") set(value) = setOnItemSelected(value)
    var onGetTitle: ((Any, Int) -> String)?
        get() = adapter?.onGetTitle
        @JvmName("onGetTitleValue") set(value) = setOnGetTitle(value)

    fun setOnGetTitle(onGetTitle: ((Any, Int) -> String)? = null) {
        adapter?.onGetTitle = onGetTitle
    }

    class HorizontalListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleLabel: TextView = itemView.findViewById(R.id.titleLabel)
    }

    class HorizontalListItemAdapter(
        val context: Context,
        val items: ArrayList<Any>,
        onItemSelected: ((Any, Int) -> Unit)? = null
    )
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            var onGetTitle: ((Any, Int) -> String)? = null
            /**
             * Starts at 0, so the first row is highlighted before any selection.
             */
            var selectedIndex = 0
            var itemDefaultBackgroundResId: Int = -1
            var itemSelectedBackgroundResId: Int = Color.BLACK
            var onSelected: ((Any, Int) -> Unit)? = onItemSelected

            /**
             * The layout id doubles as the view type, so onCreateViewHolder can inflate it
             * directly.
             */
            override fun getItemViewType(position: Int): Int {
                return R.layout.horizontal_list_item_view
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(context).inflate(viewType, parent, false)
                return HorizontalListItemViewHolder(view)
            }

            /**
             * Ids equal positions, so an item's id changes when earlier items are inserted or
             * removed.
             */
            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getItemCount(): Int {
                return items.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val model = items[position]

                val holder = holder as HorizontalListItemViewHolder

                // Without onGetTitle, the item's toString() is shown.
                holder.titleLabel.text = onGetTitle?.invoke(model, position) ?: model?.toString()

                if (selectedIndex == position) {
                    holder.titleLabel.setBackgroundResource(itemSelectedBackgroundResId)
                    // -1 gives opaque white text on the selected background; other rows use
                    // colorPrimary.
                    holder.titleLabel.setTextColor(-1)
                } else {
                    holder.titleLabel.setBackgroundResource(itemDefaultBackgroundResId)
                    holder.titleLabel.setTextColor(context.resources.getColor(R.color.colorPrimary))
                }

                holder.titleLabel.setOnClickListener {
                    onItemSelected(position, true)
                }
            }

            /**
             * Example: tapping row 2 while row 0 is highlighted sets selectedIndex to 2 and
             * rebinds every row, so row 0 gets the default background and row 2 the selected one;
             * onSelected then receives items[2] and 2.
             */
            fun onItemSelected(position: Int, isClicked: Boolean = false) {
                selectedIndex = position

                val selected = items.getOrNull(position) ?: return

                notifyDataSetChanged()

                if (isClicked)
                    onSelected?.invoke(selected, selectedIndex)
            }

    }

}
