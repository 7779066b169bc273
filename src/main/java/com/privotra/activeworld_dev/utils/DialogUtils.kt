/*
 * Builds AppCompat alert and confirm dialogs, and shows an error dialog, a custom toast and a
 * progress dialog. The resource-id overloads resolve their strings and hand off to the String
 * overloads, which build the dialog with AlertDialog.Builder. Creating a dialog does not show it;
 * only showErrorMessageAndQuit and showProgressDialogSafely show one, through showSafely on the UI
 * thread. The overloads differ in their buttons: OK alone, OK/Cancel, Yes/No, or labels the caller
 * supplies.
 */
package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.primelane.R

class DialogUtils {

    companion object {

        /**
         * A titleId of 0 means no title: the title becomes the empty string instead of being
         * looked up as a resource.
         */
        fun makeAlertDialog(
            context: Context, messageId: Int, titleId: Int, onOkListener: DialogInterface.OnClickListener? = null
        ): AlertDialog {
            val title = if (titleId != 0) {
                context.resources.getString(titleId)
            } else {
                ""
            }
            val message = context.resources.getString(messageId)
            return makeAlertDialog(context, message, title, onOkListener)
        }

        fun makeAlertDialog(
            context: Context, messageId: Int, title: String = "", onOkListener: DialogInterface.OnClickListener? = null
        ): AlertDialog {
            val message = context.resources.getString(messageId)
            return makeAlertDialog(context, message, title, onOkListener)
        }

        /**
         * Every makeAlertDialog overload ends here; with a null onOkListener the single neutral OK
         * button only cancels the dialog.
         */
        fun makeAlertDialog(
            context: Context, message: String, title: String = "", onOkListener: DialogInterface.OnClickListener? = null
        ): AlertDialog {
            val alertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
            if (onOkListener != null) {
                alertDialogBuilder.setNeutralButton(R.string.ok, onOkListener)
            } else {
                alertDialogBuilder.setNeutralButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                }
            }
            return alertDialogBuilder.create()
        }

        /**
         * Goes through the overload that takes a String message and a titleId, so this dialog gets
         * Yes/No buttons from makeConfirmDeleteDialog rather than OK/Cancel.
         */
        fun makeConfirmDialog(
            context: Context,
            messageId: Int,
            titleId: Int,
            onOkListener: DialogInterface.OnClickListener
        ): AlertDialog {
            val message = context.resources.getString(messageId)
            return makeConfirmDialog(context, message, titleId, onOkListener)
        }

        /**
         * Resolves to the four-argument String overload further down, so the dialog gets OK and
         * Cancel, and Cancel only cancels.
         */
        fun makeConfirmDialog(
            context: Context, messageId: Int, title: String = "", onOkListener: DialogInterface.OnClickListener
        ): AlertDialog {
            val message = context.resources.getString(messageId)
            return makeConfirmDialog(context, message, title, onOkListener)
        }

        /**
         * titleId is always looked up as a resource; there is no case here where 0 means an empty
         * title. The result has Yes/No buttons.
         */
        fun makeConfirmDialog(
            context: Context, message: String, titleId: Int, onOkListener: DialogInterface.OnClickListener
        ): AlertDialog {
            val title = context.resources.getString(titleId)
            return makeConfirmDeleteDialog(context, message, title, onOkListener)
        }

        /**
         * Yes runs onOkListener; No only cancels the dialog.
         */
        fun makeConfirmDeleteDialog(
            context: Context, message: String, title: String = "", onOkListener: DialogInterface.OnClickListener
        ): AlertDialog {
            val alertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, onOkListener)
                .setNegativeButton(R.string.no) { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                }
            return alertDialogBuilder.create()
        }

        /**
         * Both buttons run listeners the caller supplies; AlertDialog dismisses itself after
         * either one runs.
         */
        fun makeConfirmDialog(
            context: Context,
            message: String,
            title: String = "",
            onOkListener: DialogInterface.OnClickListener,
            onCancelListener: DialogInterface.OnClickListener
        ): AlertDialog {
            val alertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, onOkListener)
                .setNegativeButton(R.string.cancel, onCancelListener)
            return alertDialogBuilder.create()
        }

        /**
         * Same as the previous overload, except that the caller also supplies both button labels.
         */
        fun makeConfirmDialog(
            context: Context,
            message: String,
            title: String = "",
            okTitle: String,
            onOkListener: DialogInterface.OnClickListener,
            cancelTitle: String,
            onCancelListener: DialogInterface.OnClickListener
        ): AlertDialog {
            val alertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(okTitle, onOkListener)
                .setNegativeButton(cancelTitle, onCancelListener)
            return alertDialogBuilder.create()
        }

        fun makeConfirmDialog(
            context: Context, message: String, title: String = "", onOkListener: DialogInterface.OnClickListener
        ): AlertDialog {
            val alertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, onOkListener)
                .setNegativeButton(R.string.cancel) { dialog: DialogInterface, _: Int -> dialog.cancel() }
            return alertDialogBuilder.create()
        }

        /**
         * The default listener finishes the activity that was passed in when OK is pressed;
         * passing null leaves an OK button that only closes the dialog.
         */
        fun showErrorMessageAndQuit(
            activity: Activity,
            message: String = "Fail to load necessary data.\nPlease check your internet connection and try again later",
            onOkListener: DialogInterface.OnClickListener? = DialogInterface.OnClickListener { _, _ ->
                activity.finish()
            }
        ) {
            val alertDialog = makeAlertDialog(activity, message, "", onOkListener)
            // Overrides the builder's cancelable flag, so neither the back button nor a touch
            // outside the dialog can close it; only OK can.
            alertDialog.setCancelable(false)
            alertDialog.showSafely(activity)
        }

        /**
         * Shows the progress_done_toast layout in the centre of the screen; toastLength goes
         * straight to Toast.duration, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
         */
        fun showDoneToast(context: Context, toastLength: Int) {
            val view: View = View.inflate(context, R.layout.progress_done_toast, null)
            val toast = Toast(context)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = toastLength
            toast.view = view
            toast.show()
        }

        /**
         * Returns null if context is not an Activity, if the activity is finishing, or if
         * construction throws. Because showSafely posts to the UI thread, the dialog may not be
         * visible yet when it is returned.
         */
        fun showProgressDialogSafely(
            context: Context?, title: CharSequence?, message: CharSequence?, indeterminate: Boolean, cancelable: Boolean
        ): AWProgressDialog? {
            return try {
                if (context is Activity && !context.isFinishing) {
                    AWProgressDialog(context).also {
                        it.showSafely(context)
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
