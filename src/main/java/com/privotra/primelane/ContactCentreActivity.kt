/*
 * Lets the user pick a centre and one of its activities from two linked spinners, type a message,
 * and send it through ContactCentreAPI. onCreate fills centreDropdownList with active centres that
 * have at least one entry in UserUtils.centreActivities, then builds the centre spinner before the
 * activity spinner. Selecting a centre rebuilds activityDropdownList in place and notifies the
 * activity spinner's adapter, so both lists are shared with their adapters. sendBtnClicked shows a
 * blocking progress dialog and moves the API result back to the UI thread to show an alert.
 */
package com.privotra.primelane

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.api.ContactCentreAPI
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.CentreActivity
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.MaterialSpinnerAdapter

class ContactCentreActivity : AppCompatActivity() {

    /**
     * Preselected in onCreate as the first listed centre, so it matches the spinner's initial
     * position before any listener call.
     */
    var selectedCentre: Centre? = null
    /**
     * Set only from the centre listener or the activity listener.
     */
    var selectedActivity: CentreActivity? = null

    /**
     * Both lists are handed to the adapters by reference, so they must be changed in place rather
     * than reassigned, or the spinners would keep showing the old list.
     */
    var centreDropdownList: ArrayList<Centre> = ArrayList()
    var activityDropdownList: ArrayList<CentreActivity> = ArrayList()
    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the views are built with it; tablets keep
        // their own theme.
        if (!Utils.isTablet(this)) {
            this.setTheme(R.style.AppTheme)
        }
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)

        // On tablets the activity is sized like a dialog, using the terms-and-conditions dialog
        // dimensions.
        if (Utils.isTablet(this)) {
            Utils.setupDialogActivity(
                this,
                this.resources.getDimensionPixelSize(R.dimen.term_condition_dialog_width),
                this.resources.getDimensionPixelSize(R.dimen.term_condition_dialog_height)
            )
        }

        this.progressDialog = ProgressDialog(this)
        this.progressDialog.isIndeterminate = true
        // Not cancelable, so the user cannot dismiss it while a send is running; only the API
        // callback closes it.
        this.progressDialog.setCancelable(false)

        setContentView(R.layout.activity_contact_centre)

        setupActionBar()

        val message = this.findViewById<LabelTextField>(R.id.messageField)
        // Turning off horizontal scrolling lets long messages wrap onto several lines.
        message.editText.setHorizontallyScrolling(false)

        // Example: A active with two activities, B inactive, C active with none; only A is listed.
        // If nothing qualifies, selectedCentre stays null.
        if (UserUtils.centres.size > 0) {
            val availableCentres = UserUtils.centres.filter { it.isActive }
            for (centre in availableCentres) {
                val _availableActivities = UserUtils.centreActivities.filter { it.centreId == centre.id }
                if (_availableActivities.isNotEmpty()) {
                    centreDropdownList.add(centre)
                }
            }
            if (centreDropdownList.isNotEmpty()) {
                selectedCentre = centreDropdownList[0]
            }
        }
        // The centre listener reaches the activity spinner's adapter when a selection arrives, so
        // setupActivitySpinner must have run by then.
        setupCentreSpinner()
        setupActivitySpinner()

        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.contact_centre)
        val customView: View = actionBar.customView
        val btnHome = customView.findViewById<ImageButton>(R.id.btn_back_cross)
        btnHome.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Only the cross button stays visible; the home and back buttons are hidden.
        customView.findViewById<ImageView>(R.id.btn_to_home).visibility = View.GONE
        if (Utils.isTablet(this)) {
            // On tablets the cross gets half the default padding on the left and right.
            val padding = resources.getDimensionPixelSize(R.dimen.default_padding) / 2
            btnHome.setPadding(padding, btnHome.paddingTop, padding, btnHome.paddingBottom)
        }
        btnHome.setOnClickListener {
            // Closing goes through a confirmation; finish and the slide-down animation run only if
            // the user accepts.
            confirmCancellation {
                finish()
                overridePendingTransition(
                    R.anim.slide_down_in_animation,
                    R.anim.slide_down_out_animation
                )
            }
        }
        btnHome.visibility = View.VISIBLE

        customView.findViewById<View>(R.id.btn_back).visibility = View.GONE
    }

    fun setupCentreSpinner() {
        val spinner = findViewById<LabelSpinner>(R.id.centreSpinner)
        spinner.spinner.adapter = MaterialSpinnerAdapter(
            this,
            spinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            centreDropdownList)
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position indexes centreDropdownList, the same list the adapter shows.
                selectedCentre = centreDropdownList[position]

                val _availableActivities = UserUtils.centreActivities.filter { it.centreId == selectedCentre?.id }
                // Keyed by centre and activity id; a later duplicate replaces the earlier one
                val uniqueAvailableActivities = LinkedHashMap<String, CentreActivity>()
                // LinkedHashMap keeps a key's first position when it is reassigned. For entries
                // (3,7), (3,9), (3,7) the order is 3_7 then 3_9, holding the last (3,7).
                _availableActivities.forEach {
                    uniqueAvailableActivities["${it.centreId}_${it.activityId}"] = it
                }
                // Cleared and refilled in place to keep the adapter's reference.
                activityDropdownList.clear()
                activityDropdownList.addAll(uniqueAvailableActivities.values)
                if (activityDropdownList.isNotEmpty()) {
                    // Set directly because setSelection(0) on a spinner already at position 0 does
                    // not call the activity listener.
                    selectedActivity = activityDropdownList[0]
                }
                (findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
                if (activityDropdownList.isNotEmpty()) {
                    // Resets the activity spinner so it cannot point past the end of a shorter new
                    // list.
                    findViewById<LabelSpinner>(R.id.activitySpinner).spinner.setSelection(0)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
    }

    fun setupActivitySpinner() {
        val spinner = findViewById<LabelSpinner>(R.id.activitySpinner)
        spinner.spinner.adapter = MaterialSpinnerAdapter(
            this,
            spinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            activityDropdownList)
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position indexes activityDropdownList, which the centre listener keeps
                // current.
                selectedActivity = activityDropdownList[position]
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
    }

    /**
     * The dialog is cancelled before the action runs; with a null action, confirming just closes
     * it.
     */
    fun confirmCancellation(onOkListener: (() -> Unit)?) {
        showSafely(
            DialogUtils.makeConfirmDialog(
                this,
                R.string.cancel_contact_centre_message,
                R.string.cancel_contact_centre
            ) { di, i ->
                di.cancel()
                onOkListener?.invoke()
            },
            this
        )
    }

    fun sendBtnClicked(view: View) {
        val message = findViewById<LabelTextField>(R.id.messageField).text
        // An empty message returns silently, with no progress dialog and no alert.
        if (message.isEmpty()) {
            return
        }
        showSafely(this.progressDialog, this)

        // -1 is sent for the centre or activity when none is selected, for example when no centre
        // had activities.
        ContactCentreAPI.sendMessageToCentre(
            this,
            this.selectedCentre?.id ?: -1,
            this.selectedActivity?.activityId ?: -1,
            message) { success, exception, otherErr_msg ->
            runOnUiThread {
                cancelSafely(this.progressDialog)
                // A non-empty message from the call wins over the success flag; it is shown as it
                // is and the rest is skipped.
                if (otherErr_msg.isNotEmpty()) {
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this,
                            otherErr_msg
                        ),
                        this
                    )
                    return@runOnUiThread
                }
                // Either an exception or a false success gives the same generic failure alert.
                if (exception != null || !success) {
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.contact_centre_failed), this)
                } else {
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.message_sent), this)
                }
            }
        }
    }
}
