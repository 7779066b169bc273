/*
 * Helpers for runtime permissions. checkPermissions returns the ones still missing, and
 * displayPermissionExplainDialog turns such a list into a dialog that names each permission by its
 * system label, looked up through getPermissionInfo, and offers to open the app's settings screen.
 * Nothing is stored between calls; every method works only on the activity or context passed in.
 */
package com.privotra.primelane.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AlertDialog

class PermissionUtils {

    companion object {
        /**
         * Returns the entries of requiredPermissions that are not granted, in input order with
         * duplicates kept; an empty array gives an empty list.
         */
        fun checkPermissions(activity: Activity, requiredPermissions : Array<String>) : List<String> {

            // Before API 23 permissions are granted at install, so nothing is reported missing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return mutableListOf()
            }

            val missingPermissions = mutableListOf<String>()

            requiredPermissions.forEach {
                val result = activity.checkSelfPermission(it)

                if (result != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(it)
                }
            }

            return missingPermissions
        }

        /**
         * Returns null when the package manager does not know the permission name, so callers must
         * handle a missing label.
         */
        fun getPermissionInfo(context: Context, permission : String) : PermissionInfo? {
            return try {
                val packageManager = context.packageManager

                packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()

                null
            }
        }

        fun displayPermissionExplainDialog(activity : Activity, permissions : List<String>) {
            var items = ""

            // A permission with no info contributes no bullet.
            permissions.forEach {
                if (items.isNotEmpty()) {
                    // The separator carries the same 13-space indent as the body lines, so
                    // trimIndent strips it evenly and each bullet starts at column 0.
                    items += "\n             "
                }

                val info = getPermissionInfo(activity, it)

                if (info != null) {
                    items += "\u2022 ${info.loadLabel(activity.packageManager)}";
                }
            }

            // trimIndent drops the blank first and last lines and removes the common indent.
            val dialogBody = ("\n" +
                    "             We need the following permissions to perform necessary tasks:\n" +
                    "             \n" +
                    "             $items\n" +
                    "             \n" +
                    "             Please permit the permission through Settings screen.\n" +
                    "             \n" +
                    "             Select Permissions -> Enable permission\n" +
                    "             ").trimIndent()

            val builder = AlertDialog.Builder(activity)
            builder.setMessage(dialogBody)
            // Back presses and outside taps do not close the dialog; only its two buttons do.
            builder.setCancelable(false)
            builder.setPositiveButton("Permit Manually") { dialog, which ->
                dialog.dismiss()

                val intent =  Intent();
                intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A "package" URI naming this app makes the settings screen open on this app's own
                // details page.
                val uri =  Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
            }
            // With a null listener, Cancel only closes the dialog.
            builder.setNegativeButton("Cancel", null)
            val alert = builder.create()

            alert.showSafely(activity)
        }


    }
}
