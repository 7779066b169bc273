/*
 * Shows the WexerCategory list it is created with as a grid of tiles inside a WexerHomeActivity.
 * newInstance stores the list in the arguments as a Serializable, and onCreate copies it into
 * categories. Each onStart sets up the action bar and the grid again. A tapped tile's position is
 * passed to openOnlineClasses. When the host activity is not a WexerHomeActivity, homeActivity is
 * null, and both setupActionBar and loadUI do nothing.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.WexerHomeActivity
import com.privotra.activeworld_dev.adapters.WexerCategoryAdapter
import com.privotra.activeworld_dev.models.WexerCategory
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R

class WexerClassFinderFragment : Fragment() {
    var adapter: WexerCategoryAdapter? = null
    var homeActivity: WexerHomeActivity? = null
    val categories: ArrayList<WexerCategory> = ArrayList()
    var tabId = 0

    companion object {
        /**
         * Arguments key that newInstance and onCreate share for the serialized category list.
         */
        val EXTRA_CATEGORIES = "EXTRA_CATEGORIES"
        @JvmStatic
        fun newInstance(categories: ArrayList<WexerCategory>): WexerClassFinderFragment {
            return WexerClassFinderFragment().apply {
                arguments = Bundle().also {
                    it.putSerializable(EXTRA_CATEGORIES, categories)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The key comes from WexerClassListFragment, and newInstance never stores it, so
            // fragments built through newInstance keep tabId at 0.
            tabId = getInt(WexerClassListFragment.EXTRA_TAB_ID, 0)
            // The cast is unchecked; a missing value or a value of another type gives null, and
            // categories then stays empty.
            val list = getSerializable(EXTRA_CATEGORIES) as? ArrayList<WexerCategory>
            if (list != null)
                categories.addAll(list)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wexer_class_finder_view, container, false)
    }

    override fun onStart() {
        super.onStart()
        homeActivity = activity as? WexerHomeActivity
        setupActionBar()
        loadUI()
    }

    fun loadUI() {
        homeActivity?.run {
            // The visibility of noAccessLabel is driven by the activity's hasMembeship flag
            // through setHidden, and is refreshed on every start.
            requireView().findViewById<TextView>(R.id.noAccessLabel).setHidden(hasMembeship)

            // The adapter is built only on the first start and reused afterwards, so it keeps the
            // categories list it received then.
            if (adapter == null) {
                // create adapter
                adapter = WexerCategoryAdapter(this, categories)
            }
            // Tablets get four columns and other devices three; a new layout manager is attached
            // on every start.
            val gridLayoutManager = GridLayoutManager(this, if(Utils.isTablet(this)) 4 else 3)
            val categoryListView = requireView().findViewById<RecyclerView>(R.id.categoryListView)
            categoryListView.layoutManager = gridLayoutManager

            categoryListView.adapter = adapter

            // The listener is registered again on every start, the category argument is ignored,
            // and only the position is forwarded.
            adapter?.setOnItemSelected { category, position ->
                openOnlineClasses(position)
            }
        }
    }

    /**
     * Fills the custom action bar view with the class finder title. The back button layout is made
     * INVISIBLE, so it cannot be seen or tapped but still takes up its space.
     */
    fun setupActionBar() {
        homeActivity?.run {
            val actionBarView = requireView().findViewById<View>(R.id.actionBarView)
            //setup toolbar layout
            ActionBarUtils.setupActionBarCustomView(this, actionBarView, getString(R.string.class_finder))
            actionBarView.findViewById<RelativeLayout>(R.id.backBtnLayout).visibility = View.INVISIBLE
        }
    }
}
