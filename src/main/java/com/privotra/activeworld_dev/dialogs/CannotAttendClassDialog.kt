/*
 * Wraps the CannotAttendClassFragment from its layout in a dialog that outside touches cannot
 * cancel; the fragment's cancel button cancels it. A class passed to setClass before onCreate is
 * kept and handed to the fragment once onCreate finds it. After that, calls go straight through to
 * the fragment.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.privotra.activeworld_dev.MyScheduleActivity
import com.privotra.activeworld_dev.fragments.CannotAttendClassFragment
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.primelane.R

class CannotAttendClassDialog(val activity: MyScheduleActivity) : Dialog(activity) {
    var cannotAttendClassFragment: CannotAttendClassFragment? = null
    /**
     * Holds the class until onCreate finds the fragment; refresh clears it.
     */
    private var classInstance: ClassInstance? = null

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cannot_attend_class)

        cannotAttendClassFragment =
            activity.supportFragmentManager.findFragmentById(R.id.cannot_attend_class_fragment) as CannotAttendClassFragment
        // Gives the fragment a back reference to this dialog.
        cannotAttendClassFragment?.dialog = this
        classInstance?.let {
            cannotAttendClassFragment?.setClass(it)
        }

        cannotAttendClassFragment?.cancelButton?.setOnClickListener { cancelSafely(this) }
    }

    fun refresh() {
        classInstance = null
        cannotAttendClassFragment?.refresh()
    }

    fun setClass(classInstance: ClassInstance) {
        this.classInstance = classInstance
        cannotAttendClassFragment?.setClass(classInstance)
    }

}
