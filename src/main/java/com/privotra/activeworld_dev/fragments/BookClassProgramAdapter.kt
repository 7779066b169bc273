/*
 * Builds swipeable list rows for a student's booked program levels, driven by the fragment's
 * studentLevels list. For each row, fillValues matches the level's ids against the activity's
 * student list and the centre, program and initial-skill lists in UserUtils, then fills the labels
 * and the icon. fillValues also stores the row position in the delete button's tag, and the click
 * handler set up once in generateView reads it back. A delete asks for confirmation and checks the
 * network, then calls the booking API and either reloads the fragment's data or shows an alert.
 */
package com.privotra.activeworld_dev.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import com.privotra.activeworld_dev.BookClassActivity
import com.privotra.activeworld_dev.api.BookingProgramAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import java.util.Locale

/**
 * The activity supplies the context and the student list, while the fragment owns studentLevels,
 * which sets the row count and is reloaded after a successful delete.
 */
class BookClassProgramAdapter (internal val mActivity: BookClassActivity, val fragment: BookClassProgramListFragment) : BaseSwipeAdapter() {

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    override fun generateView(position: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.booking_student_item_view, null)
        // Every position returns the same swipe id, so all rows share one layout.
        val swipeLayout = view.findViewById<View>(getSwipeLayoutResourceId(position)) as SwipeLayout
        swipeLayout.addSwipeListener(object : SimpleSwipeListener() {
            override fun onOpen(layout: SwipeLayout) {
            }
        })

        // Views are reused for other positions, so the handler reads the current position from the
        // tag and does not capture one here.
        view.findViewById<Button>(R.id.delete).setOnClickListener {
            // The level at the position last bound to this row.
            val level = fragment.studentLevels[it.tag as Int]
            // The level is read before the dialog opens, so confirming deletes that exact level
            // even if the list is reloaded in the meantime.
            val builder = DialogUtils.makeConfirmDialog(mActivity, R.string.confirm_delete, mActivity.getString(R.string.delete_student_booking)
            ) { dialog, which ->
                dialog.cancel()

                // With no network the handler returns after the dialog is cancelled, and nothing
                // is sent.
                if (!NetworkUtils.isNetworkAvailable(mActivity, true)) { return@makeConfirmDialog }

                // triggers the progress dialog
                val progressDialog = DialogUtils.showProgressDialogSafely(mActivity, "", "", true, false)

                // Delete the selected student level
                BookingProgramAPI.deleteStudentLevel(mActivity, level) { success: kotlin.Boolean, error: Exception?, message: String ->
                    mActivity.runOnUiThread {
                        progressDialog?.dismissSafely()

                        // A non-empty message takes priority: if success is true and the message
                        // is "Done", an alert shows and nothing reloads. The list reloads only
                        // with an empty message, a null error and success true.
                        if (message.isNotEmpty())
                            DialogUtils.makeAlertDialog(mActivity, message).showSafely(mActivity)
                        else if (error == null && success) { // re-load the program lists
                            fragment.loadData()
                        } else DialogUtils.makeAlertDialog(mActivity, mActivity.resources.getString(R.string.alert_error_occurred)).showSafely(mActivity)

                    }
                }
            }
            builder.showSafely(mActivity)
        }

        return view
    }

    override fun fillValues(position: Int, convertView: View) {
        // Closing open rows stops a reused view from showing as swiped open at its new position.
        closeAllItems()

        if (fragment.studentLevels.size <= 0) return
        val level = fragment.studentLevels[position]
        convertView.findViewById<Button>(R.id.delete).tag = position
        // Each lookup gives null when no id matches, and the labels below then fall back to empty
        // text.
        val student = mActivity.studentListFragment.students.firstOrNull { it.id == level.studentId}
        val centre = UserUtils.centres.firstOrNull { it.id == level.centreId}
        val program = centre?.programs?.firstOrNull { it.id == level.programId}
        val initialSkill = UserUtils.initialSkillValues.firstOrNull { it.id == level.initialSkillId}

        val studentNameLabel = convertView.findViewById<TextView>(R.id.studentNameLabel)
        val studentAge = convertView.findViewById<TextView>(R.id.studentAge)
        val centreNameLabel = convertView.findViewById<TextView>(R.id.centreName)
        val centreAddressLabel = convertView.findViewById<TextView>(R.id.centreAddressLabel)
        val programNameLabel = convertView.findViewById<TextView>(R.id.programName)
        val initialSkillLabel = convertView.findViewById<TextView>(R.id.initialSkill)
        val levelLabel = convertView.findViewById<TextView>(R.id.levelLabel)
        val programIcon = convertView.findViewById<ImageView>(R.id.programIcon)

        studentNameLabel.text = student?.name?:""
        val centreName = centre?.name?:""
        ViewUtils.setupCentreLabelItem(centreName, centreNameLabel, centreAddressLabel)
        programNameLabel.text = program?.name?:""
        // The icon comes from the level's activityName and not the program name, matched without
        // regard to case, so "Swim Squad" gets the swimming icon and any other name gets the gym
        // icon.
        val program_name = level.activityName.lowercase(Locale.getDefault())
        if (program_name.contains("swim")) {
            programIcon.setImageDrawable(mActivity.resources.getDrawable(R.drawable.swimming_blue_icon))
        } else { // Set the gym program icon
            programIcon.setImageDrawable(mActivity.resources.getDrawable(R.drawable.gymming_icon))
        }

        if (initialSkill != null) {
            initialSkillLabel.visibility = View.VISIBLE
            initialSkillLabel.text = initialSkill.name
        } else {
            // The skill label is hidden when no initial skill matches the level's id.
            initialSkillLabel.visibility = View.GONE
        }

        // Ages 0 and 1 use the singular string, so age 1 shows "1 " plus year_old and age 5 uses
        // years_old.
        if (level.age <= 1) studentAge.text = level.age.toString() + " " +  mActivity.resources.getString(R.string.year_old)
        else studentAge.text = level.age.toString() + " " +  mActivity.resources.getString(R.string.years_old)

        // An empty level name shows the level_unknown string.
        if (level.levelName.isEmpty()) levelLabel.text = mActivity.resources.getString(R.string.level_unknown)
        else levelLabel.text = level.levelName
    }

    /**
     * Row data is read from fragment.studentLevels by position, not through getItem.
     */
    override fun getItem(position: Int): Any? { return null }

    override fun getItemId(position: Int): Long { return position.toLong() }

    override fun getCount(): Int { return fragment.studentLevels.size }
}
