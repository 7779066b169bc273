/*
 * Shows a list of referrals, each made from a centre name and an email address kept in an
 * in-memory list. onCreate fills that list through loadReferrals first. It then attaches the list
 * to a ReferralAdapter on the list view and registers the activity as the list's item click
 * listener.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.models.Referral
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class ViewReferralsActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    lateinit var referralsThisMonthTextView: TextView
    lateinit var totalReferralsTextView: TextView
    lateinit var activeReferralTextView: TextView
    lateinit var referralProgressBar: ProgressBar
    lateinit var referralListView: ListView
    lateinit var referralAdapter: ReferralAdapter

    /**
     * This is the list the adapter draws from. It belongs to each activity instance, so a
     * recreated activity starts empty and gets the four entries added once.
     */
    val referrals = ArrayList<Referral>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_referrals)

        ViewUtils.applyEdgeToEdgeInsets(this)

        // This runs before the adapter is built, so the list already holds every entry when the
        // list view first draws.
        loadReferrals()

        ActionBarUtils.setupActionBar(this, R.string.referrals)

        referralsThisMonthTextView = findViewById(R.id.tv_referrals_this_month)
        totalReferralsTextView = findViewById(R.id.tv_total_referrals)
        activeReferralTextView = findViewById(R.id.tv_active_referrals)
        referralProgressBar = findViewById(R.id.referrals_progress_bar)

        referralListView = findViewById(R.id.list_view)
        referralAdapter = ReferralAdapter(this, referrals)
        referralListView.adapter = referralAdapter
        referralListView.onItemClickListener = this

    }

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, l: Long) {
    }

    fun loadReferrals() {
        referrals.add(Referral("Clayton Center", "user1@mail.example"))
        referrals.add(Referral("Mulgrave Center", "user2@mail.example"))
        referrals.add(Referral("Southland", "user3@mail.example"))
        referrals.add(Referral("Chadstone", "user4@mail.example"))
    }

}
