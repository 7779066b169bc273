/*
 * Lets the user send a message to a centre about one of its activities. onCreate fills
 * centreDropdownList from UserUtils, and both spinners are bound to this activity's own
 * ArrayLists. The activity choice follows the centre choice because activityDropdownList is
 * refilled in place and its adapter is notified. The two selected fields carry the current picks
 * to sendBtnClicked, which posts the message through ContactCentreAPI and shows the outcome on the
 * UI thread. Leaving through the close button always passes through a confirmation dialog.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.ContactCentreAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.CentreActivity
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

class ContactCentreActivity : AppCompatActivity() {

    lateinit var progressDialog: AWProgressDialog
    /**
     * Read by sendBtnClicked, which sends -1 in place of the id while this is null.
     */
    var selectedActivity: CentreActivity? = null
    var selectedCentre: Centre? = null

    /**
     * These same list instances are handed to the spinner adapters, so they must be changed in
     * place and never reassigned, or the spinners stop reflecting them.
     */
    var activityDropdownList = ArrayList<CentreActivity>()
    var centreDropdownList = ArrayList<Centre>()

    override fun onCreate(savedInstanceState: Bundle?) {

        // setTheme must come before super.onCreate to take effect. Tablets keep their existing
        // theme and are shown as a dialog sized from dimens instead.
        if (!Utils.isTablet(this)) {
            setTheme(R.style.AppTheme)
        }
        // Window features have to be requested before content is set, which is why this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)

        if (Utils.isTablet(this)) {
            val width = resources.getDimensionPixelSize(R.dimen.term_condition_dialog_width)
            val height = resources.getDimensionPixelSize(R.dimen.term_condition_dialog_height)
            Utils.setupDialogActivity(this, width, height)
        }

        progressDialog = AWProgressDialog(this)
        progressDialog.setCancelable(false)
        setContentView(R.layout.activity_contact_centre)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()

        // Let the message field wrap instead of scrolling horizontally
        findViewById<LabelTextField>(R.id.messageField).editText.setHorizontallyScrolling(false)

        // Build the centre dropdown from the active centres that have activities
        if (UserUtils.centres.size > 0) {
            // A centre is listed only if it is active and at least one entry in
            // UserUtils.centreActivities carries its id. The first such centre starts out
            // selected.
            for (centre in UserUtils.centres.filter { it.isActive }) {
                if (UserUtils.centreActivities.filter { it.centreId == centre.id }.isNotEmpty()) {
                    centreDropdownList.add(centre)
                }
            }

            if (centreDropdownList.isNotEmpty()) {
                selectedCentre = centreDropdownList[0]
            }
        }

        setupCentreSpinner()
        setupActivitySpinner()

        ViewUtils.setStatusBarColor(this)

        findViewById<RoundThemeButton>(R.id.sendButton).setOnClickListener {
            sendBtnClicked(
                it
            )
        }
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.contact_centre)
        // Expects ActionBarUtils to return a bar with a custom view, since the close button, logo
        // and back button are all looked up inside it.
        val customView = actionBar!!.customView
        val btnBackCross = customView.findViewById<ImageButton>(R.id.btn_back_cross)
        val params = btnBackCross.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT

        val imageLogo = customView.findViewById<ImageView>(R.id.imageLogo)

        imageLogo.visibility = View.GONE

        // On tablets the close button gets half the default padding on the left and right, while
        // the top and bottom padding stay as they were.
        if (Utils.isTablet(this)) {
            val padding = resources.getDimensionPixelSize(R.dimen.default_padding) / 2
            btnBackCross.setPadding(
                padding,
                btnBackCross.paddingTop,
                padding,
                btnBackCross.paddingBottom
            )
        }

        btnBackCross.setOnClickListener {
            // finish and the slide-down transition run only after the user confirms in the dialog.
            confirmCancellation {
                finish()
                overridePendingTransition(R.anim.slide_down_in_animation, R.anim.slide_down_out_animation)
            }

        }
        btnBackCross.visibility = View.VISIBLE

        val btnBack = customView.findViewById<View>(R.id.btn_back)
        btnBack.visibility = View.GONE
    }

    fun setupCentreSpinner() {

        val centreSpinner = findViewById<LabelSpinner>(R.id.centreSpinner)
        val adapter = MaterialSpinnerAdapter(
            this, centreSpinner.spinner, android.R.layout.simple_dropdown_item_1line,
            centreDropdownList
        )
        centreSpinner.spinner.adapter = adapter

        centreSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Positions match centreDropdownList one to one because the adapter was built on
                // that same list.
                selectedCentre = centreDropdownList[position]

                // FILTER FOR ACTIVITIES
                // - create a filtered list
                val filteredMembershipActivities = UserUtils.centreActivities
                    .filter { selectedCentre != null && it.centreId == selectedCentre!!.id }

                // - build a map from the filtered list, keyed off (centreId + activityId)
                val mapOfMembershipActivities : MutableMap<String,CentreActivity> =
                    filteredMembershipActivities.associateBy { it.centreId.toString() + "_" + it.activityId }.toMutableMap()

                // - use the map to populate the activity dropdown list
                activityDropdownList.clear()
                // For a repeated key, associateBy keeps the last entry but places it where the key
                // first appeared. For example, entries (1,5,a), (1,7,b), (1,5,c) give [c, b]. All
                // entries share the selected centre, so this drops repeated activity ids.
                activityDropdownList.addAll(mapOfMembershipActivities.values)

                // When the new centre has no activities, selectedActivity is left as it was.
                if (this@ContactCentreActivity.activityDropdownList.isNotEmpty()) {
                    selectedActivity = activityDropdownList[0]
                }

                // Relies on setupActivitySpinner having already installed the activity adapter,
                // because the cast fails if none is set. Notifying the adapter redraws from the
                // refilled list, and setSelection(0) keeps the spinner in step with
                // selectedActivity.
                val adapter = findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter as ArrayAdapter<*>
                adapter.notifyDataSetChanged()
                if (activityDropdownList.isNotEmpty()) {
                    findViewById<LabelSpinner>(R.id.activitySpinner).spinner.setSelection(0)
                }
            }


            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    fun setupActivitySpinner() {

        val activitySpinner = findViewById<LabelSpinner>(R.id.activitySpinner)
        val adapter = MaterialSpinnerAdapter(
            this, activitySpinner.spinner, android.R.layout.simple_dropdown_item_1line,
            activityDropdownList
        )

        activitySpinner.spinner.adapter = adapter

        activitySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // The index is valid in activityDropdownList because that list backs this
                // spinner's adapter.
                selectedActivity = activityDropdownList[position]

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * The OK action closes the dialog and then runs onOkListener. A null listener only closes the
     * dialog.
     */
    fun confirmCancellation(onOkListener: (() -> Unit)?) {

        val dialog = DialogUtils.makeConfirmDialog(this, R.string.cancel_contact_centre_message,
            R.string.cancel_contact_centre) { dialog, _ ->
            dialog.cancel()
            onOkListener?.invoke()
        }
        dialog.showSafely(this)
    }

    fun sendBtnClicked(view: View) {
        val messageField = findViewById<LabelTextField>(R.id.messageField)
        // An empty message returns silently, with no dialog and no request.
        if (messageField.text.isNullOrEmpty()) {
            return
        }

        // The progress dialog was made non-cancelable in onCreate, so the screen stays blocked
        // until the callback cancels it.
        progressDialog.showSafely(this)

        // A missing selection is sent as -1 for either id.
        val centreId = selectedCentre?.id ?: -1
        val activityId = selectedActivity?.activityId ?: -1
        ContactCentreAPI.sendMessageToCentre(
            this,
            centreId,
            activityId,
            messageField.text,
        ) { retureValue, error, errorMessage ->
            runOnUiThread {
                // This block runs through runOnUiThread because it works with dialogs. The
                // progress dialog is dismissed before any result dialog appears.
                progressDialog.cancelSafely()
                // A non-empty errorMessage is shown as-is. Otherwise success needs both a null
                // error and a true result, and anything else shows the generic failure.
                if (errorMessage.isNullOrEmpty()) {

                    if (error == null && retureValue) {
                        val dialog = DialogUtils.makeAlertDialog(this, R.string.message_sent)
                        dialog.showSafely(this)
                    } else {
                        val dialog = DialogUtils.makeAlertDialog(this, R.string.contact_centre_failed)
                        dialog.showSafely(this)
                    }

                } else {
                    val dialog = DialogUtils.makeAlertDialog(this, errorMessage!!)
                    dialog.showSafely(this)
                }
            }
        }
    }

}
