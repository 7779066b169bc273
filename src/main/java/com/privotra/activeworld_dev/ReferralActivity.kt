/*
 * Screen for referrals: it installs the referral layout, applies edge-to-edge insets, sets the
 * action bar title and then looks up its code field and buttons. Of the click handlers, only the
 * view-referrals one acts, by opening ViewReferralsActivity.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class ReferralActivity : AppCompatActivity() {

    lateinit var referralCode: EditText
    lateinit var shareReferralCodeButton: ImageView
    lateinit var learnMoreButton: TextView
    lateinit var referContactsButton: Button
    lateinit var viewReferralsButton: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ActionBarUtils.setupActionBar(this, R.string.referral)
        // These lookups must come after setContentView, because findViewById searches the layout
        // that call installed.
        referralCode = findViewById(R.id.edt_referral_code)
        shareReferralCodeButton = findViewById(R.id.btn_share_referral)
        learnMoreButton = findViewById(R.id.btn_learn_more)
        referContactsButton = findViewById(R.id.btn_refer)
        viewReferralsButton = findViewById(R.id.btn_view_referrals)
    }

    /**
     * Public with a single View parameter, which is the form a layout's android:onClick attribute
     * calls; the parameter itself is not used.
     */
    fun viewReferralsButtonClicked(view: View) {
        val intent = Intent(this, ViewReferralsActivity::class.java)
        startActivity(intent)
    }

    fun learnMoreButtonClicked(view: View) {

    }

    fun referButtonClicked(view: View) {

    }

    fun shareButtonClicked(view: View) {

    }
}
