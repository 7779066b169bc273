/*
 * Wraps an AddDocumentFragment in a title-less dialog that touches outside cannot close. Callers
 * set the student id, document and categories before showing it. onCreate, which Android runs
 * inside the first show, finds the fragment and copies those values into it. Every show copies
 * them again and calls invalidateUI, so a reused dialog reflects the latest values. Closing goes
 * through onBackPressed, and both cancel and dismiss report to the optional listener.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.fragments.AddDocumentFragment
import com.privotra.activeworld_dev.models.DocumentCategory
import com.privotra.activeworld_dev.models.MemberDocument
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.primelane.R

class AddDocumentDialog(private val activity: AppCompatActivity) : Dialog(activity) {

    /**
     * The JvmName renames the generated setter so it does not clash with the explicit
     * setCategories on the JVM; studentId and document work the same way.
     */
    @set:JvmName("categoriesValue")
    var categories: ArrayList<DocumentCategory> = ArrayList()
    fun setCategories(value: ArrayList<DocumentCategory>) { categories = value }
    lateinit var addDocumentFragment: AddDocumentFragment
    var listener: AddDocumentDialogListener? = null
    @set:JvmName("studentIdValue")
    var studentId = -1
    fun setStudentId(value: Int) { studentId = value }
    @set:JvmName("documentValue")
    var document: MemberDocument? = null
    fun setDocument(value: MemberDocument?) { document = value }


    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_document)

        // The fragment is looked up in the activity's fragment manager. The cast throws if the id
        // resolves to another type, and view!! below throws if the fragment has no view yet.
        addDocumentFragment = activity.supportFragmentManager.findFragmentById(R.id.add_document_fragment) as AddDocumentFragment
        addDocumentFragment.studentId = studentId
        addDocumentFragment.document = document
        // The fragment's list is cleared and refilled in place rather than replaced, so repeated
        // shows never append duplicates.
        addDocumentFragment.categories.clear()
        addDocumentFragment.categories.addAll(categories)
        addDocumentFragment.containerDialog = this
        addDocumentFragment.view!!.findViewById<View>(R.id.cancelButton).setOnClickListener { onBackPressed() }
    }

    override fun show() {
        super.show()
        addDocumentFragment.studentId = studentId
        addDocumentFragment.document = document
        addDocumentFragment.categories.clear()
        addDocumentFragment.categories.addAll(categories)
        addDocumentFragment.invalidateUI()
    }

    // Only a new document asks for confirmation before closing
    override fun onBackPressed() {
        if (document == null)
            addDocumentFragment.confirmCancellation {
                cancelSafely(this)
            }
        else cancelSafely(this)
    }

    override fun cancel() {
        listener?.onCancel(this)
        super.cancel()
    }

    override fun dismiss() {
        listener?.onCancel(this)
        super.dismiss()
    }

    fun refresh() {
        addDocumentFragment.refresh()
    }

    interface AddDocumentDialogListener {
        fun onCancel(dialog: AddDocumentDialog)
    }

}
