/*
 * Shows the upfront-payment step of class confirmation: it sizes the continue button, fills a term
 * spinner, and copies dates, prices and promotion state from the view model into the inflated
 * layout. The `viewModel` field must be set before `onActivityCreated`; while it is null, nearly
 * all population is skipped. Picking a term, applying a promotion code and clearing it each change
 * the view model and then call `invalidateViewModel` to redraw. The apply and continue actions
 * first check inputs locally, then call `ClassConfirmationAPI` with a callback that switches to
 * the UI thread and either shows an alert, stores the result, or opens a dialog.
 */
package com.privotra.primelane.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.privotra.primelane.R
import com.privotra.primelane.api.ClassConfirmationAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.ClassConfirmationViewModel

/**
 * `layout` is only assigned in `onCreateView`, and `viewModel` is public and assigned from
 * outside, so callers must set it before the view is built.
 */
class UpfrontFragment : Fragment() {

    // Fragment views
    lateinit var layout: LinearLayout

    // Fragment data model
    var viewModel: ClassConfirmationViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate layout from xml
        layout = inflater.inflate(R.layout.class_confirmation_upfront_view, container, false) as LinearLayout

        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<RoundThemeButton>(R.id.upfrontContinueButton).run {

            layoutParams.run {

                val activity = requireActivity()

                val screenSize = ViewUtils.getScreenSize(activity)


                // Integer division truncates the margin. A 1200-wide tablet gives 1200 - 150 =
                // 1050 (seven eighths), and a 1080-wide phone gives 1080 - 108 = 972 (nine
                // tenths).
                width = if(Utils.isTablet(activity))
                    (screenSize.width - (screenSize.width.toInt() * 1) / 8).toInt()
                else
                    (screenSize.width - (screenSize.width.toInt() * 1) / 10).toInt()
            }
        }

        viewModel?.let {

            val spinner = requireView().findViewById<Spinner>(R.id.upfrontTermSpinner)

            // The adapter gets the spinner and the view model along with the term list, so the
            // spinner rows come from `upfrontTerms` in list order.
            val adapter = UpfrontTermAdapter(requireActivity(), it, spinner, android.R.layout.simple_dropdown_item_1line, it.upfrontTerms)

            // The listener is installed before the adapter is assigned below, so any selection the
            // spinner reports once it has items also passes through `updateOnTermChanged`.
            requireView().findViewById<Spinner>(R.id.upfrontTermSpinner).onItemSelectedListener = object: AdapterView.OnItemSelectedListener{

                override fun onNothingSelected(adapter: AdapterView<*>?) {}

                override fun onItemSelected(adapter: AdapterView<*>?, p1: View?, position: Int, id: Long) {
                    // Skip selection callbacks while no view model is set
                    if(viewModel == null) return

                    // Uses the spinner row index directly as the view model's selected term.
                    updateOnTermChanged(position)
                }
            }

            requireView().findViewById<Spinner>(R.id.upfrontTermSpinner).adapter = adapter
        }


