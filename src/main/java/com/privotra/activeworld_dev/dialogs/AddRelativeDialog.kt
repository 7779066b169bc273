/*
 * Hosts an AddRelativeFragment in a title-less dialog for MyRelativesActivity. onCreate runs
 * during the first show: it finds the fragment, puts it in dialog mode and prefills its last name
 * field from defaultLastName, so that value must be set before the first show. Each show passes
 * the current selectedRelative to the fragment and calls invalidateUI. refresh clears the
 * selection and resets the fragment.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window

import com.privotra.activeworld_dev.MyRelativesActivity
import com.privotra.activeworld_dev.fragments.AddRelativeFragment
import com.privotra.activeworld_dev.models.Relative
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.primelane.R

class AddRelativeDialog(private val activity: MyRelativesActivity) : Dialog(activity) {

    @set:JvmName("selectedRelativeValue")
    var selectedRelative: Relative? = null
    fun setSelectedRelative(value: Relative?) { selectedRelative = value }
    lateinit var addRelativeFragment: AddRelativeFragment
    @set:JvmName("defaultLastNameValue")
    var defaultLastName = ""
    fun setDefaultLastName(value: String) { defaultLastName = value }

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_relative)
        addRelativeFragment = activity.supportFragmentManager.findFragmentById(R.id.add_relative_fragment) as AddRelativeFragment
        addRelativeFragment.setDialog(true)
        addRelativeFragment.defaultLastName = defaultLastName
        // The field is written only here, so later changes to defaultLastName do not reach it.
        addRelativeFragment.lastNameField.setText(addRelativeFragment.defaultLastName)

        // Both this button and back go through confirmCancellation, but only this block also calls
        // refresh, which clears selectedRelative before cancelling.
        addRelativeFragment.cancelButton.setOnClickListener {
            addRelativeFragment.confirmCancellation {
                refresh()
                cancelSafely(this)
            }
        }
    }

    override fun show() {
        super.show()
        addRelativeFragment.selectedRelative = selectedRelative
        addRelativeFragment.invalidateUI()
    }

    override fun onBackPressed() {
        addRelativeFragment.confirmCancellation {
            cancelSafely(this)
        }
    }

    fun refresh() {
        selectedRelative = null
        addRelativeFragment.refresh()
    }

}
