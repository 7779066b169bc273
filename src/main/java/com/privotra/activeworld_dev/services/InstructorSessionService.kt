/*
 * Loads the students, attachments and categories of one class instance and delivers them to the
 * app by broadcast. onHandleIntent stores the ClassInstance from the intent, then fetchSessions
 * calls InstructorSessionAPI.fetchStudentsInClass, and its callback goes to sendSesssionBroadCast.
 * Students and attachments travel as intent extras, while categories are left for receivers to
 * read with getCategories. That value belongs to the latest broadcast, so a receiver should read
 * it when the broadcast arrives.
 */
package com.privotra.activeworld_dev.services

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.privotra.activeworld_dev.InstructorSessionActivity
import com.privotra.activeworld_dev.api.InstructorSessionAPI
import com.privotra.activeworld_dev.models.Category
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.StudentClass

class InstructorSessionService : IntentService(SERVICE_ACTION) {

    var classInstance: ClassInstance? = null

    val TAG = "InstructorSession"

    override fun onCreate() {
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.e(TAG, "Instructor Running Now")
        intent?.let {
            // A missing extra, or one of another type, yields null, which fetchSessions then
            // rejects.
            classInstance = it.getSerializableExtra(InstructorSessionActivity.SERVICE_CLASS_INSTANCES) as? ClassInstance

            Log.e(TAG, "Instructor RUN")

            fetchSessions()

        } ?:
        Log.e(TAG, "Instructor FAILED")
    }

    fun sendSesssionBroadCast(students: ArrayList<StudentClass>?, attachments: ArrayList<ClassAttachment>?, categories: ArrayList<Category>?) {

        try {

            Log.e(TAG, "Instructor Send broadcast")

            val broadCastIntent = Intent()
            broadCastIntent.action = SERVICE_ACTION
            broadCastIntent.setPackage(packageName)
            broadCastIntent.putExtra(EXTRA_STUDENT_SERVICE, students)
            broadCastIntent.putExtra(EXTRA_ATTACHMENTS_SERVICE, attachments)
            // Categories are handed over through the companion instead of the intent
            Companion.categories = categories
            sendBroadcast(broadCastIntent)

            Log.e(TAG, "Instructor Send broadcast DONE")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun fetchSessions() {

        if (classInstance == null) {
            Log.e(TAG, "Instructor fetching sessions failed - Null class instance")
            return
        }

        Log.e(TAG, "Instructor Start fetching data")

        // Both ids come from the stored instance, so fetchSessions must run after classInstance is
        // set.
        InstructorSessionAPI.fetchStudentsInClass(this, classInstance!!.classHeaderId, classInstance!!.id) { studentClassArrayList: ArrayList<StudentClass>?,
                                                                                           attachments: ArrayList<ClassAttachment>?,
                                                                                           categories: ArrayList<Category>?,
                                                                                           error: Exception?,
                                                                                           errorMessage: String ->
            Log.e(TAG, "Instructor DONE fetching data")

            // The broadcast goes out on every callback. Error and errorMessage are not passed on,
            // so receivers see only whatever lists came back.
            sendSesssionBroadCast(studentClassArrayList, attachments, categories)
        }
    }

    companion object {
        val SERVICE_ACTION = Companion.javaClass.name
        val EXTRA_STUDENT_SERVICE = "EXTRA_STUDENTS"
        val EXTRA_ATTACHMENTS_SERVICE = "EXTRA_ATTACHMENTS"
        /**
         * This key is not written to the intent in this class, so receivers get categories from
         * getCategories.
         */
        val EXTRA_CATEGORIES_SERVICE = "EXTRA_CATEGORIES"

        /**
         * The value is shared by all service instances and overwritten on each broadcast.
         */
        private var categories: ArrayList<Category>? = null
        fun getCategories() : ArrayList<Category>? {
            return categories
        }
    }
}
