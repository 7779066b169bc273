/*
 * Shows one class session for a student: ids and a serialized ClassInstance arrive as intent
 * extras, and loadData fetches the class header and staff list over the network. The fetch
 * callback switches to the UI thread, refills the shared staffs list and then calls loadUI, which
 * fills the tags, level, time, date and centre views. The staff adapter is built on that same
 * staffs list, so invalidateStaffDetailsView must run after each refill to redraw it and show or
 * hide the staff section. onCreate calls it once before any data arrives, which hides the staff
 * section while the list is still empty.
 */
package com.privotra.primelane

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.squareup.picasso.Picasso
import com.privotra.primelane.api.ClassDetailsAPI
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_class_details.*
import java.text.SimpleDateFormat

class ClassDetailsActivity : AppCompatActivity() {

    /**
     * Each id defaults to 0 when its extra is missing; loadData treats 0 as missing for the class
     * instance and header ids, but does not check studentId.
     */
    var studentId = 0
    var classInstanceId = 0
    var classHeaderId = 0
    var classInstance: ClassInstance? = null
    /**
     * Kept as a val because the adapter receives this exact list in onCreate, so later loads
     * change its contents rather than swapping the reference.
     */
    val staffs: ArrayList<ClassStaff> = arrayListOf()

    lateinit var adapter: StaffListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_details)

        ActionBarUtils.setupActionBar(this, getString(R.string.class_details))

        studentId = intent.getIntExtra(EXTRA_STUDENT_ID, 0)
        classInstanceId = intent.getIntExtra(EXTRA_CLASS_ID, 0)
        classHeaderId = intent.getIntExtra(EXTRA_CLASS_HEADER_ID, 0)
        classInstance = intent.getSerializableExtra(EXTRA_CLASS_INSTANCE) as ClassInstance?

        adapter = StaffListAdapter(this, staffs)

        staffListView.setAdapter(adapter)

        loadData()

        ViewUtils.setStatusBarColor(this)

        invalidateStaffDetailsView()
    }

    fun loadData() {
        // Without both class ids no fetch is attempted and only a generic error dialog appears.
        if (classInstanceId == 0 || classHeaderId == 0) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val progressDlg = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        ClassDetailsAPI.fetchDataInfo(this, this.studentId, this.classHeaderId, this.classInstanceId) { classInstance, staffs, classHeader, studentClass, error, errorMsg ->

            runOnUiThread {
                if (progressDlg != null) {
                    cancelSafely(progressDlg)
                }

                // A non-empty server message wins over every other outcome, even when data objects
                // were also returned.
                if (errorMsg.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(this, errorMsg), this)
                } else {
                    if (error == null && classInstance != null && classHeader != null && staffs != null) {
                        this.staffs.clear()
                        this.staffs.addAll(staffs)

                        loadUI(classHeader)
                    } else {
                        showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                    }
                }
            }
        }
    }

    fun loadUI(classHeader: ClassHeader) {
        // Uses the ClassInstance passed in the intent, not the one returned by the fetch; without
        // it nothing is drawn.
        val classInstance = this.classInstance ?: return

        // The applied-for-makeup tag needs all four conditions, so an absence with no makeup
        // booking id above 0 shows no tag.
        if (classInstance.isAbsent && !classInstance.isPresent && classInstance.isMakeupEligible && classInstance.makeupStudentClassId > 0) {

            appliedForMakeupTagView.setHidden(false)
        }

        if (classInstance.oldClassDateString.isNotEmpty()) {

            oldClassTagView.setHidden(false)

            // Rewrites the old date from year-month-day to day-month-year; if parsing fails, the
            // tag stays visible with whatever text it already had.
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("dd-MM-yyyy")
                val date = inputFormat.parse(classInstance.oldClassDateString);
                val str = outputFormat.format(date);


                oldClassTagView.text = this.getResources().getString(R.string.old_class) + ": " + str

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        if (classInstance.isMakeup) {
            makeupTagView.setHidden(false)
        }

        if (classInstance.isAbsent) {
            absentTagView.setHidden(false)
        }

        if (classInstance.isPresent) {
            presentTagView.setHidden(false)
        }

        // A class with neither flag set counts as not yet marked.
        if (!classInstance.isPresent && !classInstance.isAbsent) {
            notMarkedTagView.setHidden(false)
        }

        if (classInstance.classType.isNotEmpty()) {
            classTypeTagView.setVisibility(View.VISIBLE)
            classTypeTagView.text = classInstance.classType

            // Matching ignores case; "holiday program" also swaps the raw text for a localized
            // string, and any other type gets the standard colour.
            if (classInstance.classType.toLowerCase() == "squad") {
                classTypeTagView.setBackgroundColor(this.getResources().getColor(R.color.squad_tag))
            } else if (classInstance.classType.toLowerCase() == "holiday program") {

                classTypeTagView.text = this.getResources().getString(R.string.holiday_program)
                classTypeTagView.setBackgroundColor(this.getResources().getColor(R.color.holiday_tag))
            } else {
                classTypeTagView.setBackgroundColor(this.getResources().getColor(R.color.standard_tag))
            }
        } else {
            // INVISIBLE rather than GONE, so the tag's space in the layout is kept.
            classTypeTagView.visibility = View.INVISIBLE
        }


        classLevelNameLabel.text = classHeader.levelName
        classLevelDescriptionLabel.text = classHeader.levelDescription

        if (classHeader.imagePath.isNotEmpty()) {
            val imagePath = Utils.processUrl(classHeader.imagePath)

            Picasso.get().load(imagePath).clearCache().error(R.drawable.blank_avatar).fit().into(classLevelImageView)
        } else {
            classLevelImageView.setImageResource(R.drawable.blank_avatar)
        }

        classDetailProgramName.text = classHeader.programName

        // Produces text like "start - end (45 min)" from the instance's own strings and duration.
        classDetailTimeLabel.text = "${classInstance.startTimeString} - ${classInstance.endTimeString} (${classInstance.duration} min)"


        var dateString = DateUtils.formatClassDetailDate(classInstance.dateString)
        classDetailDateLabel.text = dateString


        // The tap listener is only attached when the Maps app is present, so otherwise the centre
        // row does nothing.
        if (Utils.isGoogleMapsInstalled(this)) {

            // Open the centre address in Google Maps
            classCentreLayout.setOnClickListener {

                // The geo:0,0 form with a q parameter asks Maps to search for the encoded address
                // instead of a coordinate.
                val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(classHeader.centreAddress)}")

                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                startActivity(mapIntent)
            }
        }

        // Keeps only the text before the first en dash, so a name like "Northside – Pool A" shows
        // "Northside ".
        val centreTitles = classHeader.centreName.split("\u2013");
        if (centreTitles.isNotEmpty()) {
            classCentreNameLabel.text = centreTitles[0]
        }

        val areaName = classInstance.centreAreaName
        val address = classHeader.centreAddress

        if (areaName.isEmpty()) {
            classCentreAddressLabel.text = address
        } else {
            // An area name adds an "Area:" line above the address.
            classCentreAddressLabel.text = "Area: $areaName\n$address"
        }

        // Run after the fetched staff were copied into staffs, so the adapter redraws them and the
        // section becomes visible when the list has entries.
        invalidateStaffDetailsView()
    }

    fun invalidateStaffDetailsView() {

        adapter.notifyDataSetChanged()

        val visibility = if (staffs.isEmpty()) View.GONE else View.VISIBLE
        staffDetailsLayout.setVisibility(visibility)

        staffDetailsHeaderView.visibility = visibility
    }

    /**
     * Intent extra keys the caller must use when starting this activity.
     */
    companion object {
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        val EXTRA_CLASS_ID = "EXTRA_CLASS_ID"
        val EXTRA_CLASS_HEADER_ID = "EXTRA_CLASS_HEADER_ID"
        val EXTRA_CLASS_INSTANCE = "EXTRA_CLASS_INSTANCE"
    }
}
