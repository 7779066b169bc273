/*
 * Feeds a swipeable list of booked program levels from the hosting BookingProgramActivity. The
 * activity's studentLevels list sets the row count and row data, and each row is matched by id
 * against the activity's students and activityDropdownList and against the centres, initial skill
 * values and levels held in UserUtils. generateView inflates a row and wires its delete button
 * once. fillValues rebinds that row for a position and stores the position in the button's tag,
 * which the delete handler reads back. A confirmed delete goes through BookingProgramAPI, then on
 * the UI thread either reloads the activity's data or shows an alert.
 */
package com.privotra.activeworld_dev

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
import com.privotra.activeworld_dev.api.BookingProgramAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class BookingProgramAdapter(internal val mActivity: BookingProgramActivity) : BaseSwipeAdapter() {

    /**
     * Every row uses the same swipe layout id, whatever the position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    override fun generateView(position: Int, parent: ViewGroup): View {
        val v = LayoutInflater.from(mActivity).inflate(R.layout.booking_student_item_view, null)
        val swipeLayout = v.findViewById(getSwipeLayoutResourceId(position)) as SwipeLayout
        swipeLayout.addSwipeListener(object : SimpleSwipeListener() {
            override fun onOpen(layout: SwipeLayout) {

            }
        })
        // The delete button acts on the level at the position last bound to this row.
        val deleteLabel = v.findViewById(R.id.delete) as Button
        deleteLabel.setOnClickListener {
            // The tag holds an Int only after fillValues has bound this row. The level is read
            // from the list at click time, so it reflects the list as it stands then.
            val level = mActivity.studentLevels[deleteLabel.tag as Int]

            val dialog = DialogUtils.makeConfirmDialog(mActivity, R.string.confirm_delete, mActivity.getString(R.string.delete_student_booking)) { dialogInterface, _ ->
                dialogInterface.cancel()


                // When isNetworkAvailable reports false, no request is made; the confirm dialog
                // has already been cancelled by this point.
                if (!NetworkUtils.isNetworkAvailable(mActivity, true)) return@makeConfirmDialog

                // The progress dialog may be null, hence the safe call when dismissing it.
                val progress = DialogUtils.showProgressDialogSafely(mActivity, "", "", true, false)
                BookingProgramAPI.deleteStudentLevel(
                    mActivity,
                    level
                ) { success, error, errorMessage ->
                    mActivity.runOnUiThread {
                        progress?.dismissSafely()
                        // A non-empty errorMessage wins and is shown as given. Otherwise only
                        // success with no error counts as done, so success true with a non-null
                        // error still shows the generic alert.
                        if (errorMessage.isEmpty()) {
                            if (error == null && success) {
                                // Reloading refreshes studentLevels, which getCount and fillValues
                                // read from.
                                mActivity.loadData()
                                return@runOnUiThread
                            }

                            val errorMsg = mActivity.resources.getString(R.string.alert_error_occurred)
                            val alert = DialogUtils.makeAlertDialog(
                                mActivity, errorMsg
                            )
                            alert.showSafely(mActivity)
                            return@runOnUiThread
                        }

                        val alert = DialogUtils.makeAlertDialog(
                            mActivity, errorMessage
                        )
                        alert.showSafely(mActivity)
                    }

                }
            }

            dialog.showSafely(mActivity)

        }

        return v
    }

    override fun fillValues(position: Int, convertView: View) {
        // Closing every open row on each rebind keeps a reused view from showing another
        // position's open delete panel.
        closeAllItems()

        // With an empty list nothing is bound and the delete tag stays unset.
        if (mActivity.studentLevels.isEmpty()) return
        val level = mActivity.studentLevels[position]
        (convertView.findViewById(R.id.delete) as Button).tag = position

        //find data
        val student = mActivity.students.firstOrNull { it.id == level.studentId }
        // A failed id lookup gives null here; below, each missing match becomes empty text or a
        // hidden label.
        val centre = UserUtils.centres.firstOrNull { it.id == level.centreId }
        val program = centre?.programs?.firstOrNull { it.id == level.programId }

        val initialSkillItem = UserUtils.initialSkillValues.firstOrNull { it.id == level.initialSkillId }

        //bind
        val levelImage = convertView.findViewById(R.id.imageView) as ImageView
        val studentNameLabel = convertView.findViewById(R.id.studentNameLabel) as TextView
        val studentAge = convertView.findViewById(R.id.studentAge) as TextView
        val centreName = convertView.findViewById(R.id.centreName) as TextView
        val centreAddressLabel = convertView.findViewById(R.id.centreAddressLabel) as TextView
        val programNameLabel = convertView.findViewById(R.id.programName) as TextView
        val initialSkillLabel = convertView.findViewById(R.id.initialSkill) as TextView
        val levelLabel = convertView.findViewById(R.id.levelLabel) as TextView
        val programIcon = convertView.findViewById(R.id.programIcon) as ImageView

        studentNameLabel.text = student?.name ?: ""
        val centreNameVal = centre?.name ?: ""

        ViewUtils.setupCentreLabelItem(centreNameVal, centreName, centreAddressLabel)

        programNameLabel.text = program?.name ?: ""

        //program icon
        // An icon is only picked when an entry matches both the activity and the centre.
        programIcon.setImageDrawable(null)
        // The loop does not stop at a match, so the last matching entry decides the icon.
        for (item in mActivity.activityDropdownList) {
            if (item.activityId != level.activityId) continue
            if (item.centreId != level.centreId) continue


            // The name is lowercased before it is compared with the localized gymnastics string;
            // any other type leaves the icon cleared.
            val type = item.name.toLowerCase()
            when (type) {

                mActivity.getString(R.string.gymnastics) -> {
                    programIcon.setImageDrawable(mActivity.resources.getDrawable(R.drawable.gymming_icon))
                }
            }

        }

        //initial skill
        if (initialSkillItem != null) {
            initialSkillLabel.visibility = View.VISIBLE
            initialSkillLabel.text = initialSkillItem.name
        } else {
            initialSkillLabel.visibility = View.GONE

        }

        //student age

        if (level.age <= 1)
            // Ages of 1 or less, including 0, take the singular string: age 1 gives "1 " plus
            // year_old, and age 4 takes years_old.
            studentAge.text = "${level.age} ${mActivity.resources.getString(R.string.year_old)}"
        else
            studentAge.text = "${level.age} ${mActivity.resources.getString(R.string.years_old)}"

        //level name
        if (level.levelName.isEmpty())
            // An empty level name shows the level_unknown text instead of a blank label.
            levelLabel.text = mActivity.resources.getString(R.string.level_unknown)
        else
            levelLabel.text = level.levelName

        //level image
        val levelObj = UserUtils.levels.firstOrNull { it.id == level.levelId }

        // A missing level and a null icon path both give an empty URL, which clears the image
        // instead of loading.
        var levelImageUrl = levelObj?.iconPath ?: ""
        if (levelImageUrl.isNotEmpty()) {


            // The image is loaded at the width given by class_image_size into the row's level
            // image.
            Picasso.get()
                    .load(levelImageUrl).clearCache()
                    .resizeWithWidthResId(R.dimen.class_image_size)
                    .into(levelImage);
        } else {
            // Clearing matters because the view is reused and could still hold an earlier row's
            // image.
            levelImage.setImageDrawable(null)
        }


    }

    override fun getItem(position: Int): Any? {
        // getItem returns null for every position; rows read their data from the activity by
        // position instead.
        return null
    }

    override fun getItemId(position: Int): Long {
        // The position itself serves as the row id.
        return position.toLong()
    }

    override fun getCount(): Int {
        // The count follows studentLevels, so it changes once loadData replaces that list.
        return mActivity.studentLevels.size
    }
}