        // With no membership details, both enrolment fee rows are hidden. Otherwise the fee text
        // is shown, and it falls back to blank when `membershipFee` is null.
        if (viewModel?.membershipDetails == null) {
            requireView().findViewById<TextView>(R.id.enrolmentFeeLabel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.enrolmentFeeLayout).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.membershipFeeField).text = viewModel?.membershipFee ?: ""
        }


        // Holiday classes have no selectable term. The term picker and weeks label are hidden and
        // the total-classes row is shown instead, with its count taken from `allClasses.size`.
        if (viewModel?.isHolidayClass == true) {

            setHidden(requireView().findViewById<RelativeLayout>(R.id.upfrontTermlayout), true)

            setHidden(requireView().findViewById<TextView>(R.id.numberOfWeeksLabel), true)

            setHidden(requireView().findViewById<LinearLayout>(R.id.upfrontTotalClassesLayout), false)

            viewModel?.let {
                // `invalidateViewModel` below rewrites the end date, price per class and holiday
                // total with the same values. Only the class count is set nowhere else.
                requireView().findViewById<TextView>(R.id.upfrontEndDateLabel).text = it.displayedUpfrontEndDate

                requireView().findViewById<TextView>(R.id.upfrontPricePerClassLabel).text = String.format("$%.2f", it.upfrontPricePerClass)

                requireView().findViewById<TextView>(R.id.upfrontTotalClassesLabel).text = "${it.allClasses.size}"

                requireView().findViewById<TextView>(R.id.upfrontTotalAmountLabel).text = it.upfrontTotalAmountForHolidayText
            }
        }

        requireView().findViewById<RoundThemeButton>(R.id.applyButton).setOnClickListener { applyPromotionCodeButtonClicked() }
        requireView().findViewById<RoundThemeButton>(R.id.clearButton).setOnClickListener { clearPromotionCodeButtonClicked() }

        // Runs before the first redraw, so `invalidateViewModel` reads whatever this call has
        // already set on the view model.
        viewModel?.loadDataForUpfrontHolidayClass()

        invalidateViewModel()
    }


    // This should be called only after [view!!] happens
    fun invalidateViewModel() {

        // `requireView()` throws if the view does not exist, so this must run only between view
        // creation and destruction.
        val viewModel = this.viewModel ?: return

        // Term Start Date
        requireView().findViewById<TextView>(R.id.upfrontStartDateLabel).text = viewModel.upfrontTermStartDateText
        // Term End Date
        requireView().findViewById<TextView>(R.id.upfrontEndDateLabel).text = viewModel.displayedUpfrontEndDate

        // A missing offer and an offer with an empty sentence both hide the sentence row.
        val promotionSentence = viewModel.upfrontPromotionOffer?.sentence ?: ""
        setHidden(requireView().findViewById<LinearLayout>(R.id.promotionSentenceLayout), promotionSentence.isEmpty())
        requireView().findViewById<TextView>(R.id.promotionSentenceLabel).text = promotionSentence

        val enrolmentFee = viewModel.upfrontPromotionOffer?.enrolmentFee ?: 0.0
        // The fee row is shown whenever an offer exists, even without a fee. An offer whose
        // `enrolmentFee` is null still shows "$0.00".
        setHidden(requireView().findViewById<LinearLayout>(R.id.promotionEnrolmentFeeLayout), viewModel.upfrontPromotionOffer == null)
        requireView().findViewById<TextView>(R.id.promotionEnrolmentFeeLabel).text = String.format("$%.2f", enrolmentFee)

        // For example, 12 weeks shows as "12 " followed by the localized weeks string.
        requireView().findViewById<TextView>(R.id.numberOfWeeksLabel).text = "${viewModel.upfrontNumberOfWeeks} " + resources.getString(R.string.weeks)

        // Price Per Class
        requireView().findViewById<TextView>(R.id.upfrontPricePerClassLabel).text = String.format("$%.2f", viewModel.upfrontPricePerClass)

        // Total Amount
        requireView().findViewById<TextView>(R.id.upfrontTotalAmountLabel).text = if (viewModel.isHolidayClass) viewModel.upfrontTotalAmountForHolidayText else viewModel.displayedUpfrontTotalAmount
    }

    fun updateOnTermChanged(position: Int) {
        val viewModel = this.viewModel ?: return

        // Stores the spinner index. The view model is expected to derive dates, weeks and prices
        // from it, and the redraw below shows those values.
        viewModel.selectedUpfrontTerm = position

        invalidateViewModel()
    }

    fun applyPromotionCodeButtonClicked() {
        // The cast throws if the fragment is detached or its host is not an `AppCompatActivity`.
        val activity = activity as AppCompatActivity

        val promotionCode = requireView().findViewById<EditText>(R.id.promotionCodeField).text.toString()

        // Checks run in this order: empty code, missing view model, no class prices, then no
        // selected term (non-holiday classes only). The first failure shows its alert and stops.
        // The code is not trimmed, so a code of only spaces passes this check.
        if (promotionCode.isEmpty()) {
            val alert = DialogUtils.makeAlertDialog(activity, R.string.alert_empty_promotion_code)
            alert.showSafely(activity)

            return
        }

        val viewModel = this.viewModel

        if (viewModel == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        if (viewModel.upfrontClassPrices.isEmpty()) {

            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_class_price_not_available)
            alertDialog.showSafely(activity)

            return
        }

        if (!viewModel.isHolidayClass && viewModel.isUpfrontTermNotSelected) {
            val alert = DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_upfront_term)
            alert.showSafely(activity)

            return
        }

        val progress = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        // Missing ids are sent as 0 and a missing total as 0.0. "Upfront" marks which payment
        // option the code is applied to.
        ClassConfirmationAPI.applyPromotionCode(activity, viewModel.studentLevel?.centreId ?: 0, viewModel.studentLevel?.activityId
        ?: 0, viewModel.studentLevel?.programId ?: 0, "Upfront", promotionCode, viewModel.upfrontTotalPrice ?: 0.0) { promotion, exception, errorMessage ->

            activity.runOnUiThread {
                // Hide progress indicator
                progress?.cancelSafely()

                // A server error message takes priority over an exception, so only one alert is
                // shown.
                if (errorMessage.isNotEmpty()) {
                    val alert = DialogUtils.makeAlertDialog(activity, errorMessage)
                    alert.showSafely(activity)

                    return@runOnUiThread
                }

                if (exception != null) {
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    return@runOnUiThread
                }

                // Replaces the stored offer even when `promotion` is null, which hides the
                // promotion rows on redraw. It reads the field again because the view model may
                // have changed while the request was running.
                this@UpfrontFragment.viewModel?.upfrontPromotionOffer = promotion

                // The response can arrive after the view is destroyed, and then
                // `invalidateViewModel` would throw from `requireView()`.
                if (this@UpfrontFragment.view != null) invalidateViewModel()
            }
        }
    }

    fun clearPromotionCodeButtonClicked() {

        requireView().findViewById<EditText>(R.id.promotionCodeField).setText("")
        // Dropping the offer makes the redraw hide both promotion rows and restore the
        // non-promotional total.
        viewModel?.upfrontPromotionOffer = null

        invalidateViewModel()
    }

    fun continueButtonClicked() {
        val viewModel = this.viewModel
        // Returns silently, with no alert, when the view model or the Stripe publishable key is
        // missing.
        if (viewModel == null || viewModel.stripePkKey == null) return

        val activity = activity as AppCompatActivity
        // Both agreement boxes are checked before the price and term checks, which repeat the ones
        // done when applying a code.
        if (!requireView().findViewById<CheckBox>(R.id.agreementCheckBox).isChecked) {

            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_agree_terms)
            alertDialog.showSafely(activity)

            return
        }

        if (!requireView().findViewById<CheckBox>(R.id.centreAgreementCheckBox).isChecked) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_agree_centre_terms)
            alertDialog.showSafely(activity)

            return
        }

        if (viewModel.upfrontClassPrices.isEmpty()) {

            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_class_price_not_available)
            alertDialog.showSafely(activity)

            return
        }

        if (!viewModel.isHolidayClass && viewModel.isUpfrontTermNotSelected) {

            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_upfront_term)
            alertDialog.showSafely(activity)

            return
        }

        if (viewModel.isSquadClass) {

            // The network check runs only on the squad path. The plain confirmation dialog is
            // opened without it.
            if(!NetworkUtils.isNetworkAvailable(requireContext(), true)) return

            val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
            // `classHeader!!` throws if the view model has no class header at this point.
            ClassConfirmationAPI.fetchChildSquadClasses(activity, viewModel.classHeader!!) { success, childSquadsList, squadClass, squadClassError, errorMsg ->

                activity.runOnUiThread {
                    if (progressDialog != null) {
                        progressDialog.cancelSafely()
                    }

                    if (errorMsg.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(activity, errorMsg).showSafely(activity)
                        return@runOnUiThread
                    }

                    // Any missing piece of the squad response is reported as a generic error,
                    // after the server message check above.
                    if (squadClassError != null || squadClass == null || childSquadsList == null) {
                        val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                        alertDialog.showSafely(activity)
                        return@runOnUiThread
                    }

                    // The setup counts as incomplete when the parent expects more classes than it
                    // has child squads. For example, `totalClasses` 4 with 3 children shows this
                    // alert.
                    if (squadClass.totalClasses > childSquadsList.size) {
                        val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.set_up_incomplete)
                        alertDialog.showSafely(activity)
                        return@runOnUiThread
                    }

                    // Show Dialog
                    val selectSquadClassDialog = SelectSquadClassDialog(activity)
                    selectSquadClassDialog.setChildSquadClassList(childSquadsList)
                    selectSquadClassDialog.setParentSquadClass(squadClass)

                    // Passes the fragment's current, nullable field rather than the local captured
                    // before the request.
                    selectSquadClassDialog.setClassBookingViewModel(this@UpfrontFragment.viewModel)

                    selectSquadClassDialog.showSafely(activity)
                }
            }
        } else {
            // Classes that are not squad classes go straight to the booking confirmation dialog
            // with the view model's payment option.
            UpfrontBookingConfirmDialog(activity, viewModel, viewModel.paymentOption).showSafely(activity)
        }
    }
}
