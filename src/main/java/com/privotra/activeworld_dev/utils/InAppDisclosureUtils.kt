/*
 * Shows privacy disclosure dialogs whose message reads "<app name> collects <dataTypes> to
 * <purposes>", and keeps in shared preferences a per-feature flag saying whether the one-time
 * alert has appeared. The featureName passed in is the preference key. showDisclosureAlertDialog
 * reads that key, shows the alert only when it is unset, and by default writes it afterwards.
 * resetDisclosureShown removes the key so the alert appears again. showDisclosureConfirmDialog
 * ignores the flag entirely and hands the OK listener to the dialog.
 */
package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.content.DialogInterface

import com.privotra.primelane.R

class InAppDisclosureUtils {
    companion object {
        val PROFILE_DISCLOSURE_SHOWN = "PROFILE_DISCLOSURE_SHOWN"
        val STUDENT_PROFILE_DISCLOSURE_SHOWN = "STUDENT_PROFILE_DISCLOSURE_SHOWN"
        val BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN = "BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN"
        val BOOK_CLASS_ADDRESS_INFO_DISCLOSURE_SHOWN = "BOOK_CLASS_ADDRESS_INFO_DISCLOSURE_SHOWN"
        val BOOK_CLASS_PAYMENT_INFO_DISCLOSURE_SHOWN = "BOOK_CLASS_PAYMENT_INFO_DISCLOSURE_SHOWN"
        val BOOK_CLASS_STRIPE_INFO_DISCLOSURE_SHOWN = "BOOK_CLASS_STRIPE_INFO_DISCLOSURE_SHOWN"
        val BUY_MEMBERSHIP_PERSONAL_INFO_DISCLOSURE_SHOWN = "BUY_MEMBERSHIP_PERSONAL_INFO_DISCLOSURE_SHOWN"
        val BUY_MEMBERSHIP_ADDRESS_INFO_DISCLOSURE_SHOWN = "BUY_MEMBERSHIP_ADDRESS_INFO_DISCLOSURE_SHOWN"
        val BUY_MEMBERSHIP_PAYMENT_INFO_DISCLOSURE_SHOWN = "BUY_MEMBERSHIP_PAYMENT_INFO_DISCLOSURE_SHOWN"
        val BUY_MEMBERSHIP_STRIPE_INFO_DISCLOSURE_SHOWN = "BUY_MEMBERSHIP_STRIPE_INFO_DISCLOSURE_SHOWN"
        val BUY_VISIT_PASS_PERSONAL_INFO_DISCLOSURE_SHOWN = "BUY_VISIT_PASS_PERSONAL_INFO_DISCLOSURE_SHOWN"
        val BUY_VISIT_PASS_ADDRESS_INFO_DISCLOSURE_SHOWN = "BUY_VISIT_PASS_ADDRESS_INFO_DISCLOSURE_SHOWN"
        val BUY_VISIT_PASS_PAYMENT_INFO_DISCLOSURE_SHOWN = "BUY_VISIT_PASS_PAYMENT_INFO_DISCLOSURE_SHOWN"
        val BUY_VISIT_PASS_STRIPE_INFO_DISCLOSURE_SHOWN = "BUY_VISIT_PASS_STRIPE_INFO_DISCLOSURE_SHOWN"
        val BOOK_SESSION_PERSONAL_INFO_DISCLOSURE_SHOWN = "BOOK_SESSION_PERSONAL_INFO_DISCLOSURE_SHOWN"
        val BOOK_SESSION_ADDRESS_INFO_DISCLOSURE_SHOWN = "BOOK_SESSION_ADDRESS_INFO_DISCLOSURE_SHOWN"
        val BOOK_SESSION_PAYMENT_INFO_DISCLOSURE_SHOWN = "BOOK_SESSION_PAYMENT_INFO_DISCLOSURE_SHOWN"
        val BOOK_SESSION_STRIPE_INFO_DISCLOSURE_SHOWN = "BOOK_SESSION_STRIPE_INFO_DISCLOSURE_SHOWN"

        /**
         * Evaluated once, when the companion object is first initialized; the !! throws if
         * ZPApplication.appContext is still null at that moment.
         */
        val sharedPreferencesName = ZPApplication.appContext!!.packageName + ".InAppDisclosure"

        fun showDisclosureAlertDialog(activity: Activity, featureName: String, dataTypes: String, purposes: String, isOnlyShownOnce: Boolean = true) {
            val sharedPreferences = Utils.getSharedPreferences(activity)

            // A missing key reads as false, so the first call for a feature shows the alert, and
            // later calls skip it once the flag is true.
            if (!sharedPreferences.getBoolean(featureName, false)) {
                val appName = activity.resources.getString(R.string.app_name)
                val message = appName + " collects " + dataTypes + " to " + purposes
                DialogUtils.makeAlertDialog(activity, message).showSafely(activity)

                // With isOnlyShownOnce false the flag is never written, so every call shows the
                // alert again. When true, the flag is set as soon as the dialog is requested, not
                // when the user dismisses it.
                if (isOnlyShownOnce) {
                    val editor = sharedPreferences.edit()
                    editor.putBoolean(featureName, true)
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so an immediate second call already sees true.
                    editor.apply()
                }
            }
        }

        /**
         * Has no stored-flag check, so it shows on every call; the OK callback is the caller's
         * only hook for continuing after consent.
         */
        fun showDisclosureConfirmDialog(activity: Activity, featureName: String, dataTypes: String, purposes: String, onOkListener: DialogInterface.OnClickListener) {
            val appName = activity.resources.getString(R.string.app_name)
            val message = appName + " collects " + dataTypes + " to " + purposes
            DialogUtils.makeConfirmDialog(activity, message, "", onOkListener).showSafely(activity)
        }

        /**
         * After removal the key reads as false again, so the next showDisclosureAlertDialog for
         * this feature shows its alert.
         */
        fun resetDisclosureShown(featureName: String) {
            val sharedPreferences = Utils.getSharedPreferences(ZPApplication.appContext!!)
            val editor = sharedPreferences.edit()
            editor.remove(featureName)
            editor.apply()
        }
    }
}
