/*
 * Builds the visit pass confirmation screen. A VisitPassConfirmationViewModel reads the launch
 * intent, and the header views (logo, student, centre, package, description, facility) are filled
 * from it. A VPCUpfrontFragment is given that same view model and placed in the fragment
 * container, so the activity and fragment share one state. Each onResume asks the fragment to
 * preselect a membership type after a short delay, and the continue button is passed on to the
 * fragment.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.fragments.VPCUpfrontFragment
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.viewmodels.VisitPassConfirmationViewModel
import com.privotra.primelane.R

class VisitPassConfirmationActivity : AppCompatActivity() {

    lateinit var viewModel: VisitPassConfirmationViewModel
    var isFirstTime = false
    lateinit var upfrontFragment: VPCUpfrontFragment

    /**
     * These are the keys for extras in the launch intent (each string equals its constant's name),
     * plus three distinct request codes.
     */
    companion object {
        val EXTRA_CUSTOMER_PROFILE = "EXTRA_CUSTOMER_PROFILE"
        val EXTRA_CENTRE = "EXTRA_CENTRE"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_CUSTOMER_BILLING_DETAILS = "EXTRA_CUSTOMER_BILLING_DETAILS"
        val EXTRA_MEMBERSHIP_PACKAGE = "EXTRA_MEMBERSHIP_PACKAGE"
        val EXTRA_MEMBERSHIP_PACKAGE_CENTRE = "EXTRA_MEMBERSHIP_PACKAGE_CENTRE"
        val EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT = "EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT"
        val EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT = "EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT"
        val EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT = "EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT"
        val EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT = "EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT"
        val EXTRA_CURRENT_MEMBERSHIPS = "EXTRA_CURRENT_MEMBERSHIPS"
        val EXTRA_CONTRACT_PREFIX = "EXTRA_CONTRACT_PREFIX"
        val EXTRA_CURRENT_DD = "EXTRA_CURRENT_DD"
        val EXTRA_DEBIT_DATE = "EXTRA_DEBIT_DATE"
        val EXTRA_STRIPE_PK_KEY = "EXTRA_STRIPE_PK_KEY"
        val EXTRA_TERM_CONDITION = "EXTRA_TERM_CONDITION"
        val EXTRA_UPFRONT_TERM_CONDITION = "EXTRA_UPFRONT_TERM_CONDITION"
        val EXTRA_CENTRE_TERM_CONDITION = "EXTRA_CENTRE_TERM_CONDITION"

        val REQUEST_PERSONAL_INFO = 100
        val REQUEST_ADDRESS_INFO = 101
        val REQUEST_PAYMENT_METHOD = 102
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_pass_confirmation)

        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this, R.string.visit_pass_confirmation)

        viewModel = VisitPassConfirmationViewModel(this)
        // The intent must be loaded here, before setupClassView, the fragment and loadData,
        // because all of them read from the view model.
        viewModel.loadData(intent)

        ViewUtils.setStatusBarColor(this)

        setupClassView()
        upfrontFragment = VPCUpfrontFragment()
        // The view model is set before the transaction is committed, so the fragment already has
        // it by the time the transaction runs.
        upfrontFragment.viewModel = viewModel
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, upfrontFragment)
        // commit() is asynchronous: the fragment is attached later on the main thread, not inside
        // this call.
        fragmentTransaction.commit()

        loadData()
        isFirstTime = true //change the flag

        // The value is discarded, but the !! makes onCreate throw if the view model loaded no
        // student.
        viewModel.student!!.name
    }

    override fun onResume() {
        super.onResume()
        val ctlSegment = findViewById<RadioGroup>(R.id.paymentSegment)
        // The call is posted with a 200 ms delay instead of being made directly, leaving time for
        // the asynchronously committed fragment. Because this is onResume, it runs again every
        // time the screen returns to the foreground.
        ctlSegment.postDelayed({
            upfrontFragment.preselectMembershipType()
        }, 200)
    }

    fun loadData() {
        viewModel.prefillCustomerBillingDetails()
    }

    fun setupClassView() {
        //setup program view
        val logoUrl = viewModel.getCentreLogoUrl()
        // An empty URL skips the Picasso load, so the logo view stays as the layout defines it.
        if (logoUrl.isNotEmpty()) {
            Picasso.get()
                .load(logoUrl)
                .clearCache() // This prevents caching
                .resizeWithWidthResId(R.dimen.class_image_size)
                .into(findViewById<ImageView>(R.id.centreLogoView))
        }

        findViewById<TextView>(R.id.studentNameLabel).text = viewModel.getStudentName()
        findViewById<TextView>(R.id.centreNameLabel).text = viewModel.getCentreName()
        findViewById<TextView>(R.id.membershipPackageNameLabel).text = viewModel.getMemberhipPackageName()
        findViewById<TextView>(R.id.descriptionLabel).text = viewModel.getMemberhipPackageDescription()
        findViewById<TextView>(R.id.facilityLabel).text = viewModel.getFacilityHeaderText()
    }

    /**
     * It takes a View, as layout onClick handlers do, but ignores it. The fragment handles the
     * action and must already exist, which onCreate guarantees.
     */
    fun upfrontContinueButtonClicked(view:View) {

        upfrontFragment.continueButtonClicked()
    }
}
