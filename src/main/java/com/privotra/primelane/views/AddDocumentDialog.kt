/*
 * Hosts an AddDocumentFragment inside a title-less dialog that stays open when the user taps
 * outside it. The dialog copies studentId, document and categories into the fragment both in
 * onCreate and on each show(), so values set on the dialog before showing it reach the fragment.
 * Cancelling or dismissing calls listener.onCancel exactly once per close: cancel() reports itself
 * and uses reportOnDismiss to silence the report in the dismiss() that super.cancel() goes on to
 * call.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.DocumentCategory
import com.privotra.primelane.models.MemberDocument
import com.privotra.primelane.utils.UserUtils

class AddDocumentDialog(private val activity: AppCompatActivity) :
    Dialog(activity) {

    lateinit var addDocumentFragment: AddDocumentFragment
    var studentId = -1
    var document: MemberDocument? = null
    var listener: AddDocumentDialogListener? = null
    var categories: ArrayList<DocumentCategory> = arrayListOf()
    /**
     * This is false only inside cancel(), which keeps the nested dismiss() from calling the
     * listener a second time; the finally block restores it even if super.cancel() throws.
     */
    private var reportOnDismiss = true

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_document)
        addDocumentFragment =
            activity.supportFragmentManager.findFragmentById(R.id.add_document_fragment) as AddDocumentFragment
        addDocumentFragment.studentId = studentId
        addDocumentFragment.document = document
        addDocumentFragment.categories.clear()
        addDocumentFragment.categories.addAll(categories)

        val centre = UserUtils.selectedCentre
        if (centre.color.isNotEmpty())
        {
            (addDocumentFragment.view!!).findViewById<RelativeLayout>(R.id.topBar).setBackgroundColor(Color.parseColor(centre.color))
        }

        (addDocumentFragment.containerDialog) = this

        (addDocumentFragment.view!!).findViewById<View>(R.id.cancelButton).setOnClickListener {
            onBackPressed()
        }
    }

    override fun show() {
        super.show()
        // The values are copied again here because onCreate runs only once per dialog, so changes
        // made between shows would otherwise never reach the fragment.
        addDocumentFragment.studentId = studentId
        addDocumentFragment.document = document
        addDocumentFragment.categories.clear()
        addDocumentFragment.categories.addAll(categories)
        addDocumentFragment.invalidateUI()
    }

    override fun onBackPressed() {
        // A null document (a new entry) asks the fragment to confirm before discarding it, while
        // an existing document cancels straight away.
        if (document == null)
            addDocumentFragment.confirmCancellation { cancel() }
        else
            cancel()
    }

    override fun cancel() {
        listener?.onCancel(this)
        reportOnDismiss = false
        try {
            super.cancel()
        } finally {
            reportOnDismiss = true
        }
    }

    override fun dismiss() {
        if (reportOnDismiss)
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
