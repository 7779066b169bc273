/*
 * Fetches the students, attachments and categories of one class instance in the background and
 * hands them to whichever receiver listens for SERVICE_ACTION. onHandleIntent stores the
 * ClassInstance from the intent, then fetchSessions passes its classHeaderId and id to
 * InstructorSessionAPI.fetchStudentsInClass. The callback forwards the three lists to
 * sendSesssionBroadCast. Students and attachments travel as intent extras, while categories go
 * into the companion's private field and are read back through getCategories, so that field holds
 * only the most recent result.
 */
package com.privotra.primelane.services

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.privotra.primelane.InstructorSessionActivity
import com.privotra.primelane.api.InstructorSessionAPI
import com.privotra.primelane.models.Category
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.StudentClass

class InstructorSessionService: IntentService(SERVICE_ACTION) {
    val TAG = "InstructorSession"
    var classInstance: ClassInstance? = null
    override fun onCreate() {
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.e(TAG, "Instructor Running Now")
        if (null != intent) {
            // The safe cast leaves classInstance null when the extra is missing or is not a
            // ClassInstance.
            classInstance = intent.getSerializableExtra(InstructorSessionActivity.SERVICE_CLASS_INSTANCES) as? ClassInstance
            Log.e(TAG, "Instructor RUN")
            fetchSessions()
        } else {
            Log.e(TAG, "Instructor FAILED")
        }
    }
    fun sendSesssionBroadCast(students: ArrayList<StudentClass>?, attachments: ArrayList<ClassAttachment>?, categories: ArrayList<Category>?) {
        try {
            Log.e(TAG, "Instructor Send broadcast")
            val intent = Intent()
            intent.action = SERVICE_ACTION
            intent.putExtra(EXTRA_STUDENT_SERVICE, students)
            intent.putExtra(EXTRA_ATTACHMENTS_SERVICE, attachments)
            // Categories are handed over through a static field instead of the intent
            InstructorSessionService.categories = categories
            // Sent only after the static field is set, so a receiver calling getCategories on this
            // broadcast sees this call's categories.
            sendBroadcast(intent)
            Log.e(TAG, "Instructor Send broadcast DONE")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun fetchSessions() {
        Log.e(TAG, "Instructor Start fetching data")
        InstructorSessionAPI.fetchStudentsInClass(this@InstructorSessionService,
                classInstance!!.classHeaderId,
                classInstance!!.id)
        {
            students, attachments, categories, _, _ ->
            Log.e(TAG, "Instructor DONE fetching data")
            sendSesssionBroadCast(students, attachments, categories)
        }
    }

    companion object {
        // Name of the companion class, used as the broadcast action
        val SERVICE_ACTION = javaClass.name
        val EXTRA_STUDENT_SERVICE = "EXTRA_STUDENTS"
        val EXTRA_ATTACHMENTS_SERVICE = "EXTRA_ATTACHMENTS"
        val EXTRA_CATEGORIES_SERVICE = "EXTRA_CATEGORIES"
        private var categories: ArrayList<Category>? = null
        fun getCategories() : ArrayList<Category>? {
            return categories
        }
    }
}
