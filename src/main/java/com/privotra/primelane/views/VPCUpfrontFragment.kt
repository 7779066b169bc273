/*
 * Shows the upfront visit-pass confirmation form, filling its fields and two spinners from a
 * VisitPassConfirmationViewModel that is assigned from outside before the fragment's activity is
 * created. onCreateView binds the views, and onActivityCreated sizes the confirm button, attaches
 * the spinner adapters and fills the text fields. Spinner selections write indexes back into the
 * view model. The confirm button runs a fixed chain of checks, fetches contract dates through
 * VisitPassConfirmationAPI, stores them in the view model and opens VPCBookingConfirmDialog.
 */
package com.privotra.primelane.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.privotra.primelane.R
import com.privotra.primelane.api.VisitPassConfirmationAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.viewmodels.VisitPassConfirmationViewModel

class VPCUpfrontFragment: Fragment()
{

    lateinit var visitPassTypeSpinner : Spinner
    lateinit var numberOfVisitPassSpinner : Spinner
    lateinit var membershipPackageNameField : TextView
    lateinit var discountLabel : TextView
    lateinit var discountField: TextView
    lateinit var joiningFeeField: TextView
    lateinit var expiryDateField: TextView
    lateinit var membershipPackagePriceField: TextView
    lateinit var totalPayableField : TextView

    /**
     * Stays null until a caller sets it, and while it is null setupSpinners and
     * invalidateViewModel do nothing, so the form keeps its layout defaults.
     */
    var viewModel : VisitPassConfirmationViewModel? = null
    lateinit var layout: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Kept in a field so invalidateViewModel can later look up discount_layout, which has no
        // bound field of its own.
        layout = inflater.inflate(R.layout.visit_pass_confirmation_upfront_view, container, false) as LinearLayout

        visitPassTypeSpinner = layout.findViewById(R.id.visitPassTypeSpinner)
        numberOfVisitPassSpinner = layout.findViewById(R.id.numberOfVisitPassSpinner)
        membershipPackageNameField = layout.findViewById(R.id.membership_package_name)
        discountLabel = layout.findViewById(R.id.discount_label)
        discountField = layout.findViewById(R.id.discount)
        joiningFeeField = layout.findViewById(R.id.joining_fee)
        expiryDateField = layout.findViewById(R.id.expiry_date_label)
        membershipPackagePriceField = layout.findViewById(R.id.membership_package_price)
        totalPayableField = layout.findViewById(R.id.total_payable_label)

        return layout
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val confirmButton = requireView().findViewById<RoundThemeButton>(R.id.confirmButton)
        // The button's existing layout params object is edited directly here and is not
        // reassigned.
        var w = confirmButton.layoutParams
        val screenSize = ViewUtils.getScreenSize(requireActivity())
        // Button spans the screen width minus 1/8 (tablet) or 1/10 (phone)
        if (Utils.isTablet(requireActivity()))
            // Integer arithmetic runs left to right, multiply and then divide, so a 1600 px tablet
            // gives 1600 - 1600/8 = 1400, and a 1083 px phone takes the else branch, 1083 - 108 =
            // 975.
            w.width = (screenSize.width - (screenSize.width.toInt() * 1/8)).toInt()
        else
            w.width = (screenSize.width - (screenSize.width.toInt() * 1/10)).toInt()

        confirmButton.setOnClickListener { continueButtonClicked() }

