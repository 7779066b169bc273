/*
 * Drives the upfront (whole-term) booking screen of class confirmation, reading and writing all of
 * its state through a ClassConfirmationViewModel that the caller assigns to viewModel.
 * onActivityCreated sizes the continue button, wires the term spinner, switches views for holiday
 * classes and missing membership details, registers click handlers and finally paints shared
 * fields through invalidateViewModel. Picking a term runs two chained network calls, a spot check
 * and then a class-instance fetch, which refill allClasses, the week count and the total price
 * before repainting. Applying or clearing a promotion code sets upfrontPromotionOffer and
 * repaints. Continue validates the form, then opens either a squad class selection dialog or an
 * upfront booking confirmation dialog.
 */
package com.privotra.activeworld_dev.fragments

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
import com.privotra.activeworld_dev.ClassConfirmationActivity
import com.privotra.activeworld_dev.api.ClassConfirmationAPI
import com.privotra.activeworld_dev.api.UpfrontClassConfirmationAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.SelectSquadClassDialog
import com.privotra.activeworld_dev.dialogs.UpfrontBookingConfirmDialog
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.ClassConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.util.Locale

class UpfrontFragment : Fragment() {
    /**
     * Root view, assigned in onCreateView. Reading it before then throws, because it is lateinit.
     */
    lateinit var layout: LinearLayout

    /**
     * Every method checks this for null before using it. If it is still null when
     * onActivityCreated runs, the spinner is never wired and the fee views are hidden.
     */
    var viewModel: ClassConfirmationViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast only succeeds if the root element of class_confirmation_upfront_view is a
        // LinearLayout. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        layout = inflater.inflate(R.layout.class_confirmation_upfront_view, container, false) as LinearLayout

        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The layout params object is changed in place here. The width is set before this method
        // returns.
        val layoutParams = requireView().findViewById<RoundThemeButton>(R.id.upfrontContinueButton).layoutParams
        val screenSize = ViewUtils.getScreenSize(requireActivity())

        // Integer division sets the width to 7/8 of the screen on a tablet and 9/10 on a phone.
        // For example, a 1200-wide tablet gives 1200 - 150 = 1050, and a 1080-wide phone gives
        // 1080 - 108 = 972.
        if (Utils.isTablet(requireActivity()))
            layoutParams.width = screenSize.width.toInt() - screenSize.width.toInt() / 8
        else
            layoutParams.width = screenSize.width.toInt() - screenSize.width.toInt() / 10

        // All spinner setup sits inside this block, so it happens only when viewModel is non-null
        // at this point.
        viewModel?.let { viewModel ->
            val adapter = UpfrontTermAdapter(
                requireActivity(),
                viewModel,
                requireView().findViewById(R.id.upfrontTermSpinner),
                android.R.layout.simple_dropdown_item_1line,
                viewModel.upfrontTerms
            )

            requireView().findViewById<Spinner>(R.id.upfrontTermSpinner)?.apply {
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    // The listener reads the fragment's current viewModel at selection time, not
                    // the captured one, so clearing the property later stops term handling.
                    // Spinners also report their initial selection at position 0, and
                    // updateOnTermChanged ignores that position.
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        if (this@UpfrontFragment.viewModel == null)
                            return

                        updateOnTermChanged(position)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) { }
                }

