/*
 * Shows an AddRelativeFragment inside a title-less dialog that stays open when the user taps
 * outside it. In onCreate the dialog marks the fragment as hosted in a dialog, tints its top bar
 * with the selected centre's colour and pre-fills the last name, so defaultLastName must be set
 * before the first show. Each show() passes selectedRelative to the fragment and redraws it. The
 * cancel button and the back key both go through the fragment's confirmation before the dialog
 * cancels.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import com.privotra.primelane.MyRelativesActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.Relative
import com.privotra.primelane.utils.UserUtils

class AddRelativeDialog(private val activity: MyRelativesActivity) :
    Dialog(activity) {

    lateinit var addRelativeFragment: AddRelativeFragment
    var selectedRelative: Relative? = null
    var defaultLastName: String = ""

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_relative)
        addRelativeFragment =
            activity.supportFragmentManager.findFragmentById(R.id.add_relative_fragment) as AddRelativeFragment

        val centre = UserUtils.selectedCentre
        if (centre.color.isNotEmpty())
        {
            (addRelativeFragment.topBar).setBackgroundColor(Color.parseColor(centre.color))
        }

        (addRelativeFragment.isDialog) = true
        addRelativeFragment.defaultLastName = (defaultLastName)
        // defaultLastName is read only here, and onCreate runs only once, so changes made to it
        // after the first show do not reach the field.
        addRelativeFragment.lastNameField.setText(addRelativeFragment.defaultLastName)
        addRelativeFragment.cancelButton.setOnClickListener {
            addRelativeFragment.confirmCancellation {
                refresh()
                cancel()
            }
        }
    }

    override fun show() {
        super.show()
        addRelativeFragment.selectedRelative = selectedRelative
        addRelativeFragment.invalidateUI()
    }

    override fun onBackPressed() {
        addRelativeFragment.confirmCancellation { cancel() }
    }

    fun refresh() {
        // Clearing the selection means the next show starts with no relative unless the caller
        // sets one again.
        selectedRelative = null
        addRelativeFragment.refresh()
    }
}
