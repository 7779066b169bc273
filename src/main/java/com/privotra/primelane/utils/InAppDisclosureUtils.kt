/*
 * Shows in-app data-collection disclosures built from the app name, the data types and the
 * purposes, optionally remembering in shared preferences that a feature's disclosure was shown.
 * The alert variant reads a Boolean flag keyed by featureName and skips the dialog once the flag
 * is true. resetDisclosureShown removes that flag. The confirm variant ignores the flags and hands
 * the user's OK to a caller-supplied listener.
 */
package com.privotra.primelane.utils

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface

import com.privotra.primelane.R

class InAppDisclosureUtils {

    companion object {

        /**
         * Each value equals its constant's name; passing one as featureName makes it the Boolean
         * preference key.
         */
        val PROFILE_DISCLOSURE_SHOWN = "PROFILE_DISCLOSURE_SHOWN"
        val STUDENT_PROFILE_DISCLOSURE_SHOWN = "STUDENT_PROFILE_DISCLOSURE_SHOWN"

        val BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN = "BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN"
        val BOOK_CLASS_ADDRESS_INFO_DISCLOSURE_SHOWN  = "BOOK_CLASS_ADDRESS_INFO_DISCLOSURE_SHOWN"
        val BOOK_CLASS_PAYMENT_INFO_DISCLOSURE_SHOWN  = "BOOK_CLASS_PAYMENT_INFO_DISCLOSURE_SHOWN"
        val BOOK_CLASS_STRIPE_INFO_DISCLOSURE_SHOWN   = "BOOK_CLASS_STRIPE_INFO_DISCLOSURE_SHOWN"

        val BUY_MEMBERSHIP_PERSONAL_INFO_DISCLOSURE_SHOWN = "BUY_MEMBERSHIP_PERSONAL_INFO_DISCLOSURE_SHOWN"
        val BUY_MEMBERSHIP_ADDRESS_INFO_DISCLOSURE_SHOWN  = "BUY_MEMBERSHIP_ADDRESS_INFO_DISCLOSURE_SHOWN"
        val BUY_MEMBERSHIP_PAYMENT_INFO_DISCLOSURE_SHOWN  = "BUY_MEMBERSHIP_PAYMENT_INFO_DISCLOSURE_SHOWN"
        val BUY_MEMBERSHIP_STRIPE_INFO_DISCLOSURE_SHOWN   = "BUY_MEMBERSHIP_STRIPE_INFO_DISCLOSURE_SHOWN"

        val BUY_VISIT_PASS_PERSONAL_INFO_DISCLOSURE_SHOWN = "BUY_VISIT_PASS_PERSONAL_INFO_DISCLOSURE_SHOWN"
        val BUY_VISIT_PASS_ADDRESS_INFO_DISCLOSURE_SHOWN  = "BUY_VISIT_PASS_ADDRESS_INFO_DISCLOSURE_SHOWN"
        val BUY_VISIT_PASS_PAYMENT_INFO_DISCLOSURE_SHOWN  = "BUY_VISIT_PASS_PAYMENT_INFO_DISCLOSURE_SHOWN"
        val BUY_VISIT_PASS_STRIPE_INFO_DISCLOSURE_SHOWN   = "BUY_VISIT_PASS_STRIPE_INFO_DISCLOSURE_SHOWN"

        val BOOK_SESSION_PERSONAL_INFO_DISCLOSURE_SHOWN = "BOOK_SESSION_PERSONAL_INFO_DISCLOSURE_SHOWN"
        val BOOK_SESSION_ADDRESS_INFO_DISCLOSURE_SHOWN  = "BOOK_SESSION_ADDRESS_INFO_DISCLOSURE_SHOWN"
        val BOOK_SESSION_PAYMENT_INFO_DISCLOSURE_SHOWN  = "BOOK_SESSION_PAYMENT_INFO_DISCLOSURE_SHOWN"
        val BOOK_SESSION_STRIPE_INFO_DISCLOSURE_SHOWN   = "BOOK_SESSION_STRIPE_INFO_DISCLOSURE_SHOWN"

        /**
         * Evaluated when the companion object is first touched, so ZPApplication.appContext must
         * already be non-null or the !! throws.
         */
        val sharedPreferencesName = ZPApplication.appContext!!.packageName + ".InAppDisclosure"

        fun showDisclosureAlertDialog(activity: Activity, featureName: String, dataTypes: String,
                                       purposes: String, isOnlyShownOnce: Boolean = true) {
            val sp = Utils.getSharedPreferences(activity)

            // A missing key reads as false, so the first call for a featureName always shows the
            // dialog.
            if (!sp.getBoolean(featureName, false)) {
                val appName = activity.resources.getString(R.string.app_name)
                // For example, dataTypes "your address" and purposes "deliver orders" give "<app
                // name> collects your address to deliver orders".
                val text = appName + " collects " + dataTypes + " to " + purposes
                val dialog: Dialog = DialogUtils.makeAlertDialog(activity, text)
                dialog.showSafely(activity)

                // The flag is written after the dialog is shown; with isOnlyShownOnce false
                // nothing is stored, so the dialog appears on every call.
                if (isOnlyShownOnce) {
                    val editor = sp.edit()
                    editor.putBoolean(featureName, true)
                    editor.apply()
                }
            }
        }

        /**
         * Reads and writes no preference flag, so it shows on every call whatever the stored
         * state.
         */
        fun showDisclosureConfirmDialog(activity: Activity, featureName: String, dataTypes: String,
                                         purposes: String, onOkListener: DialogInterface.OnClickListener) {

            val appName = activity.resources.getString(R.string.app_name)
            val text = appName + " collects " + dataTypes + " to " + purposes
            val dialog = DialogUtils.makeConfirmDialog(activity, text, "", onOkListener)
            dialog.showSafely(activity)
        }

        /**
         * Removing the key makes it read as false again, so a later alert call with this
         * featureName shows its dialog, provided Utils.getSharedPreferences returns the same store
         * for the application context as for the activity.
         */
        fun resetDisclosureShown(featureName: String) {
            val sp = Utils.getSharedPreferences(ZPApplication.appContext!!)
            val editor = sp.edit()
            editor.remove(featureName)
            editor.apply()
        }
    }

}