                // The listener is attached before the adapter, so the first selection event after
                // the adapter is set already reaches it.
                this.adapter = adapter
            }

            // With fewer than two terms the arrow is hidden and the spinner is disabled. A single
            // entry can only sit at position 0, which updateOnTermChanged skips, so no term fetch
            // starts from the spinner.
            if (viewModel.upfrontTerms.size < 2) {
                layout.findViewById<View>(R.id.minimumTermSpinnerArrow)?.setHidden(true)
                requireView().findViewById<Spinner>(R.id.upfrontTermSpinner)?.isEnabled = false
            }
        }

        // A null viewModel also lands here through the safe call, so the enrolment fee views are
        // hidden in that case too.
        if (viewModel?.membershipDetails == null) {
            requireView().findViewById<TextView>(R.id.enrolmentFeeLabel)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.enrolmentFeeLayout).visibility = View.GONE
        }
        else {
            requireView().findViewById<TextView>(R.id.membershipFeeField).text = viewModel?.membershipFeeText ?: "";
        }

        // Holiday classes have no term choice. The term spinner and week count are hidden and the
        // total-classes row is shown in their place.
        if (viewModel?.isHolidayClass == true) {
            // Hiding the spinner for selecting the term
            requireView().findViewById<RelativeLayout>(R.id.upfrontTermlayout).setHidden(true);

            // Hiding the label showing the number of weeks
            requireView().findViewById<TextView>(R.id.numberOfWeeksLabel).setHidden(true);

            // Showing the layout for showing the total classes
            requireView().findViewById<LinearLayout>(R.id.upfrontTotalClassesLayout).setHidden(false);
            
            viewModel?.apply {
                // This runs before allClasses and the holiday totals are read below, so those
                // fields show the values after this call.
                invalidateClassInstances()

                upfrontTermStartDateText

                // Setting the fields
                requireView().findViewById<TextView>(R.id.upfrontEndDateLabel).text = displayedUpfrontEndDate.toString()
                // Locale.UK keeps the decimal separator a dot whatever the device locale. For
                // example, 12.5 is shown as "$12.50".
                requireView().findViewById<TextView>(R.id.upfrontPricePerClassLabel).text = String.format(Locale.UK, "$%.2f", upfrontPricePerClass)

                // A missing header or an id below 1 shows a generic error, but the remaining
                // fields are still filled in.
                if ((classHeader?.id ?: 0) < 1) {
                    val alertDialog = DialogUtils.makeAlertDialog(requireActivity(), R.string.alert_error_occurred)

                    alertDialog.showSafely(requireActivity())
                }

                // Shows the count as plain text, for example 8 classes gives "8".
                requireView().findViewById<TextView>(R.id.upfrontTotalClassesLabel).text = "" + allClasses.size
                requireView().findViewById<TextView>(R.id.upfrontTotalAmountLabel).text = upfrontTotalAmountForHolidayText
            }
        }

        requireView().findViewById<RoundThemeButton>(R.id.applyButton).setOnClickListener { applyPromotionCodeButtonClicked() }
        requireView().findViewById<RoundThemeButton>(R.id.clearButton).setOnClickListener { clearPromotionCodeButtonClicked() }
        requireView().findViewById<TextView>(R.id.termsAndConditionsButton).setOnClickListener {
            (activity as? ClassConfirmationActivity)?.termsAndConditionsButtonClicked(it)
        }
        requireView().findViewById<TextView>(R.id.centreTermsAndConditionsButton).setOnClickListener {
            (activity as? ClassConfirmationActivity)?.centreTermsAndConditionsButtonClicked(it)
        }
        requireView().findViewById<RoundThemeButton>(R.id.upfrontContinueButton).setOnClickListener { continueButtonClicked() }

        // This is called for every class type, not only holiday classes, and it runs before the
        // first invalidateViewModel paints the shared fields.
        viewModel?.loadDataForUpfrontHolidayClass()

        invalidateViewModel()
    }

    /**
     * Repaints the dates, promotion state, week count, price per class and total from the view
     * model. It is called after setup, after a term fetch and after a promotion change. It uses
     * requireView, so async callbacks check that the view still exists before calling it.
     */
    fun invalidateViewModel() {
        val viewModel = this.viewModel ?: return

        // Setting the fields
        requireView().findViewById<TextView>(R.id.upfrontStartDateLabel).text = viewModel.upfrontTermStartDateText
        requireView().findViewById<TextView>(R.id.upfrontEndDateLabel).text = viewModel?.displayedUpfrontEndDate

        val promotionOffer = viewModel.upfrontPromotionOffer

        // Only one of Apply or Clear is ever visible. While an offer is held, the code field is
        // greyed out and locked until Clear is pressed.
        if (promotionOffer != null) {
            requireView().findViewById<EditText>(R.id.promotionCodeField).setBackgroundResource(R.drawable.round_corner_layout_gray_background)
            requireView().findViewById<EditText>(R.id.promotionCodeField).isEnabled = false
            requireView().findViewById<RoundThemeButton>(R.id.applyButton).visibility = View.GONE
            requireView().findViewById<RoundThemeButton>(R.id.clearButton).visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<EditText>(R.id.promotionCodeField).setBackgroundResource(R.drawable.round_corner_layout_gray_border)
            requireView().findViewById<EditText>(R.id.promotionCodeField).isEnabled = true
            requireView().findViewById<RoundThemeButton>(R.id.applyButton).visibility = View.VISIBLE
            requireView().findViewById<RoundThemeButton>(R.id.clearButton).visibility = View.GONE
        }

        // An offer with an empty or missing sentence hides the sentence row. The enrolment fee row
        // shows whenever any offer exists, so a missing fee displays "$0.00".
        val sentence = promotionOffer?.sentence ?: ""
        requireView().findViewById<LinearLayout>(R.id.promotionSentenceLayout).setHidden(sentence.isEmpty())

        val enrolmentFee: Double = promotionOffer?.enrolmentFee ?: 0.0
        requireView().findViewById<LinearLayout>(R.id.promotionEnrolmentFeeLayout).setHidden(promotionOffer == null)
        requireView().findViewById<TextView>(R.id.promotionEnrolmentFeeLabel).text = String.format(Locale.UK,"$%.2f", enrolmentFee)
        requireView().findViewById<TextView>(R.id.promotionSentenceLabel).text = sentence
        // For example, 10 weeks shows as "10 " followed by the localized weeks string.
        requireView().findViewById<TextView>(R.id.numberOfWeeksLabel).text = viewModel?.upfrontNumberOfWeeks.toString() + " " + resources.getString(R.string.weeks)
        requireView().findViewById<TextView>(R.id.upfrontPricePerClassLabel).text = String.format(Locale.UK,"$%.2f", viewModel?.upfrontPricePerClass)
        requireView().findViewById<TextView>(R.id.upfrontTotalAmountLabel).text = viewModel?.displayedUpfrontTotalAmount
    }

    /**
     * Position 0 is never acted on. For a later position, the method stores the term, checks that
     * spots are left, and only then fetches that term's class instances. One progress dialog
     * covers both calls.
     */
    fun updateOnTermChanged(position: Int) {
        if (viewModel == null || activity == null)
            return

        val activity = requireActivity()
        val viewModel = this.viewModel!!

        if (position > 0) {
            viewModel.setSelectedUpfrontTerm(position)

            val classId = viewModel.classHeader?.id ?: 0
            val termId = viewModel.getSelectedUpfrontTerm()?.id ?: 0
            // This dialog is cancelled on every exit path of both nested callbacks. The spot-check
            // callback cancels it only on failure, and the fetch callback cancels it first of all.
            val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "",true, false)

            // The result value is not used. Only errorMessage and error decide the outcome. The
            // work is posted to the UI thread because the views are touched from the callback.
            UpfrontClassConfirmationAPI.checkSpotLeftForTerm(activity, classId, termId) { result, error, errorMessage ->
                activity.runOnUiThread {
                    // If the fragment's view was destroyed while the request was pending, only the
                    // dialog is cleaned up.
                    if (this@UpfrontFragment.view == null) {
                        progressDialog?.cancelSafely()
                        return@runOnUiThread
                    }

                    // A server message takes precedence over a generic error. Both disable
                    // Continue, so a term that fails the spot check cannot be booked.
                    if (errorMessage.isNotEmpty()) {
                        progressDialog?.let {
                            // Dismissing the progress dialog
                            it.cancelSafely()
                        }

                        // If there is an error message then alert it and exit...
                        requireView().findViewById<RoundThemeButton>(R.id.upfrontContinueButton).isEnabled = false

                        val alertDialog = DialogUtils.makeAlertDialog(activity, errorMessage)

                        alertDialog.showSafely(activity)
                        return@runOnUiThread
                    }
                    else if (error != null) {
                        progressDialog?.let {
                            // Dismissing the progress dialog
                            it.cancelSafely()
                        }

                        requireView().findViewById<RoundThemeButton>(R.id.upfrontContinueButton).isEnabled = false

                        val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)

                        alertDialog.showSafely(activity)
                        return@runOnUiThread
                    }

                    // Enabling the continue button
                    requireView().findViewById<RoundThemeButton>(R.id.upfrontContinueButton).isEnabled = true

                    // The fetch uses the term start date stored by setSelectedUpfrontTerm, with an
                    // empty string if none is set, plus the promoted end date. Both are read from
                    // the fragment's current view model.
                    val skipDate = this@UpfrontFragment.viewModel?.upfrontTermStartDateText ?: ""
                    val promotedUpfrontTermEndDateText = this@UpfrontFragment.viewModel?.promotedUpfrontTermEndDateText

                    // Get the new set of class instances
                    UpfrontClassConfirmationAPI.fetchDataBasedOnTerm(
                        activity,
                        classId,
                        skipDate,
                        promotedUpfrontTermEndDateText
                    ) { classInstanceList, numberOfWeeks, error, errorMessage ->
                        activity.runOnUiThread {
                            progressDialog?.let {
                                // Dismissing the progress dialog
                                it.cancelSafely()
                            }

                            if (this@UpfrontFragment.view == null)
                                return@runOnUiThread

                            if (!errorMessage.isNullOrEmpty() || error != null) {
                                requireView().findViewById<RoundThemeButton>(R.id.upfrontContinueButton).isEnabled = false

                                val alertDialog = if (!errorMessage.isNullOrEmpty())
                                    DialogUtils.makeAlertDialog(activity, errorMessage)
                                else
                                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)

                                alertDialog.showSafely(activity)
                                return@runOnUiThread
                            }

                            // The list is replaced in place, so anything already holding
                            // allClasses sees the new instances.
                            viewModel.allClasses.clear()
                            viewModel.allClasses.addAll(classInstanceList)

                            val upfrontPricePerClass = viewModel.upfrontPricePerClass

                            viewModel.upfrontNumberOfWeeks = numberOfWeeks
                            // For example, 10 weeks at 15.0 per class gives a total of 150.0. This
                            // total is later sent when a promotion code is applied.
                            viewModel.upfrontTotalPrice = (numberOfWeeks * upfrontPricePerClass)

                            invalidateViewModel()

                            // Enabling the continue button
                            requireView().findViewById<RoundThemeButton>(R.id.upfrontContinueButton).isEnabled = classInstanceList.isNotEmpty()

                            if (classInstanceList.isEmpty()) {
                                val alertDialog = DialogUtils.makeAlertDialog(activity, "There are no class schedules available for the selected term")

                                alertDialog.showSafely(activity)
                                return@runOnUiThread
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in this order: empty code, missing view model, no class prices, and, for
     * non-holiday classes, no term chosen. The first failure shows its alert and stops.
     */
    fun applyPromotionCodeButtonClicked() {
        val activity = requireActivity() as AppCompatActivity
        val promotionCode = requireView().findViewById<EditText>(R.id.promotionCodeField).text.toString()

        if (promotionCode.isEmpty()) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_empty_promotion_code)

            alertDialog.showSafely(activity)
            return
        }

        val viewModel = this.viewModel

        if (viewModel == null) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)

            alertDialog.showSafely(activity)
            return
        }

        if (viewModel.upfrontClassPrices.isEmpty()) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_class_price_not_available)

            alertDialog.showSafely(activity)
            return
        }

        if (viewModel.isHolidayClass == false && viewModel.isUpfrontTermNotSelected) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_upfront_term)

            alertDialog.showSafely(activity)
            return
        }

        // Showing the progress dialog
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        val centreId = viewModel?.studentLevel?.centreId ?: 0
        val activityId = viewModel?.studentLevel?.activityId ?: 0
        val programId = viewModel?.studentLevel?.programId ?: 0
        // This total is 0.0 until something in the view model sets it, for example a term fetch.
        // The server validates the code against this amount with the "Upfront" type.
        val totalPrice = viewModel?.upfrontTotalPrice ?: 0.0

        // Validating the promotion code
        ClassConfirmationAPI.applyPromotionCode(activity, centreId, activityId, programId, "Upfront", promotionCode, totalPrice) { promotionOffer, error, errorMessage ->
            activity.runOnUiThread {
                progressDialog?.let {
                    // Dismissing the progress dialog
                    it.cancelSafely()
                }

                if (!errorMessage.isNullOrEmpty()) {
                    val alertDialog = DialogUtils.makeAlertDialog(activity, errorMessage)

                    alertDialog.showSafely(activity)
                    return@runOnUiThread
                }
                else if (error != null) {
                    val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)

                    alertDialog.showSafely(activity)
                    return@runOnUiThread
                }

                // Setting the retrieved promotion offer
                this@UpfrontFragment.viewModel?.upfrontPromotionOffer = promotionOffer

                if (this@UpfrontFragment.view == null)
                    return@runOnUiThread

                invalidateViewModel()
            }
        }
    }

    /**
     * Empties the field and drops the offer. The repaint then unlocks the field and brings back
     * Apply.
     */
    fun clearPromotionCodeButtonClicked() {

        requireView().findViewById<EditText>(R.id.promotionCodeField).setText("")

        if (viewModel != null)
            viewModel?.upfrontPromotionOffer = null

        invalidateViewModel()
    }

    /**
     * Both agreement boxes must be ticked, prices must exist, and non-holiday classes need a
     * chosen term, checked in that order. Squad classes go through a network fetch, and all other
     * classes open the confirmation dialog directly.
     */
    fun continueButtonClicked() {
        val viewModel1 = viewModel ?: return
        val activity = requireActivity() as AppCompatActivity

        if (requireView().findViewById<CheckBox>(R.id.agreementCheckBox).isChecked == false) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_agree_terms)

            alertDialog.showSafely(activity)
            return
        }

        if (requireView().findViewById<CheckBox>(R.id.centreAgreementCheckBox).isChecked == false) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_agree_centre_terms)

            alertDialog.showSafely(activity)
            return
        }

        if (viewModel1.upfrontClassPrices.isEmpty()) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_class_price_not_available)

            alertDialog.showSafely(activity)
            return
        }

        if (!viewModel1.isHolidayClass && viewModel1.isUpfrontTermNotSelected) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_upfront_term)

            alertDialog.showSafely(activity)
            return
        }

        val progressDialog: AWProgressDialog?

        if (viewModel1.isSquadClass) {
            // With no network, the method stops here before any dialog is shown.
            if (!NetworkUtils.isNetworkAvailable(requireContext(), true))
                return

            progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

            // Squad classes must have a class header at this point, otherwise the non-null
            // assertion throws.
            val classes = viewModel1.classHeader!!

            ClassConfirmationAPI.fetchChildSquadClasses(
                activity,
                classes
            ) { result, squadClassList, parentSquadClass, error, errorMessage ->
                activity.runOnUiThread {
                    progressDialog?.cancelSafely()

                    if (!errorMessage.isNullOrEmpty()) {
                        val alertDialog = DialogUtils.makeAlertDialog(activity, errorMessage)

                        alertDialog.showSafely(activity)
                        return@runOnUiThread
                    }
                    else if (error != null || parentSquadClass == null || squadClassList == null) {
                        val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)

                        alertDialog.showSafely(activity)
                        return@runOnUiThread
                    }

                    // For example, a parent expecting 4 classes with only 3 children returned
                    // reports that set-up is incomplete, and no selection dialog opens.
                    if (parentSquadClass.totalClasses > squadClassList.size) {
                        val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.set_up_incomplete)

                        alertDialog.showSafely(activity)
                        return@runOnUiThread
                    }

                    // Squad class selection dialog
                    val classSelectionView = SelectSquadClassDialog(activity)

                    // Passing data to the dialog
                    classSelectionView.childSquadClassList = squadClassList
                    classSelectionView.parentSquadClass = parentSquadClass
                    // This passes the fragment's current viewModel property, read when the
                    // callback runs, rather than the viewModel1 captured at the click.
                    classSelectionView.classBookingViewModel = viewModel

                    classSelectionView.showSafely(activity)
                }
            }
        }
        else {
            // Creating the booking confirmation view
            val bookingConfirmView = UpfrontBookingConfirmDialog(activity, viewModel1)

            bookingConfirmView.showSafely(activity)
        }
    }
}
