/*
 * Shows the membership package costs a customer can buy, lets them narrow the list, and starts a
 * purchase. onResume calls loadMembershipPackages, which fetches packages and costs, keeps only
 * prices whose visit-pass flag matches isVisitPass, and builds a sorted list of membership types.
 * It then calls setupPickers and invalidateUiAndModel. The payment segment and the membership type
 * spinner set selection indices, and filterMembershipPackageCosts uses them to refill, in place,
 * the list the adapter shows. A purchase runs the buy call and then the confirmation fetch, then
 * opens the visit-pass or membership confirmation screen with the fetched data as extras.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.BuyMembershipStepperActivity
import com.privotra.activeworld_dev.MembershipConfirmationActivity
import com.privotra.activeworld_dev.VisitPassConfirmationActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BuyMembershipAPI
import com.privotra.activeworld_dev.api.MembershipConfirmationAPI
import com.privotra.activeworld_dev.dialogs.MembershipPackageDetailsDialog
import com.privotra.activeworld_dev.dialogs.MembershipPackageDetailsDialogListener
import com.privotra.activeworld_dev.models.MembershipPackage
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.MembershipPrice
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R
import info.hoang8f.android.segmented.SegmentedGroup
import org.json.JSONObject
import java.util.TreeSet

/**
 * Implements MembershipPackageDetailsDialogListener through buyMembershipPackageButtonClicked, and
 * registers itself as that listener on each details dialog it opens.
 */
