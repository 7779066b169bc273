/*
 * Fills a list of centre sites for CentreCodeActivity3, each row showing a site name and a select
 * button. Pressing the button passes the site's code and its organization's URL back to the
 * activity.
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

class CentreSitesAdapter3(private val mActivity: CentreCodeActivity3, objects: List<CentreSite>) : ArrayAdapter<CentreSite>(mActivity, 0, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(mActivity).inflate(R.layout.centre_site_item_view, null)
        // Reads from the list given to the constructor through getItem; a null item shows an empty
        // name and selects with an empty code.
        val site = getItem(position)

        val nameLabel = view.findViewById<TextView>(R.id.nameLabel)
        nameLabel.text = site?.name ?: ""

        val selectButton = view.findViewById<RoundThemeButton>(R.id.selectButton)
        // Set again on every bind so that a reused row points at its current site; a missing
        // organization or URL gives an empty base URL.
        selectButton.setOnClickListener {
            val centreCode = site?.code ?: ""
            val baseUrl = site?.organization?.url ?: ""
            mActivity.onBaseUrlFetchedSuccessfully(centreCode, baseUrl)
        }

        return view
    }
}
