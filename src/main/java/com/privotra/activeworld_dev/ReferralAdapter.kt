/*
 * Binds each referral to a row through view binding, inflating a new row or rebinding a recycled
 * one before filling in its text.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.privotra.activeworld_dev.models.Referral
import com.privotra.primelane.databinding.ViewReferralsItemViewBinding

/**
 * Lists referrals, one row per referral with its name and email.
 */
class ReferralAdapter(context: Context, objects: List<Referral>) : ArrayAdapter<Referral>(context, 0, objects) {
    /**
     * The resource id 0 given to ArrayAdapter is not used, because this override inflates its own
     * row layout.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = if (convertView == null) {
            ViewReferralsItemViewBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            // A recycled row must come from this same row layout for bind to find its name and
            // email views.
            ViewReferralsItemViewBinding.bind(convertView)
        }
        val referral = getItem(position)
        // When the item or its field is null, the row shows an empty string, so no text stays over
        // from a recycled row.
        binding.name.text = referral?.name ?: ""
        binding.email.text = referral?.email ?: ""
        return binding.root
    }
}
