/*
 * Builds Android alert, confirm and progress dialogs and a done toast, from string resources or
 * plain strings. The resource-id overloads of makeAlertDialog and makeConfirmDialog look text up
 * through context.resources and pass it to the String overloads, which alone call
 * AlertDialog.Builder. Their buttons use the app's ok, yes, no and cancel strings. These builders
 * only create dialogs, so the caller shows them, for example with showSafely.
 * showProgressDialogSafely and the top-level Dialog extensions guard against finishing Activities
 * and dialogs that are not showing, and they print any exception instead of throwing it.
 */
package com.privotra.primelane.utils

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.privotra.primelane.R

class DialogUtils {

    companion object {

        /**
         * A titleId of 0 means no title: the title stays an empty string and 0 never reaches
         * getString, which would otherwise fail to find the resource.
         */
        fun makeAlertDialog(context: Context , messageId: Int , titleId: Int , onOkListener: DialogInterface.OnClickListener? = null) : AlertDialog
        {
            var title = ""
            if (titleId != 0) {
                title = context.resources.getString(titleId)
            }
            val message = context.resources.getString(messageId)
            return DialogUtils.makeAlertDialog(context, message, title, onOkListener)
        }

        /**
         * Because title has a default and onOkListener comes after it, a listener given without a
         * title must be passed by name.
         */
        fun makeAlertDialog(context: Context , messageId: Int , title: String = "", onOkListener: DialogInterface.OnClickListener? = null) : AlertDialog
        {
            val message = context.resources.getString(messageId)
            return makeAlertDialog(context, message, title, onOkListener)
        }

        fun makeAlertDialog(context: Context , message: String , title: String = "" , onOkListener: DialogInterface.OnClickListener? = null) : AlertDialog
        {
            val builder = AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(true)
            // With no listener, OK calls cancel() on the dialog, which also runs any cancel
            // listener set on it; setCancelable(true) also lets the back button close it.
            if (onOkListener != null) {
                builder.setNeutralButton(R.string.ok, onOkListener)
            } else {
                builder.setNeutralButton(R.string.ok , {
                    di, id -> di.cancel()
                })
            }
            return builder.create()
        }

        /**
         * Unlike makeAlertDialog, this chain always passes titleId to getString, so it must name
         * an existing string resource and 0 does not mean "no title". It goes through the
         * String/titleId overload and ends in makeConfirmDeleteDialog.
         */
        fun makeConfirmDialog(context: Context , messageId: Int , titleId: Int , onOkListener: DialogInterface.OnClickListener) : AlertDialog
        {
            val message = context.resources.getString(messageId)
            return makeConfirmDialog(context, message, titleId, onOkListener)
        }

        /**
         * Resolves only the message and reaches the String/String overload, so this variant gets
         * OK and Cancel buttons.
         */
        fun makeConfirmDialog(context: Context , messageId: Int , title: String = "" , onOkListener: DialogInterface.OnClickListener) : AlertDialog
        {
            val message = context.resources.getString(messageId)
            return makeConfirmDialog(context, message, title, onOkListener)
        }

        /**
         * Delegates to makeConfirmDeleteDialog, so callers of this overload get Yes and No buttons
         * rather than OK and Cancel.
         */
        fun makeConfirmDialog(context: Context , message: String , titleId: Int , onOkListener: DialogInterface.OnClickListener) : AlertDialog
        {
            val title = context.resources.getString(titleId)
            return makeConfirmDeleteDialog(context, message, title, onOkListener)
        }

        /**
         * Yes runs onOkListener; No only cancels the dialog, which triggers any cancel listener
         * set on it.
         */
        fun makeConfirmDeleteDialog(context: Context , message: String , title: String = "" , onOkListener: DialogInterface.OnClickListener) : AlertDialog
        {
            return AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.yes , onOkListener)
                    .setNegativeButton(R.string.no , {
                        di , id -> di.cancel()
                    })
                    .create()
        }

        /**
         * Both buttons run listeners supplied by the caller, so the caller decides what Cancel
         * does.
         */
        fun makeConfirmDialog(context: Context , message: String , title: String = "" , onOkListener: DialogInterface.OnClickListener , onCancelListener: DialogInterface.OnClickListener) : AlertDialog
        {
            return AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok , onOkListener)
                    .setNegativeButton(R.string.cancel , onCancelListener)
                    .create()
        }

        fun makeConfirmDialog(context: Context , message: String , title: String = "" , onOkListener: DialogInterface.OnClickListener) : AlertDialog
        {
            return AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok , onOkListener)
                    .setNegativeButton(R.string.cancel , {
                        di , id -> di.cancel()
                    })
                    .create()
        }

        /**
         * toastLength goes straight to setDuration, so pass Toast.LENGTH_SHORT or
         * Toast.LENGTH_LONG. The toast is centred and shows the inflated progress_done_toast
         * layout instead of text.
         */
        fun showDoneToast(context: Context , toastLength: Int)
        {
            val toastView = View.inflate(context,R.layout.progress_done_toast,null)
            val toast = Toast(context)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.setDuration(toastLength)
            toast.setView(toastView)
            toast.show()
        }

        /**
         * Returns null when context is null, is not an Activity, belongs to a finishing Activity,
         * or ProgressDialog.show throws, so callers must check for null. The is-check also
         * smart-casts context so isFinishing can be read.
         */
        fun showProgressDialogSafely(context: Context? , title: CharSequence? , message: CharSequence? , indeterminate: Boolean , cancelable: Boolean): ProgressDialog? {
            try {
                if (context is Activity && !context.isFinishing) {
                    return ProgressDialog.show(context , title , message , indeterminate , cancelable)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

}

/**
 * Shows the dialog only if the activity is not finishing and the dialog is not already showing, so
 * calling it again does not reshow it. Any exception is printed and swallowed.
 */
fun Dialog.showSafely(activity: Activity) {
    try {
        if (!activity.isFinishing && !this.isShowing){
            this.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Dismisses only a dialog that is showing, and prints instead of throwing on failure, so calling
 * it twice does not throw.
 */
fun Dialog.dismissSafely() {
    try {
        if (this.isShowing){
            this.dismiss()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Same guard as dismissSafely, but cancel() also runs the dialog's cancel listener before it is
 * dismissed.
 */
fun Dialog.cancelSafely() {
    try {
        if (this.isShowing){
            this.cancel()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
