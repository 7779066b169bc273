/*
 * Binds each centre site row for CentreCodeActivity4: the name goes into a label, and the select
 * button hands the site's code and its organization's URL to the activity.
 */
package com.privotra.activeworld_dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.activeworld_dev.models.CentreSite
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class CentreSitesAdapter4(private val mActivity: CentreCodeActivity4, objects: List<CentreSite>) : ArrayAdapter<CentreSite>(mActivity, 0, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when the list offers one and inflates a fresh row only otherwise.
        val view = convertView ?: LayoutInflater.from(mActivity).inflate(R.layout.centre_site_item_view, null)
        // Indexes the activity's centreSites by position rather than the adapter's own list, so
        // that list needs an entry for every row the adapter reports.
        val site = mActivity.centreSites[position]

        val nameLabel = view.findViewById<TextView>(R.id.nameLabel)
        nameLabel.text = site.name

        val selectButton = view.findViewById<RoundThemeButton>(R.id.selectButton)
        // The click listener is reset on every bind so a recycled row acts for its current site; a
        // null organization or URL is sent as an empty string.
        selectButton.setOnClickListener {
            val centreCode = site.code
            val baseUrl = site.organization?.url ?: ""
            mActivity.onBaseUrlFetchedSuccessfully(centreCode, baseUrl)
        }

        return view
    }
}
