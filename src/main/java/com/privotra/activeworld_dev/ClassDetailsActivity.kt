/*
 * Shows the details of one class for one student. onCreate reads the ids and an optional
 * ClassInstance from the intent, then loadData fetches the header, the instance and the staff
 * through ClassDetailsAPI. The fetch callback fills the shared staffs list, keeps the intent's
 * instance if there was one, and calls loadUI. loadUI sets the status tags, the class type, the
 * image, the times and the centre details, then refreshes the staff section. adapter is lateinit,
 * so it must be created before invalidateStaffDetailsView runs.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.api.ClassDetailsAPI
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.ClassStaff
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.startActivitySafely
import com.privotra.customviews.TextTagView
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

import java.text.SimpleDateFormat
import java.util.Locale

class ClassDetailsActivity : AppCompatActivity() {
    /**
     * The adapter holds this same list. It is refilled in place with clear and addAll so the
     * adapter keeps seeing the current contents.
     */
    val staffs = ArrayList<ClassStaff>()
    lateinit var adapter: StaffListAdapter
    /**
     * Set from the intent when the caller passes one, or else from the fetched data. loadUI shows
     * nothing without it.
     */
    var classInstance: ClassInstance? = null
    /**
     * Each id stays 0 when its extra is missing.
     */
    var studentId: Int = 0
    var classInstanceId: Int = 0
    var classHeaderId: Int = 0

    companion object {
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        val EXTRA_CLASS_ID = "EXTRA_CLASS_ID"
        val EXTRA_CLASS_HEADER_ID = "EXTRA_CLASS_HEADER_ID"
        val EXTRA_CLASS_INSTANCE = "EXTRA_CLASS_INSTANCE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_details)
        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this, getString(R.string.class_details))

        studentId = intent.getIntExtra(EXTRA_STUDENT_ID, 0)
        classInstanceId = intent.getIntExtra(EXTRA_CLASS_ID, 0)
        classHeaderId = intent.getIntExtra(EXTRA_CLASS_HEADER_ID, 0)
        // This is null when the extra is absent. The fetch result then fills it in.
        classInstance = intent.getSerializableExtra(EXTRA_CLASS_INSTANCE) as ClassInstance?
        
        adapter = StaffListAdapter(this, staffs)
        val staffListView = findViewById<WrapContentListView>(R.id.staffListView)
        staffListView.adapter = adapter
        
        // The fetch is asynchronous, so the call below runs first with an empty list and hides the
        // staff section until data arrives.
        loadData()
        ViewUtils.setStatusBarColor(this)
        invalidateStaffDetailsView()
    }

    fun loadUI(classHeader: ClassHeader) {
        // Tags, times and area come from the instance passed in the intent, or else the fetched
        // one; without one, nothing is shown.
        val classInstance = this.classInstance ?: return

        // The makeup tag needs all four conditions: not present, absent, eligible for makeup, and
        // a positive makeupStudentClassId.
        if (!classInstance.isPresent && classInstance.isAbsent && classInstance.isMakeupEligible && classInstance.makeupStudentClassId > 0) {
            findViewById<TextTagView>(R.id.appliedForMakeupTagView).setHidden(false)
        }

        if (classInstance.oldClassDateString.isNotEmpty()) {
            findViewById<TextTagView>(R.id.oldClassTagView).setHidden(false)
            try {
                // Both formats use the default locale. A yyyy-MM-dd value is rewritten as
                // dd-MM-yyyy.
                val inputDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputDateFormat = SimpleDateFormat("dd-MM-yyyy")
                var oldClassDateString = classInstance.oldClassDateString
                // A string in any other form is shown as received.
                if (DateUtils.isYyyyMmDd(oldClassDateString)) {
                    inputDateFormat.parse(classInstance.oldClassDateString)?.let {
                        oldClassDateString = outputDateFormat.format(it)
                    }
                }
                findViewById<TextTagView>(R.id.oldClassTagView).text = resources.getString(R.string.old_class) + ": " + oldClassDateString
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (classInstance.isMakeup) {
            findViewById<TextTagView>(R.id.makeupTagView).setHidden(false)
        }

        if (classInstance.isAbsent) {
            findViewById<TextTagView>(R.id.absentTagView).setHidden(false)
        }

        if (classInstance.isPresent) {
            findViewById<TextTagView>(R.id.presentTagView).setHidden(false)
        }

        // A class marked neither present nor absent counts as not marked. These tags are only ever
        // shown here, never hidden again.
        if (!classInstance.isPresent && !classInstance.isAbsent) {
            findViewById<TextTagView>(R.id.notMarkedTagView).setHidden(false)
        }

        if (classInstance.classType.isNotEmpty()) {
            findViewById<TextTagView>(R.id.classTypeTagView).visibility = View.VISIBLE
            findViewById<TextTagView>(R.id.classTypeTagView).text = classInstance.classType
            // The type is compared in lower case, so "Squad" and "SQUAD" both match. "holiday
            // program" also gets its text replaced by the string resource. Any other type gets the
            // standard color.
            if (classInstance.classType.lowercase(Locale.getDefault()) == "squad") {
                findViewById<TextTagView>(R.id.classTypeTagView).setBackgroundColor(resources.getColor(R.color.squad_tag))
            } else if (classInstance.classType.lowercase(Locale.getDefault()) == "holiday program") {
                findViewById<TextTagView>(R.id.classTypeTagView).text = resources.getString(R.string.holiday_program)
                findViewById<TextTagView>(R.id.classTypeTagView).setBackgroundColor(resources.getColor(R.color.holiday_tag))
            } else {
                findViewById<TextTagView>(R.id.classTypeTagView).setBackgroundColor(resources.getColor(R.color.standard_tag))
            }
        } else {
            // INVISIBLE keeps the tag's space in the layout, unlike GONE.
            findViewById<TextTagView>(R.id.classTypeTagView).visibility = View.INVISIBLE
        }

        findViewById<TextView>(R.id.classLevelNameLabel).text = classHeader.levelName

        findViewById<TextView>(R.id.classLevelDescriptionLabel).text = classHeader.levelDescription

        if (classHeader.imagePath.isNotEmpty()) {
            val imageUrl = Utils.processUrl(classHeader.imagePath)
            // If the load fails, the image falls back to blank_avatar, the same drawable used when
            // there is no path.
            Picasso.get().load(imageUrl).clearCache().error(R.drawable.blank_avatar)
                .resizeWithWidthResId(R.dimen.class_image_size)
                .into(findViewById<ImageView>(R.id.classLevelImageView))
        } else {
            findViewById<ImageView>(R.id.classLevelImageView).setImageResource(R.drawable.blank_avatar)
        }

        findViewById<TextView>(R.id.classDetailProgramName).text = classHeader.programName

        findViewById<TextView>(R.id.classDetailTimeLabel).text = "${classInstance.startTimeString} - ${classInstance.endTimeString} (${classInstance.duration} min)"

        val formattedDate = DateUtils.formatClassDetailDate(classInstance.dateString)
        findViewById<TextView>(R.id.classDetailDateLabel).text = formattedDate

        // The click handler is attached only when Google Maps is installed. Otherwise tapping the
        // centre does nothing. The address is URL-encoded into a geo query and the intent is
        // pinned to the Maps package.
        if (Utils.isGoogleMapsInstalled(this)) {
            findViewById<LinearLayout>(R.id.classCentreLayout).setOnClickListener {
                val map = "geo:0,0?q=" + Uri.encode(classHeader.centreAddress)
                val navigation = Intent(Intent.ACTION_VIEW, Uri.parse(map))
                navigation.setPackage("com.google.android.apps.maps")
                startActivitySafely(navigation)
            }
        }

        // Only the part of the centre name before the en dash is shown
        val centreNameParts = classHeader.centreName.split("\u2013")
        // A name with no en dash yields one part, so the whole name is shown.
        if (centreNameParts.isNotEmpty()) {
            findViewById<TextView>(R.id.classCentreNameLabel).text = centreNameParts[0]
        }

        val centreAreaName = classInstance.centreAreaName
        val centreAddress = classHeader.centreAddress

        // When an area name exists, it is shown as a first line above the address.
        if (centreAreaName.isEmpty()) {
            findViewById<TextView>(R.id.classCentreAddressLabel).text = centreAddress
        } else {
            findViewById<TextView>(R.id.classCentreAddressLabel).text = "Area: $centreAreaName\n$centreAddress"
        }

        // The staff list was refilled before loadUI was called, so this refresh shows the fetched
        // staff.
        invalidateStaffDetailsView()
    }

    fun loadData() {
        // Both the instance id and the header id must be non-zero, but studentId may be 0. If
        // either required id is missing, only the error alert is shown.
        if (classInstanceId != 0 && classHeaderId != 0) {
            // With no network, it returns without fetching, leaving the screen unfilled.
            if (!NetworkUtils.isNetworkAvailable(this, true)) {
                return
            }

            // The dialog is cancelled first thing in the callback, whatever the outcome.
            val pd = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

            // The callback may run off the main thread, so all view and list changes are posted to
            // the UI thread.
            ClassDetailsAPI.fetchDataInfo(this, studentId, classHeaderId, classInstanceId) { classInstance, staffs, classHeader, studentClass, ex, message ->
                runOnUiThread {
                    pd?.cancelSafely()
                    // A non-empty server message takes priority and is shown in place of the
                    // generic error, even if data came back.
                    if (message.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, message).showSafely(this)
                        return@runOnUiThread
                    }

                    // Any missing piece aborts the update, so the staff list and views keep their
                    // previous state.
                    if (ex != null || classInstance == null || classHeader == null || staffs == null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        return@runOnUiThread
                    }

                    this.staffs.clear()
                    this.staffs.addAll(staffs)
                    // An instance passed in the intent wins over the fetched one.
                    this.classInstance = this.classInstance ?: classInstance
                    
                    loadUI(classHeader)
                }
            }
        } else {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
        }
    }

    /**
     * It refreshes the adapter, then hides the staff header and layout together when the list is
     * empty, using GONE so they take no space.
     */
    fun invalidateStaffDetailsView() {
        adapter.notifyDataSetChanged()

        val visibility = if (staffs.isEmpty()) View.GONE else View.VISIBLE

        findViewById<LinearLayout>(R.id.staffDetailsLayout).visibility = visibility
        findViewById<ImageView>(R.id.staffDetailsHeaderView).visibility = visibility
    }
}
