/*
 * Hosts the add-student fragment inside a title-less dialog that cannot be dismissed by touching
 * outside it. During onCreate it looks up the fragment from the activity, applies the selected
 * centre's colour, and passes in both itself and the preset last name. Cancel and back both go
 * through the fragment's confirmCancellation before closing. The listener is told once per close,
 * whether the dialog is cancelled or dismissed directly.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.R
import com.privotra.primelane.utils.UserUtils

class AddStudentDialog(private val activity: AppCompatActivity) : Dialog(activity) {
    interface AddStudentDialogListener {
        fun onCancel(dialog: AddStudentDialog)
    }

    /**
     * Assigned only in onCreate, so refresh and onBackPressed must not run before the dialog has
     * been created.
     */
    lateinit var addStudentFragment: AddStudentFragment
    var listener: AddStudentDialogListener? = null
    /**
     * Must be set before the dialog is shown, because onCreate copies it into the fragment and its
     * last-name field only once.
     */
    var defaultLastName = ""
    /**
     * True only while super.cancel() runs, so that the dismiss() it leads to does not call
     * onCancel a second time.
     */
    private var cancelling = false

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_student)

        // The fragment is looked up in the activity's fragment manager, so the cast fails if that
        // manager holds no AddStudentFragment with this id.
        addStudentFragment = activity.supportFragmentManager.findFragmentById(R.id.add_student_fragment) as AddStudentFragment
        val centre = UserUtils.selectedCentre
        // An empty colour string leaves the top bar's layout colour in place, because parseColor
        // cannot take it.
        if (centre.color.isNotEmpty()) {
            addStudentFragment.topBar.setBackgroundColor(Color.parseColor(centre.color))
        }
        addStudentFragment.containerDialog = this
        addStudentFragment.defaultLastName = defaultLastName
        addStudentFragment.lastNameField.setText(addStudentFragment.defaultLastName)
        addStudentFragment.cancelButton.setOnClickListener {
            addStudentFragment.confirmCancellation {
                cancel()
            }
        }
    }

    override fun onBackPressed() {
        addStudentFragment.confirmCancellation {
            cancel()
        }
    }

    /**
     * The listener is called first, then the flag is raised around super.cancel(); the finally
     * block lowers it again even if the call throws.
     */
    override fun cancel() {
        listener?.onCancel(this)
        cancelling = true
        try {
            super.cancel()
        } finally {
            cancelling = false
        }
    }

    override fun dismiss() {
        if (!cancelling) listener?.onCancel(this)
        super.dismiss()
    }

    fun refresh() {
        addStudentFragment.refresh()
    }
}
