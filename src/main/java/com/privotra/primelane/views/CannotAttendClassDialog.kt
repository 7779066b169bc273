/*
 * Hosts CannotAttendClassFragment, declared in this dialog's layout, for a class picked on
 * MyScheduleActivity. setClass can be called before onCreate: the class is stored and handed to
 * the fragment once onCreate finds it. refresh clears the stored class and refreshes the fragment.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.privotra.primelane.MyScheduleActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassInstance

class CannotAttendClassDialog(private val activity: MyScheduleActivity) : Dialog(activity) {

    private var classInstance: ClassInstance? = null
    var cannotAttendClassFragment: CannotAttendClassFragment? = null

    init {
        // Touches outside the dialog do not close it. The fragment's cancel button is the exit.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cannot_attend_class)

        // The fragment exists only after setContentView inflates the layout. If it is missing,
        // this non-null cast of null throws.
        cannotAttendClassFragment = activity.supportFragmentManager.findFragmentById(R.id.cannot_attend_class_fragment) as CannotAttendClassFragment
        cannotAttendClassFragment?.dialog = this

        classInstance?.let {
            cannotAttendClassFragment?.setClass(it)
        }

        cannotAttendClassFragment?.cancelButton?.setOnClickListener { cancel() }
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
