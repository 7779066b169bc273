/*
 * Hosts an AddStudentFragment in a title-less dialog that touches outside cannot close. onCreate
 * runs during the first show: it finds the fragment, hands it this dialog and prefills the last
 * name field from defaultLastName. The cancel button and back both go through the fragment's
 * confirmCancellation before cancelling. The listener hears onCancel once per close, whether the
 * dialog is cancelled or dismissed.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.fragments.AddStudentFragment
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.primelane.R

class AddStudentDialog(private val activity: AppCompatActivity) : Dialog(activity) {

    /**
     * The JvmName annotations rename the generated accessors so they do not clash on the JVM with
     * the explicit getAddStudentFragment, setListener and setDefaultLastName.
     */
    @get:JvmName("addStudentFragmentValue")
    lateinit var addStudentFragment: AddStudentFragment
    fun getAddStudentFragment() = addStudentFragment
    @set:JvmName("listenerValue")
    var listener: AddStudentDialogListener? = null
    fun setListener(value: AddStudentDialogListener?) { listener = value }
    /**
     * Dialog.cancel calls dismiss, so this flag is true only during super.cancel and tells dismiss
     * that the listener was already notified. It is reset afterwards so a later plain dismiss
     * still notifies.
     */
    private var cancelNotified = false
    @set:JvmName("defaultLastNameValue")
    var defaultLastName = ""
    fun setDefaultLastName(value: String) { defaultLastName = value }

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_student)

        addStudentFragment = activity.supportFragmentManager.findFragmentById(R.id.add_student_fragment) as AddStudentFragment
        addStudentFragment.setContainerDialog(this)
        addStudentFragment.defaultLastName = defaultLastName
        addStudentFragment.lastNameField.setText(addStudentFragment.defaultLastName)

        addStudentFragment.cancelButton.setOnClickListener {
            addStudentFragment.confirmCancellation {
                cancelSafely(this)
            }
        }
    }

    override fun onBackPressed() {
        addStudentFragment.confirmCancellation {
            cancelSafely(this)
        }
    }

    override fun cancel() {
        listener?.onCancel(this)
        cancelNotified = true
        super.cancel()
        cancelNotified = false
    }

    override fun dismiss() {
        if (!cancelNotified) listener?.onCancel(this)
        super.dismiss()
    }

    fun refresh() {
        addStudentFragment.refresh()
    }

    interface AddStudentDialogListener {
        fun onCancel(dialog: AddStudentDialog)
    }

}
