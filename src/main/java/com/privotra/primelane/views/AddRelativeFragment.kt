/*
 * Shows a form for adding a relative, or for editing one when selectedRelative is set.
 * onCreateView inflates the form and wires its buttons. onActivityCreated fills the relation
 * spinner from UserUtils.relations and then calls invalidateUI, so the callers must set
 * selectedRelative, defaultLastName and isDialog before that point. On save, addButtonClicked
 * checks the required fields and the network. It then either passes the values to the host
 * MyRelativesActivity or calls MyRelativesAPI itself, and finishes the activity when that
 * succeeds. Cancel asks the user to confirm, then closes the activity with a slide-down animation.
 */
package com.privotra.primelane.views

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.MyRelativesActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.MyRelativesAPI
import com.privotra.primelane.models.Relative
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely

class AddRelativeFragment : Fragment() {
    /**
     * A non-null value puts the form in edit mode: it sets the title, the button text, the cancel
     * wording and the prefilled fields, and its id and userId go into the save call. A null value
     * means add mode, where both ids are sent as -1.
     */
    var selectedRelative: Relative? = null

    /**
     * Only refresh reads this, so it is prefilled just in add mode.
     */
    var defaultLastName = ""
    /**
     * Decides who performs the save: the host MyRelativesActivity when true, a direct
     * MyRelativesAPI call with a progress dialog when false.
     */
    var isDialog = false

    lateinit var layout: LinearLayout
    lateinit var firstNameField: LabelTextField
    lateinit var lastNameField: LabelTextField
    lateinit var emailField: LabelTextField
    lateinit var mobileField: LabelTextField
    lateinit var addRelativeButton: RoundThemeButton
    lateinit var cancelButton: View

    lateinit var titleView: TextView
    lateinit var topBar: RelativeLayout


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        layout = inflater.inflate(R.layout.fragment_add_relative, container, false) as LinearLayout

        firstNameField = layout.findViewById(R.id.firstNameField)
        lastNameField = layout.findViewById(R.id.lastNameField)
        emailField = layout.findViewById(R.id.emailField)
        mobileField = layout.findViewById(R.id.mobileField)
        addRelativeButton = layout.findViewById(R.id.addRelativeButton)
        cancelButton = layout.findViewById(R.id.cancelButton)

        titleView = layout.findViewById(R.id.title_view)
        topBar = layout.findViewById(R.id.topBar)

        ViewUtils.setNameTextField(firstNameField.editText)
        ViewUtils.setNameTextField(lastNameField.editText)

        // Text longer than 20 characters, including pasted text, is cut to 20.
        mobileField.editText.filters = arrayOf(InputFilter.LengthFilter(20))


        addRelativeButton.setOnClickListener {
            addButtonClicked()
        }

        // The activity finishes only after the user confirms in the dialog.
        cancelButton.setOnClickListener {
            confirmCancellation {
                activity?.finish()
                activity?.overridePendingTransition(
                    R.anim.slide_down_in_animation,
                    R.anim.slide_down_out_animation
                )
            }
        }


        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment is not attached to a context.
        val activity = context!!
        val spinner = requireView().findViewById<LabelSpinner>(R.id.relationSpinner).spinner
        val relationArray = UserUtils.relations

        // The spinner position also serves as the relation value sent on save, and
        // fillRelativeData reads it back from relationId. Position 0 counts as no relation chosen.
        val adapter = MaterialSpinnerAdapter(
                activity,
                spinner,
                android.R.layout.simple_dropdown_item_1line,
                relationArray
        )
        requireView().findViewById<LabelSpinner>(R.id.relationSpinner).spinner.adapter = adapter

