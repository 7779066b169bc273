/*
 * Shows each entry of the activity's studentLevels as a swipeable row that can be deleted.
 * generateView builds a row once and wires its delete button: after confirmation and a network
 * check, it calls BookingProgramAPI.deleteStudentLevel and asks the activity to loadData again on
 * success. fillValues rebinds the row to a position each time it is shown, resolving ids against
 * the activity's students and UserUtils' centres, initial skills and levels. Two view tags carry
 * state between the two methods: the delete button holds the bound position, and the program icon
 * holds the layout's default drawable.
 */
package com.privotra.primelane

import android.graphics.drawable.Drawable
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
import com.privotra.primelane.api.BookingProgramAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.showSafely

import java.util.Locale

class BookingProgramAdapter(val mActivity: BookingProgramActivity) :
    BaseSwipeAdapter() {

    /**
     * Runs only when a new row is needed, so nothing captured here may depend on position;
     * per-position data is written in fillValues.
     */
    override fun generateView(position: Int, parent: ViewGroup): View{
        val view = LayoutInflater.from(mActivity).inflate(R.layout.booking_student_item_view, null)
        val swipeLayout = view.findViewById<View>(this.getSwipeLayoutResourceId(position)) as SwipeLayout
        swipeLayout.addSwipeListener(object : SimpleSwipeListener() {
            override fun onOpen(layout: SwipeLayout) {
            }
        })
        val deleteButton = view.findViewById<View>(R.id.delete) as Button
        // The level this button deletes is the one at the position last bound to this row.
        deleteButton.setOnClickListener { _ ->
            val level = mActivity.studentLevels[deleteButton.tag as Int]
            val bodyString = mActivity.getString(R.string.delete_student_booking)
            // The dialog is cancelled before any check, so it closes even when the missing network
            // stops the delete.
            val confirmDialog = DialogUtils.makeConfirmDialog(mActivity, R.string.confirm_delete, bodyString) { dialog, _ ->
                dialog.cancel()
                if (!NetworkUtils.isNetworkAvailable(mActivity, true)) {
                    return@makeConfirmDialog
                }
                // The progress dialog may be null, hence the null check before dismissing it in
                // the callback.
                val progressDialog = DialogUtils.showProgressDialogSafely(mActivity, "", "", true, false)
                // The result is handled inside runOnUiThread because it touches dialogs and
                // reloads the activity.
                BookingProgramAPI.deleteStudentLevel(mActivity, level) { success, error, errorMessage ->
                    mActivity.runOnUiThread {
                        if (progressDialog != null) {
                            progressDialog.dismissSafely()
                        }

                        // A non-empty server message takes priority over the error and success
                        // values and is shown as given.
                        if (errorMessage.isNotEmpty()) {
                                val alertDialog = DialogUtils.makeAlertDialog(mActivity, errorMessage)
                                alertDialog.showSafely(mActivity)
                            return@runOnUiThread
                        }

                        // Only error == null together with success == true reloads; every other
                        // outcome shows the same generic alert.
                        if (error == null) {
                            if (success) {
                                mActivity.loadData()
                            } else {
                                val alertString = mActivity.resources.getString(R.string.alert_error_occurred)
                                val alertDialog = DialogUtils.makeAlertDialog(mActivity, alertString)
                                alertDialog.showSafely(mActivity)
                            }
                        } else {
                            val alertString = mActivity.resources.getString(R.string.alert_error_occurred)
                            val alertDialog = DialogUtils.makeAlertDialog(mActivity, alertString)
                            alertDialog.showSafely(mActivity)
                        }
                    }
                }
            }
            confirmDialog.showSafely(mActivity)
        }
        val programIconView = view.findViewById<View>(R.id.programIcon) as ImageView
        // The layout's initial drawable is kept in the tag so fillValues can reset the icon before
        // choosing the gymnastics one; otherwise a recycled row would keep another row's icon.
        programIconView.tag = programIconView.drawable
        return view
    }

    override fun fillValues(position: Int, convertView: View) {
        // Swiped-open rows are closed so that a reused view does not appear open for a different
        // level.
        this.closeAllItems()
        // With an empty list nothing is bound; getCount is then 0 as well.
        if (mActivity.studentLevels.size > 0) {
            val level = mActivity.studentLevels[position]
            // Each related record is matched by id, and a miss leaves null so its label falls back
            // to empty text.
            val student = mActivity.students.find { it.id == level.studentId }
            val centre = UserUtils.centres.find { it.id == level.centreId }
            val program = centre?.programs?.find { it.id == level.programId }
            val initialSkill = UserUtils.initialSkillValues.find { it.id == level.initialSkillId }
            val imageView = convertView.findViewById<View>(R.id.imageView) as ImageView
            val studentNameLabel = convertView.findViewById<View>(R.id.studentNameLabel) as TextView
            val studentAgeLabel = convertView.findViewById<View>(R.id.studentAge) as TextView
            val centreNameLabel = convertView.findViewById<View>(R.id.centreName) as TextView
            val centreAddressLabel = convertView.findViewById<View>(R.id.centreAddressLabel) as TextView
            val programNameLabel = convertView.findViewById<View>(R.id.programName) as TextView
            val initialSkillLabel = convertView.findViewById<View>(R.id.initialSkill) as TextView
            val levelLabel = convertView.findViewById<View>(R.id.levelLabel) as TextView
            // The delete button's tag is set to this position next, and the click handler in
            // generateView reads it.
            val programIcon = convertView.findViewById<View>(R.id.programIcon) as ImageView
            (convertView.findViewById<View>(R.id.delete) as Button).tag = position

            studentNameLabel.text = student?.name?: ""
            val centreName = centre?.name?: ""
            ViewUtils.setupCentreLabelItem(centreName, centreNameLabel, centreAddressLabel)
            programNameLabel.text = program?.name?:""

            // Use the gymnastics icon when the booked activity at this centre is gymnastics
            programIcon.setImageDrawable(programIcon.tag as? Drawable)
            // All entries are checked, and one matching both activity and centre whose lowercased
            // name equals the gymnastics string switches the icon.
            mActivity.activityDropdownList.forEach {
                if (it.activityId == level.activityId && it.centreId == level.centreId) {
                     if (it.name.lowercase(Locale.getDefault()) == mActivity.getString(R.string.gymnastics)) {
                         programIcon.setImageDrawable(mActivity.resources.getDrawable(R.drawable.gymming_icon))
                     }
                }
            }

            // Without an initial skill the label is removed from the layout instead of being left
            // blank.
            if (initialSkill != null) {
                initialSkillLabel.visibility = View.VISIBLE
                initialSkillLabel.text = initialSkill.name
            } else {
                initialSkillLabel.visibility = View.GONE
            }

            val age = level.age.toString()
            // An age of 0 or 1 uses R.string.year_old; for example 3 uses R.string.years_old.
            if (level.age <= 1)
                studentAgeLabel.text = age + " " + mActivity.resources.getString(R.string.year_old)
            else
                studentAgeLabel.text = age + " " + mActivity.resources.getString(R.string.years_old)

            if(level.levelName.isNotEmpty())
                levelLabel.text = level.levelName
            else
                levelLabel.text = mActivity.resources.getString(R.string.level_unknown)

            val currentLevel = UserUtils.levels.find { it.id == level.levelId }

            // Icon path comes from the level matched by levelId; no match or an empty path clears
            // the image.
            val imagePath = currentLevel?.iconPath?: ""
            if (imagePath.isNotEmpty()) {
                val creator = Picasso.get().load(imagePath)
                val modifiedCreator = creator.clearCache()
                // fit() scales the loaded image to the ImageView's measured size.
                modifiedCreator.fit().into(imageView)
            } else {
                // The image is cleared so a reused row does not keep the previous level's icon.
                imageView.setImageDrawable(null)
            }
        }
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        // Every row uses the same swipe layout id, so position is ignored.
        return R.id.swipe
    }

    override fun getItem(position: Int): Any? {
        // No item objects are exposed; rows read studentLevels by position instead.
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        // The row count follows studentLevels, which fillValues and the delete handler index by
        // position.
        return mActivity.studentLevels.size
    }
}
