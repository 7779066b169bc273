/*
 * Shows a confirmation screen for a visit pass. onCreate builds a VisitPassConfirmationViewModel
 * from the launching intent, fills the header views from it and hosts a VPCUpfrontFragment that
 * shares the same view model instance. The button handlers then forward taps to that fragment or
 * to the terms pages. The view model must be created and loaded before setupClassView or the
 * fragment read from it.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.TermsAndConditionsUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.viewmodels.VisitPassConfirmationViewModel
import com.privotra.primelane.views.VPCUpfrontFragment

class VisitPassConfirmationActivity : AppCompatActivity() {

    /**
     * String keys for intent extras, each equal to its own constant name, so senders and readers
     * must use these constants; the three integers are distinct request codes.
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

    /**
     * Assigned in onCreate before any button handler can run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var upfrontFragment: VPCUpfrontFragment

    var isFirstTime = false
    lateinit var viewModel: VisitPassConfirmationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_pass_confirmation)
        ActionBarUtils.setupActionBar(this, R.string.visit_pass_confirmation)

        // loadData(intent) fills the view model from the extras, so it has to come before
        // setupClassView and before the fragment is given the view model.
        viewModel = VisitPassConfirmationViewModel(this)
        viewModel.loadData(intent)
        ViewUtils.setStatusBarColor(this)
        setupClassView()

        upfrontFragment = VPCUpfrontFragment()
        // The fragment gets this same instance rather than its own, so state it changes is seen by
        // the activity's handlers and the other way round.
        upfrontFragment.viewModel = viewModel
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, upfrontFragment)
            commit()
        }

        // Runs after commit(); commit only schedules the fragment transaction, so the fragment may
        // not be attached yet when billing details are prefilled.
        loadData()
        isFirstTime = true
        val student = viewModel.student!!
        student.name

    }

    /**
     * Delegates to the view model; the activity keeps no billing state of its own.
     */
    fun loadData() {

        viewModel.prefillCustomerBillingDetails()

    }

    fun setupClassView() {
        // CENTRE
        val centreLogoURL = viewModel.centreLogoUrl
        // With an empty URL no Picasso request is made, and the logo view keeps whatever the
        // layout gives it.
        if (centreLogoURL.isNotEmpty()) {
            val requestCreator = Picasso.get().load(centreLogoURL).clearCache()
            requestCreator.into(findViewById<ImageView>(R.id.centreLogoView))

        }

        findViewById<TextView>(R.id.studentNameLabel).text = viewModel.studentName
        findViewById<TextView>(R.id.centreNameLabel).text = viewModel.centreName

        findViewById<TextView>(R.id.membershipPackageNameLabel).text = viewModel.memberhipPackageName
        findViewById<TextView>(R.id.descriptionLabel).text = viewModel.memberhipPackageDescription

        findViewById<TextView>(R.id.facilityLabel).text = viewModel.facilityHeaderText
    }

    /**
     * The unused View parameter matches the signature Android expects for click handlers named in
     * layout XML.
     */
    fun upfrontContinueButtonClicked(view: View) {
        upfrontFragment.continueButtonClicked()
    }

    fun termsAndConditionsButtonClicked(view: View) {
        // With an empty URL the tap does nothing; otherwise the URL is passed unchanged to the
        // shared opener.
        if (viewModel.debitTermsAndConditionsURL.length > 0) {

            TermsAndConditionsUtils.openTermCondition(this, viewModel.debitTermsAndConditionsURL)
        }
    }

    /**
     * Same guard as the debit terms, but for the centre's own terms URL.
     */
    fun centreTermsAndConditionsButtonClicked(view: View) {
        if (viewModel.centreTermsAndConditionsURL.length > 0) {

            TermsAndConditionsUtils.openTermCondition(this, viewModel.centreTermsAndConditionsURL)
        }
    }

}