        requireView().findViewById<LabelSpinner>(R.id.relationSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // Passes the chosen position back to the LabelSpinner wrapper, which is where
                // addButtonClicked reads it from.
                this@AddRelativeFragment.requireView().findViewById<LabelSpinner>(R.id.relationSpinner).setSelection(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })
        // Runs after the adapter is set, so the setSelection call in fillRelativeData has items to
        // select.
        invalidateUI()
    }

    override fun onResume() {
        super.onResume()
        firstNameField.editText.requestFocus()
    }


    /**
     * Picks edit or add mode from selectedRelative. In add mode, refresh clears the text fields
     * and prefills the last name.
     */
    fun invalidateUI() {
        if (selectedRelative != null) {
            fillRelativeData()
        } else {
            titleView.setText(R.string.add_relative)
            addRelativeButton.text = getString(R.string.add)
            refresh()
        }
    }


    fun fillRelativeData() {
        titleView.setText(R.string.edit_relative)
        val selectedEntry = this.selectedRelative
        val spinner = requireView().findViewById<LabelSpinner>(R.id.relationSpinner)
        // relationId is used directly as the spinner index. With no relative it falls back to 0,
        // which save validation rejects.
        spinner.setSelection(selectedEntry?.relationId ?: 0)


        firstNameField.setText(selectedEntry?.firstName ?: "")
        lastNameField.setText(selectedEntry?.lastName ?: "")
        emailField.setText(selectedEntry?.email ?: "")
        mobileField.setText(selectedEntry?.phoneNumber ?: "")

        addRelativeButton.text = getString(R.string.save)
    }


    /**
     * Reads and trims every field, then builds a single alert from the missing required values.
     * For example, with no relation and an empty email but a first name given, the alert is the
     * relation message, a newline, then the email message. Nothing is sent while any message is
     * present.
     */
    fun addButtonClicked() {
        val position = requireView().findViewById<LabelSpinner>(R.id.relationSpinner).selectedItemPosition
        val firstName = firstNameField.text.trim().toString()
        val lastName = lastNameField.text.trim().toString()
        val mobile = mobileField.text.trim().toString()
        val email = emailField.text.trim().toString()
        // -1 marks add mode for both ids.
        val id = selectedRelative?.id ?: -1
        val userId = selectedRelative?.userId ?: -1
        var alertRequired = ""
        if (position < 1) {alertRequired=context?.resources?.getString(R.string.alert_add_relative_empty_relation)?:""}
        if (firstName.isEmpty()){
            // A newline goes in only when an earlier message exists, so the alert never starts
            // with a blank line.
            if (alertRequired.isNotEmpty()) alertRequired+="\n"
            alertRequired+=context?.resources?.getString(R.string.alert_add_relative_empty_first_name)?:""
        }
        if (email.isEmpty()) {
            if (alertRequired.isNotEmpty()) alertRequired+="\n"
            alertRequired+=context?.resources?.getString(R.string.alert_add_relative_empty_email)?:""
        }

        if (alertRequired.isNotEmpty()) {
            showSafely(DialogUtils.makeAlertDialog(context!!, alertRequired), activity!!)
            return
        }
        //if no field is empty -> perform add / edit API operation
        if (!NetworkUtils.isNetworkAvailable(context!!, true)) return

        // In dialog mode the host activity receives the same arguments and handles the save and
        // any follow-up.
        if (isDialog){
            val myActivity = activity as? MyRelativesActivity
            myActivity?.addRelative(id, userId, position, firstName, lastName, email, mobile)

        }else{
            val progressDialog =
                DialogUtils.showProgressDialogSafely(context!!, "", "", true, true)
            // The result is handled inside runOnUiThread because it touches dialogs and the
            // activity. A non-empty errorMessage is shown as it is. Otherwise success needs both
            // no exception and non-null relatives, which shows a done toast and finishes the
            // activity. Any other outcome shows the generic error alert.
            MyRelativesAPI.addRelative(context!!,id, userId, position, firstName, lastName, email, mobile
            ) { relatives, exception, errorMessage ->
                activity?.runOnUiThread {
                    progressDialog?.cancelSafely()
                    if (errorMessage.isEmpty()) {
                        if (exception == null && relatives != null) {
                            DialogUtils.showDoneToast(activity!!, 0)
                            this.activity!!.finish()
                        } else showSafely(DialogUtils.makeAlertDialog(context!!, R.string.alert_error_occurred), activity!!)
                    } else {
                        showSafely(
                            DialogUtils.makeAlertDialog(context!!, errorMessage),
                            activity!!
                        )
                    }
                }
            }
        }

    }


    /**
     * The title and message follow the mode, edit or add. The dialog is cancelled before
     * onOkListener runs, and a null listener only closes the dialog.
     */
    fun confirmCancellation(onOkListener: (() -> Unit)?) {
        val msgRes: Int
        val titleRes: Int
        if (selectedRelative != null) {
            msgRes = R.string.cancel_edit_relative_message
            titleRes = R.string.cancel_edit_relative
        } else {
            msgRes = R.string.cancel_add_relative_message
            titleRes = R.string.cancel_add_relative
        }
        val confirmDialog = DialogUtils.makeConfirmDialog(
            context!!,
            msgRes,
            titleRes
        ) { dialog, which ->
            dialog.cancel()
            onOkListener?.invoke()
        }
        showSafely(confirmDialog, activity!!)
    }

    /**
     * Clearing selectedRelative switches the form back to add mode for later invalidateUI calls.
     * Only the last name gets a value here, defaultLastName.
     */
    fun refresh() {
        selectedRelative = null
        firstNameField.setText( "")
        lastNameField.setText(defaultLastName)
        emailField.setText("")
        mobileField.setText("")
    }



    private fun addRelative(
        firstName: String,
        lastName: String,
        email: String,
        phoneNumber: String
    ) {


    }

}