        setupSpinners()
        invalidateViewModel()
    }


    fun setupSpinners() {
        // Without a view model the method returns before either adapter is attached, so both
        // spinners stay empty.
        val viewModell = viewModel ?: return
        val syncThis = requireActivity()
        val membershipTypeAdapter = MembershipTypeAdapter(
            syncThis, visitPassTypeSpinner, android.R.layout.simple_dropdown_item_1line,
            viewModell.getVisibleUpfrontMembershipPackagePrices()
        )
        // The listener is installed before the adapter, so a selection callback caused by
        // attaching the adapter reaches the view model.
        visitPassTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parent: AdapterView<*>?) { }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (viewModel == null) return
                // A type change stores the index and then repaints every text field, because
                // price, fee, end date and total come from the view model's selected package.
                updateOnMembershipTypeChanged(position)
            }
        }
        visitPassTypeSpinner.adapter = membershipTypeAdapter


        val termAdapter = NumberOfVisitPassAdapter(
            requireActivity(), numberOfVisitPassSpinner, android.R.layout.simple_dropdown_item_1line,
            viewModel!!.getUpfrontMembershipPackageCosts()
        )
        numberOfVisitPassSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (viewModel == null) return
                // A term change only stores the index and does not repaint the text fields.
                updateOnTermChanged(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
        numberOfVisitPassSpinner.adapter = termAdapter
    }

    fun invalidateViewModel() {
        val viewModell = viewModel ?: return

        // A null discount hides the whole discount row. Nothing in this class sets it visible
        // again, so it stays hidden for the life of this view.
        if (viewModell.discount == null) {
            val discountLayout = layout.findViewById<LinearLayout>(R.id.discount_layout)
            discountLayout.visibility = View.GONE

        } else {
            // Null name or value strings are shown as empty text rather than left at the layout
            // defaults.
            discountLabel.text = viewModell.discountName ?: ""
            discountField.text = viewModell.discountValue ?: ""
        }
        membershipPackageNameField.text = viewModell.selectedUpfrontMembershipPackageName
            ?: ""
        // Each text getter is passed true. Any null result becomes an empty string.
        joiningFeeField.text = viewModell.getUpfrontJoiningFeeText(true) ?: ""
        expiryDateField.text = viewModell.upfrontEndDateString ?: ""
        membershipPackagePriceField.text = viewModell.getSelectedUpfrontMembershipPackagePriceText(true) ?: ""
        totalPayableField.text = viewModell.getUpfrontSummaryTotalAmountText(true) ?: ""
    }

    fun updateOnMembershipTypeChanged(position: Int) {
        viewModel?.setSelectedVisibleUpfrontMembershipPackagePriceIndex(position)
        invalidateViewModel()
    }

    fun updateOnTermChanged(position: Int) {
        val viewModell = viewModel ?: return
        viewModell.setSelectedUpfrontMinimumTermIndex(position)
    }

    fun continueButtonClicked() {
        // Requires that the view model was assigned before the button can be pressed.
        val viewModell = viewModel!!
        val alertDialogActivity = requireActivity() as AppCompatActivity

        // The checks run in a fixed order: package, both agreement boxes, type, term, then the
        // lookups. The first failure shows one alert and stops.
        if (viewModell.getMembershipPackage() == null) {
            showSafely(DialogUtils.makeAlertDialog(alertDialogActivity,
                R.string.alert_error_occurred), alertDialogActivity)
            return
        }

        val agreementCheckBox = requireView().findViewById<CheckBox>(R.id.agreementCheckBox)
        if (!agreementCheckBox.isChecked) {
            showSafely(DialogUtils.makeAlertDialog(alertDialogActivity,
                R.string.alert_agree_terms), alertDialogActivity)
            return
        }

        val centreAgreementCheckBox = requireView().findViewById<CheckBox>(R.id.centreAgreementCheckBox)
        if (!centreAgreementCheckBox.isChecked) {
            showSafely(DialogUtils.makeAlertDialog(alertDialogActivity,
                R.string.alert_agree_centre_terms), alertDialogActivity)
            return
        }

        if (viewModell.isUpfrontMembershipTypeNotSelected()) {
            showSafely(DialogUtils.makeAlertDialog(alertDialogActivity,
                R.string.alert_not_select_membership_type), alertDialogActivity)
            return
        }

        if (viewModell.isUpfrontTermNotSelected()) {
            showSafely(DialogUtils.makeAlertDialog(alertDialogActivity,
                R.string.alert_not_select_debit_term), alertDialogActivity)
            return
        }

        val customer = viewModell.getCustomerBillingDetails()
        // getOrNull turns an index outside the list (for example -1, or 3 on a three-item list)
        // into null, which falls through to the generic error alert below.
        val membershipPackageCost = viewModell.getUpfrontMembershipPackageCosts()
            .getOrNull(viewModell.getSelectedUpfrontMinimumTermIndex())
        val membershipPackagePrice = viewModell.getVisibleUpfrontMembershipPackagePrices()
            .getOrNull(viewModell.getSelectedVisibleUpfrontMembershipPackagePriceIndex())

        if (customer == null || membershipPackageCost == null || membershipPackagePrice == null) {
            showSafely(DialogUtils.makeAlertDialog(alertDialogActivity,
                R.string.alert_error_occurred), alertDialogActivity)
            return
        }

        // The progress dialog may come back null, which is why it is null-checked before being
        // dismissed.
        val progressDialog = DialogUtils.showProgressDialogSafely(alertDialogActivity, "", "", true, false)

        VisitPassConfirmationAPI.fetchContractDates(alertDialogActivity, customer, membershipPackageCost, membershipPackagePrice, null) { contractDateInfo, fetchContractDatesException, errorString ->
            alertDialogActivity.runOnUiThread {
                if (progressDialog != null) {
                    progressDialog.dismissSafely()
                }
                // A non-empty error string takes precedence over the other results and is shown as
                // given.
                if (errorString.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(alertDialogActivity, errorString), alertDialogActivity)
                    return@runOnUiThread
                }
                // Success requires both no exception and non-null date info. The info is stored in
                // the view model first so the confirm dialog, labelled "Upfront", can read it.
                if (fetchContractDatesException == null && contractDateInfo != null) {
                    viewModell.setContractDateInfo(contractDateInfo)
                    showSafely(VPCBookingConfirmDialog(alertDialogActivity, viewModell,
                        "Upfront"), alertDialogActivity)
                }
                else
                    showSafely(DialogUtils.makeAlertDialog(alertDialogActivity,
                        R.string.alert_error_occurred), alertDialogActivity)
            }
        }
    }
}