class MembershipListStepperFragment :
    Fragment(),
    MembershipPackageDetailsDialogListener {

    companion object {
        /**
         * Kept in the companion object, so one value is shared by every instance of this fragment
         * and outlives any single instance.
         */
        var membershipListStepperListener: MembershipListStepperListener? = null
    }

    /**
     * Root view inflated in onCreateView. onActivityCreated and setupPickers look up the payment
     * segment through it, so they must not run before onCreateView, or the lateinit access throws.
     */
    lateinit var layout: RelativeLayout

    /**
     * Created in onActivityCreated over filteredMembershipPackageCosts.
     * filterMembershipPackageCosts and invalidateUiAndModel call notifyDataSetChanged on it, so
     * calling them before onActivityCreated throws an uninitialized-property error.
     */
    lateinit var adapter: MembershipListStepperAdapter

    /**
     * Maps the payment labels in paymentTypes to the values compared against
     * MembershipPackageCost.type when filtering. "All" has no entry, so looking it up gives null
     * and no payment filter is applied.
     */
    val paymentTypeMap =
        hashMapOf<String, String>(
            Pair("Direct Debit", "DirectDebit"),
            Pair("Upfront", "Upfront"),
        )

    /**
     * Indexed by selectedPaymentTypeIndex: 0 is All, 1 is Direct Debit, 2 is Upfront. These are
     * the same indices the segment listener in setupPickers assigns.
     */
    val paymentTypes = arrayListOf("All", "Direct Debit", "Upfront")
    /**
     * Spinner entries. Index 0 is always "All", followed by the sorted membership type names from
     * the last load. loadMembershipPackages clears and refills this same object in place, and it
     * is the object setupPickers hands to the spinner adapter.
     */
    val membershipTypes = arrayListOf("All")

    /**
     * Starts at Direct Debit. onActivityCreated sets it to 1 again, or to 2 (Upfront) for visit
     * passes.
     */
    var selectedPaymentTypeIndex = 1
    /**
     * Index into membershipTypes, where 0 means no membership type filter. setupPickers sets it
     * back to 0 after every load.
     */
    var selectedMembershipTypeIndex = 0

    /**
     * Packages from the last successful load that kept at least one price after the visit-pass
     * filter. Their prices lists hold only those matching prices.
     */
    var membershipPackages = arrayListOf<MembershipPackage>()
    /**
     * Unfiltered source for filterMembershipPackageCosts: every cost from the last load that has
     * at least one price matching isVisitPass. invalidateUiAndModel also checks whether it is
     * empty to decide whether to show the placeholder.
     */
    var membershipPackageCosts = arrayListOf<MembershipPackageCost>()
    /**
     * The list handed to the adapter in onActivityCreated. Code here only clears and refills it
     * and never reassigns it, so the adapter keeps working with the same object.
     */
    var filteredMembershipPackageCosts = arrayListOf<MembershipPackageCost>()

    var profileJson: JSONObject? = null

    /**
     * Must be 1 or greater, together with centreId, before loadMembershipPackages or
     * buyMembershipPackageButtonClicked does anything. At the default 0 both return without any
     * dialog or message.
     */
    var studentId = 0

    /**
     * Same rule as studentId: below 1, no load or purchase request is made.
     */
    var centreId = 0

    /**
     * Decides which prices survive loading. It also hides the payment segment and forces Upfront
     * in onActivityCreated and setupPickers, and picks which confirmation screen a purchase opens.
     */
    var isVisitPass = false

    var isDataReloadNeeded = false

    /**
     * When set, loadMembershipPackages passes its membershipPackageId and the string "not_set" to
     * the fetch, instead of 0 and an empty string.
     */
    var quickSearchMembershipPackageCost: MembershipPackageCost? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The cast fails at runtime if the layout's root is not a
        // RelativeLayout.
        layout =
            inflater.inflate(
                R.layout.fragment_buy_membership_stepper,
                container,
                false,
            ) as RelativeLayout
        return layout
    }

    /**
     * Runs after onCreateView and before onResume. It fixes the initial payment index, tints the
     * segment and attaches the adapter, so the adapter exists before onResume starts the first
     * load.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Set on each activity creation, so a recreated view starts on Direct Debit, the button
        // setupPickers checks for non-visit-pass lists.
        selectedPaymentTypeIndex = 1
        val group = layout.findViewById<SegmentedGroup>(R.id.paymentTypeSegment)
        group?.setTintColor(
            resources.getColor(
                R.color.colorPrimary,
            ),
        )
        // For visit passes the payment choice is fixed at index 2 (Upfront) and the segment is
        // hidden, so the user cannot switch to Direct Debit.
        if (isVisitPass) {
            selectedPaymentTypeIndex = 2
            group?.setHidden(true)
        }

        // The adapter gets this fragment and the filtered list object. Later filtering changes
        // that list and calls notifyDataSetChanged instead of creating a new adapter.
        adapter = MembershipListStepperAdapter(this, filteredMembershipPackageCosts)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        // The placeholder text follows the activity's own isVisitPass flag, not this fragment's.
        // If the host is not a BuyMembershipStepperActivity, neither branch runs and the layout's
        // default text stays.
        val activity = activity as? BuyMembershipStepperActivity
        if (activity != null) {
            if (activity.isVisitPass) {
                requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).setBackgroundResource(
                    R.drawable.round_corner_layout,
                )
                requireView().findViewById<TextView>(R.id.placeholderLabel).text =
                    activity.resources.getString(R.string.no_visit_pass)
            } else {
                requireView().findViewById<TextView>(R.id.placeholderLabel).text =
                    activity.resources.getString(R.string.no_membership_package)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back from a confirmation screen triggers a fresh
        // fetch and rebuilds the lists and pickers.
        loadMembershipPackages()
    }

    /**
     * Connects the payment segment and the membership type spinner to
     * filterMembershipPackageCosts, then resets both filters to their defaults and applies them.
     * It is called after each successful load, so it must tolerate running repeatedly. The segment
     * listener is simply replaced each time. The spinner adapter and its listener are installed
     * only the first time, while the spinner has no adapter.
     */
    fun setupPickers() {
        // Returns when there is no view, because the fetch callback can arrive after the view was
        // destroyed and requireView would then throw.
        if (view == null) return
        context?.let { context ->
            // payment type picker
            layout.findViewById<SegmentedGroup>(R.id.paymentTypeSegment)?.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == R.id.debitButton) {
                    // Checked ids map onto paymentTypes indices: debit is 1 and upfront is 2. Any
                    // other id, including -1 when nothing is checked, becomes 0 (All).
                    selectedPaymentTypeIndex = 1
                } else if (checkedId == R.id.upfrontButton) {
                    selectedPaymentTypeIndex = 2
                } else {
                    selectedPaymentTypeIndex = 0
                }
                filterMembershipPackageCosts()
            }

            // membership type spinner
            if (requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner) != null &&
                requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).spinner.adapter ==
                null
            ) {
                // Created only once. Later loads change membershipTypes in place without building
                // a new adapter or listener.
                requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).spinner.adapter =
                    MaterialSpinnerAdapter(
                        context,
                        requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).spinner,
                        android.R.layout.simple_dropdown_item_1line,
                        membershipTypes,
                    )
                requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            adapterView: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long,
                        ) {
                            // The first callback after the spinner's isFirstTimeCalled flag is set
                            // is ignored and the flag is cleared, so that callback does not
                            // overwrite selectedMembershipTypeIndex. Every later selection stores
                            // the position and refilters.
                            if (requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).isFirstTimeCalled) {
                                requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).isFirstTimeCalled = false
                                return
                            }
                            // position indexes membershipTypes directly, so 0 is All.
                            selectedMembershipTypeIndex = position
                            filterMembershipPackageCosts()
                        }

                        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                    }
            }
        }

        // Reset to All after each load, because the type names and their order may have changed.
        // An old index could otherwise point at a different type.
        selectedMembershipTypeIndex = 0
        // Applies the current payment index before the segment is checked below. On a first load
        // that index is 1, or 2 for visit passes, from onActivityCreated.
        filterMembershipPackageCosts()
        try {
            val group = layout.findViewById<SegmentedGroup>(R.id.paymentTypeSegment)
            // Checking a button fires the listener registered above only when the checked id
            // changes; the listener then sets the index and refilters. Example: the user picked
            // Upfront (index 2), then a reload runs; the line above filters for Upfront, then
            // checking debit fires the listener, which sets index 1 and refilters. If the button
            // is already checked, no callback runs.
            if (isVisitPass) {
                group?.check(
                    R.id.upfrontButton,
                )
            } else {
                group?.check(
                    R.id.debitButton,
                )
            }
        } catch (ex: Exception) {
            // Any failure while checking the segment is only logged, so the filter applied above
            // stays in effect.
            ex.printStackTrace()
        }

        if (requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner) != null) {
            // Keeps the visible spinner choice in step with the index reset above.
            requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).spinner.setSelection(0) // 0 == all
        }
    }

    /**
     * Fetches packages and costs for centreId and studentId, filters them by isVisitPass, and
     * refreshes the pickers and the list. Nothing happens, not even a dialog, when the fragment is
     * detached, the network check fails or either id is below 1. The progress dialog is cancelled
     * only inside the callback, which moves onto the UI thread before touching views or lists.
     */
    fun loadMembershipPackages() {
        val activity = activity
        if (activity != null) {
            val context = activity as Context
            if (NetworkUtils.isNetworkAvailable(context, true) && studentId >= 1 && centreId >= 1) {
                var membershipPackageId = 0
                var intentExtraSelectedMembershipTypes = ""
                val pd =
                    DialogUtils.showProgressDialogSafely(
                        context,
                        "",
                        "",
                        true,
                        true,
                    )

                // Unless a quick-search cost is set, the fetch gets package id 0 and an empty type
                // string.
                if (quickSearchMembershipPackageCost != null) {
                    membershipPackageId = quickSearchMembershipPackageCost!!.membershipPackageId
                    intentExtraSelectedMembershipTypes = "not_set"
                }
                // Inside this callback the parameters membershipPackages and
                // membershipPackageCosts shadow the fields of the same names. That is why the
                // fields are reached through this.
                BuyMembershipAPI.fetchMembershipPackages(
                    context,
                    centreId,
                    studentId,
                    isVisitPass,
                    membershipPackageId,
                    intentExtraSelectedMembershipTypes,
                ) { membershipPackages, membershipPackageCosts, e, errorMessage ->
                    activity.runOnUiThread {
                        // Cancelled before any branch, so the dialog closes on success and on both
                        // error paths.
                        pd?.cancelSafely()
                        // A non-empty errorMessage takes priority and is shown as given. Only when
                        // the message is empty is e checked, and if e is set a generic alert is
                        // shown.
                        if (errorMessage.isEmpty()) {
                            if (e != null) {
                                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                                    .showSafely(activity)
                                return@runOnUiThread
                            }
                            // filter not-shown membership packages here
                            this.membershipPackages.clear()
                            // Each package's prices are narrowed to the entries whose isVisitPass
                            // equals this fragment's flag, and the narrowed list is assigned back
                            // onto the fetched object. Packages left with no price are dropped.
                            membershipPackages.forEach {
                                val filteredPrices = arrayListOf<MembershipPrice>()
                                it.prices.forEach { price ->
                                    if (price.isVisitPass == isVisitPass) {
                                        filteredPrices.add(price)
                                    }
                                }
                                if (filteredPrices.isNotEmpty()) {
                                    it.prices = filteredPrices
                                    this.membershipPackages.add(it)
                                }
                            }
                            // filter not shown membership package costs here
                            // also find all membership types of filtered membership package costs
                            val membershipTypeStringsTreeSet = TreeSet<String>()
                            // A TreeSet removes duplicate type names and sorts them in natural
                            // String order, which is case-sensitive. Example: prices with types
                            // "Swim", "Gym" and "Swim" give Gym, Swim, so the spinner shows All,
                            // Gym, Swim.
                            this.membershipPackageCosts.clear()
                            membershipPackageCosts.forEach {
                                val filteredPrices = arrayListOf<MembershipPrice>()
                                it.prices.forEach { price ->
                                    if (price.isVisitPass == isVisitPass) {
                                        filteredPrices.add(price)
                                    }
                                }
                                // Type names come only from costs that survive the filter and only
                                // from their remaining prices, so the spinner offers no type that
                                // no listed cost has.
                                if (filteredPrices.isNotEmpty()) {
                                    it.prices = filteredPrices
                                    this.membershipPackageCosts.add(it)
                                    it.prices.forEach { item ->
                                        membershipTypeStringsTreeSet.add(item.membershipTypeName)
                                    }
                                }
                            }
                            // make an array list of membership types out of the treeset
                            this.membershipTypes.clear()
                            // All goes first so that index 0 keeps meaning no type filter.
                            this.membershipTypes.add("All")
                            this.membershipTypes.addAll(membershipTypeStringsTreeSet)
                            // The filtered list starts as a full copy of the costs. setupPickers
                            // then narrows it by resetting and applying the filters.
                            this.filteredMembershipPackageCosts.clear()
                            this.filteredMembershipPackageCosts.addAll(this.membershipPackageCosts)
                            // The order matters. setupPickers filters and notifies the adapter
                            // first. invalidateUiAndModel then notifies again and switches between
                            // the list and the placeholder based on the unfiltered costs.
                            setupPickers()
                            invalidateUiAndModel()
                        } else {
                            // When errorMessage is non-empty, the lists and pickers keep the
                            // contents of the previous load.
                            DialogUtils.makeAlertDialog(activity, errorMessage)
                                .showSafely(activity)
                            return@runOnUiThread
                        }
                    }
                }
            }
        }
    }

    /**
     * Notifies the adapter, then shows or hides the placeholder and the membership type spinner
     * based on membershipPackageCosts, the unfiltered list. A filter that leaves zero rows
     * therefore shows an empty list with the spinner still visible, not the placeholder.
     */
    fun invalidateUiAndModel() {
        adapter.notifyDataSetChanged()
        try {
            if (membershipPackageCosts.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.noMembershipPlaceholderLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).visibility = View.GONE
            } else {
                // INVISIBLE keeps the placeholder's space in the layout, while the spinner in the
                // empty case uses GONE and gives up its space.
                requireView().findViewById<LinearLayout>(R.id.noMembershipPlaceholderLayout).visibility =
                    View.INVISIBLE
                requireView().findViewById<LabelSpinner>(R.id.membershipTypeSpinner).visibility = View.VISIBLE
                val activity = activity as? BuyMembershipStepperActivity
                activity?.isVisitPass
            }
        } catch (ex: Exception) {
            // A failed view lookup, for example after the view is destroyed, is only logged.
            ex.printStackTrace()
        }
    }

    /**
     * Rebuilds filteredMembershipPackageCosts from membershipPackageCosts in two passes, payment
     * type first and membership type second, keeping the source order. It then notifies the
     * adapter. Example: costs A (DirectDebit, type Gym), B (Upfront, Swim) and C (DirectDebit,
     * types Swim and Gym), with payment index 1 and the index of Swim. The first pass keeps A and
     * C, and the second keeps only C.
     */
    fun filterMembershipPackageCosts() {
        filteredMembershipPackageCosts.clear()
        // Fast path for All and All. It returns early, so it needs its own notifyDataSetChanged.
        if (selectedPaymentTypeIndex == 0 && selectedMembershipTypeIndex == 0) {
            filteredMembershipPackageCosts.addAll(membershipPackageCosts)
            adapter.notifyDataSetChanged()
            return
        }

        // filter by payment type
        val paymentTypeString = paymentTypes.getOrNull(selectedPaymentTypeIndex) ?: ""
        // Index 0 means All. A label missing from paymentTypeMap also falls back to the full list
        // rather than an empty one. An index past the end of paymentTypes gives an empty label,
        // which the map lacks, so all costs are kept.
        if (selectedPaymentTypeIndex > 0) {
            val paymentType = paymentTypeMap[paymentTypeString]
            if (paymentType != null) {
                val filteredMembershipPackageCostsTemp = arrayListOf<MembershipPackageCost>()
                membershipPackageCosts.forEach {
                    if (it.type == paymentType) {
                        filteredMembershipPackageCostsTemp.add(it)
                    }
                }
                filteredMembershipPackageCosts.addAll(filteredMembershipPackageCostsTemp)
            } else {
                filteredMembershipPackageCosts.addAll(membershipPackageCosts)
            }
        } else {
            filteredMembershipPackageCosts.addAll(membershipPackageCosts)
        }

        // filter by membership type
        if (selectedMembershipTypeIndex > 0) {
            // An index past the end of membershipTypes skips this pass, leaving only the payment
            // filter applied.
            if (membershipTypes.getOrNull(selectedMembershipTypeIndex) != null) {
                val membershipTypeSelected = membershipTypes.getOrNull(selectedMembershipTypeIndex)
                val listAfterMembershipTypeFilter = arrayListOf<MembershipPackageCost>()
                filteredMembershipPackageCosts
                    .forEach { batch ->
                        for (price in batch.prices) {
                            // A cost matches when any of its prices has the selected type name.
                            // The break stops at the first match, so a cost with several matching
                            // prices is added once. Inserting at the current size appends, which
                            // keeps the order from the payment pass.
                            if (price.membershipTypeName == membershipTypeSelected) {
                                listAfterMembershipTypeFilter.add(
                                    listAfterMembershipTypeFilter.size,
                                    batch,
                                )
                                break
                            }
                        }
                    }
                // This pass reads from the list it replaces, so the result is built in a separate
                // list and then copied back.
                filteredMembershipPackageCosts.clear()
                filteredMembershipPackageCosts.addAll(listAfterMembershipTypeFilter)
            }
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * Runs the purchase for the given cost. It tells a hosting BuyMembershipStepperActivity about
     * the choice and calls the buy API. On success it fetches the confirmation data and opens the
     * confirmation screen chosen by isVisitPass. One progress dialog covers both network calls and
     * is cancelled in each callback branch. Like loading, it does nothing when detached, offline,
     * or when an id is below 1.
     */
    override fun buyMembershipPackageButtonClicked(
        view: View,
        membershipPackageCost: MembershipPackageCost,
    ) {
        val activity = activity
        if (activity != null) {
            val context = activity as Context
            if (NetworkUtils.isNetworkAvailable(context, true) && studentId >= 1 && centreId >= 1) {
                if (activity is BuyMembershipStepperActivity) {
                    // The activity is told before the network call, so it receives the choice even
                    // when the purchase then fails.
                    activity.onMembershipSelected(membershipPackageCost)
                }
                val pd =
                    DialogUtils.showProgressDialogSafely(
                        context,
                        "",
                        "",
                        true,
                        true,
                    )
                BuyMembershipAPI.buyMembershipPackage(
                    context,
                    centreId,
                    studentId,
                    membershipPackageCost,
                ) { flag, e, errorMessage ->
                    activity.runOnUiThread {
                        if (errorMessage.isEmpty()) {
                            // A non-empty errorMessage is handled in the outer else. With an empty
                            // message, either an exception or a false flag counts as failure and
                            // gets the generic alert.
                            if (e != null || flag == false) {
                                pd?.cancelSafely()
                                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                                    .showSafely(activity)
                                return@runOnUiThread
                            } else {
                                // The progress dialog stays open through this second request and
                                // is cancelled first in its callback.
                                MembershipConfirmationAPI.fetchMembershipPackageConfirmation(
                                    activity,
                                ) { profile, centre, student, billDetail, billingDetailsEdit_allowed, membershipPackage, centre2, debitMembershipPackageCosts, upfrontMembershipPackageCosts, debitMembershipPackagePrices, upfrontMembershipPackagePrices, currentMemberships, existingMembershipFees, contractPrefix, currentDd, debitDateString, debitValue, dsDebitDotw, proRataJfNextDay, debitDishonourFee, stripePkKey, centreTermsAndConditionsUrl, membershipPackageDsPdfUrl, membershipPackageUpfrontPdfUrl, e2, errorMessage2 ->
                                    activity.runOnUiThread {
                                        pd?.cancelSafely()
                                        if (errorMessage2.isEmpty()) {
                                            if (e2 != null) {
                                                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                                                    .showSafely(activity)
                                                return@runOnUiThread
                                            }
                                            // A missing edit permission becomes -1. This value is
                                            // sent only to the membership confirmation screen, not
                                            // the visit-pass screen.
                                            val billingDetailsEditAllowed =
                                                when (billingDetailsEdit_allowed) {
                                                    null -> -1
                                                    else -> billingDetailsEdit_allowed.toInt()
                                                }
                                            // Passes the current spinner label as the preselected
                                            // type. At index 0 this is "All", and an index past
                                            // the end sends an empty string.
                                            val selectedMembershipType =
                                                membershipTypes.getOrNull(
                                                    selectedMembershipTypeIndex,
                                                ) ?: ""
                                            // The two branches send overlapping but different
                                            // extras. The visit-pass screen gets no existing
                                            // membership fees, debit value, debit day, pro-rata
                                            // value or billing edit flag.
                                            if (isVisitPass) {
                                                val intent =
                                                    Intent(
                                                        activity,
                                                        VisitPassConfirmationActivity::class.java,
                                                    )

                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_CUSTOMER_PROFILE,
                                                    profile,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_CENTRE,
                                                    centre,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_STUDENT,
                                                    student,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS,
                                                    billDetail,
                                                )

                                                // This key, like the keys for the package cost and
                                                // the dishonour fee below, comes from
                                                // MembershipConfirmationActivity's constants. These
                                                // extras therefore arrive under that activity's key
                                                // names, and changing those constants affects both
                                                // screens.
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_PRESELECTED_MEMBERSHIP_TYPE,
                                                    selectedMembershipType,
                                                )

                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE,
                                                    membershipPackage,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COST,
                                                    membershipPackageCost,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_CENTRE,
                                                    centre2,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT,
                                                    debitMembershipPackageCosts,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT,
                                                    upfrontMembershipPackageCosts,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT,
                                                    debitMembershipPackagePrices,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT,
                                                    upfrontMembershipPackagePrices,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS,
                                                    currentMemberships,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_CONTRACT_PREFIX,
                                                    contractPrefix,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_CURRENT_DD,
                                                    currentDd,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_DEBIT_DATE,
                                                    debitDateString,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_STRIPE_PK_KEY,
                                                    stripePkKey,
                                                )

                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_DEBIT_DISHONOUR_FEE,
                                                    debitDishonourFee,
                                                )

                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_TERM_CONDITION,
                                                    membershipPackageDsPdfUrl,
                                                )
                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION,
                                                    membershipPackageUpfrontPdfUrl,
                                                )

                                                intent.putExtra(
                                                    VisitPassConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION,
                                                    centreTermsAndConditionsUrl,
                                                )
                                                // The current activity is not finished here.
                                                // Returning from the confirmation screen resumes
                                                // this fragment, and its onResume reloads the
                                                // packages.
                                                activity.startActivity(intent)
                                            } else {
                                                val intent =
                                                    Intent(
                                                        activity,
                                                        MembershipConfirmationActivity::class.java,
                                                    )

                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_CUSTOMER_PROFILE,
                                                    profile,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_CENTRE,
                                                    centre,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_STUDENT,
                                                    student,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS,
                                                    billDetail,
                                                )

                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_PRESELECTED_MEMBERSHIP_TYPE,
                                                    selectedMembershipType,
                                                )

                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE,
                                                    membershipPackage,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COST,
                                                    membershipPackageCost,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_CENTRE,
                                                    centre2,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT,
                                                    debitMembershipPackageCosts,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT,
                                                    upfrontMembershipPackageCosts,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT,
                                                    debitMembershipPackagePrices,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT,
                                                    upfrontMembershipPackagePrices,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS,
                                                    currentMemberships,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES,
                                                    existingMembershipFees,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_CONTRACT_PREFIX,
                                                    contractPrefix,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_CURRENT_DD,
                                                    currentDd,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_DEBIT_DATE,
                                                    debitDateString,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_DEBIT_VALUE,
                                                    debitValue,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_DS_DEBIT_DOTW,
                                                    dsDebitDotw,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_PRO_RATA_JF_NEXT_DAY,
                                                    proRataJfNextDay,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_DEBIT_DISHONOUR_FEE,
                                                    debitDishonourFee,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_STRIPE_PK_KEY,
                                                    stripePkKey,
                                                )

                                                // terms and conditions links
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_TERM_CONDITION,
                                                    membershipPackageDsPdfUrl,
                                                )
                                                // The direct-debit package document goes under the
                                                // plain terms key, the upfront one under its own
                                                // key, and the centre document under a third key.
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION,
                                                    membershipPackageUpfrontPdfUrl,
                                                )
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION,
                                                    centreTermsAndConditionsUrl,
                                                )
                                                // Sent as an Int: -1 when the fetch returned no
                                                // value, otherwise the result of toInt on it.
                                                intent.putExtra(
                                                    MembershipConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED,
                                                    billingDetailsEditAllowed,
                                                )
                                                activity.startActivity(intent)
                                            }
                                        } else {
                                            // The confirmation fetch's error message is shown
                                            // after the dialog was already cancelled above, and no
                                            // screen is opened.
                                            DialogUtils.makeAlertDialog(activity, errorMessage2)
                                                .showSafely(activity)
                                            return@runOnUiThread
                                        }
                                    }
                                }
                            }
                        } else {
                            // Cancelled here because the success path leaves the dialog open for
                            // the confirmation fetch.
                            pd?.cancelSafely()
                            DialogUtils.makeAlertDialog(activity, errorMessage)
                                .showSafely(activity)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the details dialog for one cost, with this fragment as its listener. When the fragment
     * is not attached to an activity, nothing is shown. The view argument is not read.
     */
    fun membershipPackageDetailsButtonClicked(
        view: View,
        membershipPackageCost: MembershipPackageCost,
    ) {
        activity?.let { activity ->
            MembershipPackageDetailsDialog(
                activity,
                membershipPackageCost,
            ).also { it.setListener(this) }.showSafely(activity)
        }
    }
}
