/*
 * Shows a form for adding or editing a relative, with first name, last name, email, mobile and a
 * relation chosen from a spinner. onCreateView binds the views. onActivityCreated waits for the
 * relation list to load, then prepare() fills the spinner and invalidateUI() either copies
 * selectedRelative into the fields or resets them. addButtonClicked checks the relation and first
 * name, then either passes the values to MyRelativesActivity when isDialog is set or calls
 * MyRelativesAPI itself and finishes the activity on success. selectedRelative sets add or edit
 * mode for the title, the button text, the cancel prompt and the ids that are sent.
 */
package com.privotra.activeworld_dev.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.MyRelativesActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.MyRelativesAPI
import com.privotra.activeworld_dev.models.Relative
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

class AddRelativeFragment: Fragment() {

    lateinit var layout: LinearLayout
    lateinit var firstNameField: LabelTextField
    lateinit var lastNameField: LabelTextField
    lateinit var emailField: LabelTextField
    lateinit var mobileField: LabelTextField
    lateinit var addRelativeButton: RoundThemeButton
    lateinit var cancelButton: View

    lateinit var titleView: TextView
    lateinit var topBar: RelativeLayout
    /**
     * refresh() puts this into the last name field whenever the form is reset for adding; it is
     * empty unless set from outside.
     */
    var defaultLastName: String = ""
    /**
     * Read by addButtonClicked to choose between handing the save to the host activity and calling
     * the API here; it can only be written through setDialog.
     */
    var isDialog = false
        private set
    fun setDialog(value: Boolean) { isDialog = value }
    /**
     * Null means add mode and non-null means edit mode. invalidateUI reads it once the relations
     * load, so it should be set before then. Its id and userId are sent on save, or -1 when it is
     * null.
     */
    var selectedRelative: Relative? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false for attachToRoot lets the fragment manager attach the view; the cast
        // requires the layout's root to be a LinearLayout.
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
        // Limits the mobile number to at most 20 characters.
        mobileField.editText.filters = arrayOf(InputFilter.LengthFilter(20))

