/*
 * Shows a swipeable list of student level bookings, reading rows from the fragment's studentLevels
 * list and looking up names in UserUtils and the activity's student list. generateView inflates a
 * row and wires its delete button once, while fillValues binds the data for a position and stores
 * that position in the delete button's tag. A confirmed delete calls BookingProgramAPI, and on
 * success the fragment reloads its data, which in turn changes getCount and the rows.
 */
package com.privotra.primelane.views

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import com.squareup.picasso.Picasso
import com.privotra.primelane.BookClassActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.BookingProgramAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.showSafely
import java.util.Locale

class BookClassProgramAdapter(private val mActivity: BookClassActivity, val fragment: BookClassProgramListFragment) : BaseSwipeAdapter() {

    /**
     * Only builds the row and its click handler. Every position-specific value is set later in
     * fillValues, so the handler must read the position from the button tag rather than capture it
     * here.
     */
    override fun generateView(position: Int, parent: ViewGroup): View {
        val v = LayoutInflater.from(mActivity).inflate(R.layout.booking_student_item_view, null)
        val swipeLayout = v.findViewById<View>(getSwipeLayoutResourceId(position)) as SwipeLayout

        swipeLayout.addSwipeListener(object : SimpleSwipeListener() {
            override fun onOpen(layout: SwipeLayout) {

            }
        })

        // The delete handler reads the level at the position this row was last filled for.
        v.findViewById<Button>(R.id.delete).setOnClickListener {
            // The tag is the Int set by fillValues, so the cast relies on the row having been
            // filled before any click.
            val level = fragment.studentLevels[it.tag as Int]
            val message = mActivity.getString(R.string.delete_student_booking)
            val alertDialog = DialogUtils.makeConfirmDialog(mActivity, R.string.confirm_delete, message) { dialog, which ->
                dialog.cancel()

                // Returns before any progress dialog or API call when the network check fails.
                if (!NetworkUtils.isNetworkAvailable(mActivity, true)) {
                    return@makeConfirmDialog
                }

                val progress = DialogUtils.showProgressDialogSafely(mActivity, "", "", true, false)
                BookingProgramAPI.deleteStudentLevel(mActivity, level) { result, error, errorMessage ->
                    mActivity.runOnUiThread {
                        if (progress != null) {
                            progress.dismissSafely()
                        }
                        // A non-empty server message wins first. Success needs both a null error
                        // and a true result, and any other combination shows the generic error.
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(mActivity, errorMessage).showSafely(mActivity)
                        } else if (error == null && result) {
                            // Reloading the fragment's data is what removes the deleted row from
                            // studentLevels and so from the list.
                            fragment.loadData()
                        } else {
                            DialogUtils.makeAlertDialog(mActivity, mActivity.resources.getString(R.string.alert_error_occurred)).showSafely(mActivity)
                        }
                    }
                }
            }

            alertDialog.showSafely(mActivity)
        }

        return v
    }

    @SuppressLint("SetTextI18n")
    override fun fillValues(position: Int, convertView: View) {
        // Recycled rows could otherwise stay swiped open from their previous position.
        closeAllItems()

        val levels = fragment.studentLevels

        // Skips binding entirely when the list is empty. When it is not empty, position is taken
        // as a valid index.
        if (levels.size > 0) {
            val sl = levels[position]
            convertView.findViewById<Button>(R.id.delete).tag = position

            val students = mActivity.studentListFragment.students
            // find yields null when no student matches, and the name label then falls back to an
            // empty string.
            val student = students.find { it.id == sl.studentId }

            val centres = UserUtils.centres
            val centre = centres.find { it.id == sl.centreId }
            val programs = centre?.programs
            // The program is searched only inside the matched centre's programs, so an unknown
            // centreId leaves the program name empty too.
            val program = programs?.find { it.id == sl.programId }

            val initialSkillValues = UserUtils.initialSkillValues
            val initialSkill = initialSkillValues.find { it.id == sl.initialSkillId }

            // Customize values
            val imageView = convertView.findViewById<ImageView>(R.id.imageView)
            val studentNameLabel = convertView.findViewById<TextView>(R.id.studentNameLabel)
            val studentAge = convertView.findViewById<TextView>(R.id.studentAge)
            val centreName = convertView.findViewById<TextView>(R.id.centreName)
            val centreAddressLabel = convertView.findViewById<TextView>(R.id.centreAddressLabel)
            val programName = convertView.findViewById<TextView>(R.id.programName)
            val initialSkillText = convertView.findViewById<TextView>(R.id.initialSkill)
            val levelLabel = convertView.findViewById<TextView>(R.id.levelLabel)
            val programIcon = convertView.findViewById<ImageView>(R.id.programIcon)

            studentNameLabel.text = student?.name ?: ""
            ViewUtils.setupCentreLabelItem(centre?.name ?: "", centreName, centreAddressLabel)
            programName.text = program?.name ?: ""

            // Match activities by activity id and centre id
            programIcon.setImageDrawable(null)
            for (activity in fragment.activityDropdownList) {
                if (activity.activityId == sl.activityId && activity.centreId == sl.centreId && activity.name.lowercase(Locale.getDefault()) == mActivity.getString(R.string.gymnastics)) {
                    programIcon.setImageDrawable(mActivity.resources.getDrawable(R.drawable.gymming_icon))
                }
            }

            // Hides the initial-skill line when the id matches no known value.
            if (initialSkill != null) {
                initialSkillText.visibility = View.VISIBLE
                initialSkillText.text = initialSkill.name
            } else {
                initialSkillText.visibility = View.GONE
            }

            // Ages 0 and 1 use the singular string and anything above uses the plural, so age 1
            // gives "1 " followed by year_old and age 5 gives "5 " followed by years_old.
            if (sl.age <= 1) {
                studentAge.text = sl.age.toString() + " " + mActivity.resources.getString(R.string.year_old)
            } else {
                studentAge.text = sl.age.toString() + " " + mActivity.resources.getString(R.string.years_old)
            }

            // An empty level name shows the level_unknown string instead.
            if (sl.levelName.isNotEmpty()) {
                levelLabel.text = sl.levelName
            } else {
                levelLabel.text = mActivity.resources.getString(R.string.level_unknown)
            }

            // The icon comes from the level matched by levelId. No match or an empty path clears
            // the image view instead of loading.
            val level = UserUtils.levels.find { it.id == sl.levelId }
            val imageURL = level?.iconPath ?: ""

            if (imageURL.isNotEmpty()) {
                Picasso.get()
                        .load(imageURL)
                        .clearCache()
                        .fit()
                        .into(imageView)
            } else {
                imageView.setImageDrawable(null)
            }
        }
    }

    override fun getCount(): Int {
        return fragment.studentLevels.size
    }

    /**
     * Always null, so rows can only be reached through fragment.studentLevels.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * The id is just the position, so it changes when rows before it are removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every row uses the same swipe container id, which generateView also uses to find the
     * SwipeLayout.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }
}
