/*
 * Finds which runtime permissions an activity has not been granted, and can show a dialog listing
 * such permissions by their readable labels. The dialog offers to open the app's system settings
 * page, where the user can grant them. checkPermissions returns a list in the form
 * displayPermissionExplainDialog takes.
 */
package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog

class PermissionUtils {
    companion object {
        /**
         * Returns the permissions not granted, in input order and with duplicates kept. The list
         * is empty when everything is granted.
         */
        fun checkPermissions(activity: Activity, requiredPermissions:Array<String>) : List<String> {
            val permissionsNotGranted = mutableListOf<String>()
            requiredPermissions.forEach { permission->
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNotGranted.add(permission)
                }
            }
            return permissionsNotGranted
        }

        /**
         * Returns null after printing the stack trace when the system knows no permission by that
         * name.
         */
        fun getPermissionInfo(context: Context, permission:String) : PermissionInfo? {
            try {
                return context.packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA)
            }
            catch (e:PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return null
        }

        fun displayPermissionExplainDialog(activity: Activity, permissions:List<String>, onCancelClickedListener: DialogInterface.OnClickListener? = null)
        {
            var permissionTitles:String = ""
            // Each permission whose info is found adds a bullet line with its system label.
            permissions.forEach { permission->
                if (permissionTitles.isNotEmpty()) permissionTitles += "\n"
                getPermissionInfo(activity, permission)?.apply {
                    permissionTitles += "\u2022 ${this.loadLabel(activity.packageManager)}"
                }
            }

            // The replace gives continuation bullet lines the same leading spaces as the template
            // lines, so trimIndent strips them evenly and all bullets stay aligned.
            val msg = """
             We need the following permissions to perform necessary tasks:
             
             ${permissionTitles.replace("\n", "\n             ")}
             
             Please permit the permission through Settings screen.
             
             Select Permissions -> Enable permission
             """.trimIndent()

            val builder = AlertDialog.Builder(activity)
            builder.setMessage(msg)
            // With cancel disabled, back presses and outside taps do not close the dialog; only
            // the two buttons do.
            builder.setCancelable(false)

            builder.setPositiveButton("Permit Manually") {
                dialog, which -> dialog.dismiss()

                val intent = Intent()
                // Opens this app's details page in system settings, identified by a package: URI.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
            }
            // With a null listener, Cancel only dismisses the dialog.
            builder.setNegativeButton("Cancel", onCancelClickedListener);
            val alertDialog = builder.create()
            showSafely(alertDialog, activity)
        }
    }
}