        addRelativeButton.setOnClickListener {
            addButtonClicked()
        }
        cancelButton.setOnClickListener {
            // The activity finishes only after the user confirms in the dialog, and the slide-down
            // transition is applied to that finish.
            confirmCancellation {
                activity?.finish()
                activity?.overridePendingTransition(R.anim.slide_down_in_animation, R.anim.slide_down_out_animation)
            }
        }
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? AppCompatActivity)?.let{ activity ->
            val progress = DialogUtils.showProgressDialogSafely(activity, "", "", true,false)

            // prepare() runs only when the relations data loads. On failure the progress dialog
            // is dismissed and an error alert is shown, so the spinner keeps no adapter and
            // invalidateUI() is not called.
            UserUtils.checkRelationsPreloadedData(activity) { success, errorMessage, exception ->
                if (success == true) {
                    prepare()
                } else {
                    progress?.cancelSafely()
                    activity.runOnUiThread {
                        if (!errorMessage.isNullOrEmpty()) {
                            DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                        } else {
                            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        }
                    }
                    return@checkRelationsPreloadedData
                }
                // On success the dialog is dismissed only after prepare() has filled the spinner
                // and the fields.
                progress?.cancelSafely()
            }
        }
    }

    fun prepare() {
        val context = requireContext()

        // The adapter is built on UserUtils.relations, so each spinner position is also an index
        // into that list. fillRelativeData and addButtonClicked both rely on this mapping.
        val spinner = requireView().findViewById<LabelSpinner>(R.id.relationSpinner).spinner
        val arrayAdapter = MaterialSpinnerAdapter(context, spinner, android.R.layout.simple_dropdown_item_1line,
            UserUtils.relations
        )
        requireView().findViewById<LabelSpinner>(R.id.relationSpinner).spinner.adapter = arrayAdapter
        requireView().findViewById<LabelSpinner>(R.id.relationSpinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // Passes the user's pick on to the LabelSpinner wrapper, whose
                // selectedItemPosition addButtonClicked reads later.
                requireView().findViewById<LabelSpinner>(R.id.relationSpinner).setSelection(i)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }


        // Must run after the adapter is set, so that the setSelection in fillRelativeData has
        // items to select.
        invalidateUI()
    }

    override fun onResume() {
        super.onResume()

        // Puts focus on the first name every time the fragment resumes, including the first time
        // it is shown.
        firstNameField.editText.requestFocus()
    }

    private fun addRelative(firstName: String, lastName: String, email: String, phoneNumber: String) {}

    fun invalidateUI() {
        if (selectedRelative != null) {
            fillRelativeData()
        } else {
            titleView.setText(R.string.add_relative)
            // Uses the literal text when the application context is not available.
            addRelativeButton.text = ZPApplication.appContext?.getString(R.string.add) ?: "Add"
            refresh()
        }
    }

    fun fillRelativeData() {
        titleView.setText(R.string.edit_relative)
        firstNameField.text = selectedRelative?.firstName ?: ""
        lastNameField.text = selectedRelative?.lastName ?: ""
        emailField.text = selectedRelative?.email ?: ""
        mobileField.text = selectedRelative?.phoneNumber ?: ""
        // Finds the list index whose id matches the relative's relationId. For example, relationId
        // 7 stored at index 2 gives position 2; an id not in the list or a null relationId gives
        // 0.
        val relationPosition =
            selectedRelative?.relationId?.let { relationId ->
                UserUtils.relations.indexOfFirst { it.id == relationId }.takeIf { it >= 0 }
            } ?: 0
        requireView().findViewById<LabelSpinner>(R.id.relationSpinner).setSelection(relationPosition)
        addRelativeButton.text = ZPApplication.appContext?.getString(R.string.save) ?: "Save"
    }

    fun addButtonClicked() {

        // getOrNull turns an out-of-range position, such as -1 when nothing is selected, into id
        // 0, which then fails the relation check below.
        val relationId = UserUtils.relations.getOrNull(requireView().findViewById<LabelSpinner>(R.id.relationSpinner).selectedItemPosition)?.id ?: 0
        val firstName = firstNameField.text.trim()
        val lastName = lastNameField.text.trim()
        val phoneNumber = mobileField.text.trim()
        val email = emailField.text.trim()

        val relativeId = selectedRelative?.id ?: -1
        val relativeUserId = selectedRelative?.userId ?: -1
        val context = context

        // Messages build up separated by newlines. A missing relation together with an empty first
        // name gives a two-line alert.
        var errorMessage = ""
        if (relationId < 1) {
            errorMessage += context?.resources?.getString(R.string.alert_add_relative_empty_relation)
                ?: ""
        }
        if (firstName.isEmpty()) {
            if (errorMessage.isNotEmpty())
                errorMessage += "\n"
            errorMessage += context?.resources?.getString(R.string.alert_add_relative_empty_first_name)
                ?: ""
        }
        if (errorMessage.isEmpty()) {

            // Stops without saving when the network check fails.
            if (!NetworkUtils.isNetworkAvailable(requireContext(), true))
                return

            // Because the cast is a safe cast, nothing is sent when the host activity is not a
            // MyRelativesActivity.
            if (isDialog) {
                (activity as? MyRelativesActivity)?.addRelative(
                    relativeId,
                    relativeUserId,
                    relationId,
                    firstName,
                    lastName,
                    email,
                    phoneNumber
                )
            } else {
                // Unlike the loading dialog, this progress dialog can be cancelled by the user.
                val progress = DialogUtils.showProgressDialogSafely(requireContext(), "", "", true, true)
                MyRelativesAPI.addRelative(
                    requireContext(),
                    relativeId,
                    relativeUserId,
                    relationId,
                    firstName,
                    lastName,
                    email,
                    phoneNumber
                ) { relatives, error, message ->

                    activity?.runOnUiThread {
                        progress?.cancelSafely()
                        // A non-empty message from the callback is shown as it is and takes
                        // priority. Otherwise success needs both a null error and a non-null
                        // relatives list, and any other case shows the generic error.
                        if (message.isEmpty()) {
                            if (error == null && relatives != null) {
                                // On success a toast is shown and the activity closes, so this
                                // fragment does not reset its form.
                                DialogUtils.showDoneToast(requireActivity(), 0)
                                requireActivity().finish()
                            } else {
                                DialogUtils.makeAlertDialog(
                                    requireContext(),
                                    R.string.alert_error_occurred
                                ).showSafely(requireActivity())
                            }
                        } else {
                            DialogUtils.makeAlertDialog(
                                requireContext(),
                                message
                            ).showSafely(requireActivity())
                        }
                    }
                }
            }
        } else {
            DialogUtils.makeAlertDialog(requireContext(), errorMessage).showSafely(requireActivity())
        }
    }

    fun confirmCancellation(onOkListener: (() -> Unit)?) {
        // The add-mode texts are the defaults and are swapped for the edit texts when a relative
        // is selected.
        var messageRes = R.string.cancel_add_relative_message
        var titleRes = R.string.cancel_add_relative
        if (selectedRelative != null) {
            messageRes = R.string.cancel_edit_relative_message
            titleRes = R.string.cancel_edit_relative
        }
        DialogUtils.makeConfirmDialog(
            requireContext(),
            messageRes,
            titleRes,
            DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.cancel()
                // Runs only from the confirm button, after the dialog has been cancelled.
                onOkListener?.invoke()
            }
        ).showSafely(requireActivity())
    }

    fun refresh() {
        // Clearing selectedRelative returns the form to add mode, so a later save sends -1 ids and
        // cancelling asks the add-mode question.
        selectedRelative = null

        firstNameField.text = ""
        // The last name is set to defaultLastName, not cleared, so a preset family name survives
        // each reset.
        lastNameField.text = defaultLastName
        emailField.text = ""
        mobileField.text = ""
    }


}
