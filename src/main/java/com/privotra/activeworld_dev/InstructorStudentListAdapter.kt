/*
 * Shows the activity's studentClasses list as an instructor's class roster, one swipe-layout row
 * per student, with swiping turned off on every row. generateView inflates a row and hides the
 * award and assess buttons according to the user's permissions. fillValues then fills that row for
 * one position and wires taps to the child profile, assessment and awards screens and to a medical
 * note dialog. The adapter keeps no data of its own: the count and each row are read from the
 * activity on every call. Status badges are reset to gone on each bind, so flags from an earlier
 * bind of the row never stay visible.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.dialogs.MedicalNoteDialog
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.setInvisible
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

class InstructorStudentListAdapter(private val activity: InstructorStudentListActivity) : BaseSwipeAdapter() {

    /**
     * The base adapter finds each row's SwipeLayout by this id, and generateView uses it to switch
     * swiping off.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    override fun generateView(position: Int, parent: ViewGroup): View {
        // Inflating with a null parent means the layout params on the item layout's root are not
        // applied.
        val v = LayoutInflater.from(activity).inflate(R.layout.instructor_student_list_swipe_item_view, null)
        // With swiping disabled, the row's swipe area can never be revealed by a gesture.
        v.findViewById<SwipeLayout>(getSwipeLayoutResourceId(position)).isSwipeEnabled = false

        val award_button = v.findViewById<RoundThemeButton>(R.id.awardButton)
        // Visibility is set only here, from UserUtils.permissions at inflate time; fillValues
        // never changes it, so a permission change reaches only newly generated rows.
        award_button.setInvisible(!UserUtils.permissions.contains("member-awards"))
        val assess_button = v.findViewById<RoundThemeButton>(R.id.assessButton)
        assess_button.setInvisible(!UserUtils.permissions.contains("member-assessment"))

        return v
    }

    fun goToChildInfo(item: StudentClass) {
        val intent = Intent(activity, InstructorChildProfileActivity::class.java)
        intent.putExtra(InstructorChildProfileActivity.EXTRA_STUDENT_CLASS, item)
        activity.startActivity(intent)
    }

    fun goToAward(item: StudentClass) {
        val intent = Intent(activity, InstructorAwardsActivity::class.java)
        // The awards screen receives the whole roster, the class instance and the categories, plus
        // the tapped student's id.
        intent.putExtra(InstructorAwardsActivity.EXTRA_STUDENTS, activity.studentClasses)
        intent.putExtra(InstructorAwardsActivity.EXTRA_CLASS_INSTANCE, activity.classInstance)
        intent.putExtra(InstructorAwardsActivity.EXTRA_CATEGORIES, activity.categories)
        intent.putExtra(InstructorAwardsActivity.EXTRA_STUDENT_ID, item.studentId)
        activity.startActivity(intent)
    }

    fun goToAssess(item: StudentClass) {
        val intent = Intent(activity, InstructorAssessmentActivity::class.java)
        intent.putExtra(InstructorAssessmentActivity.EXTRA_STUDENT_INFO, item)
        intent.putExtra(InstructorAssessmentActivity.EXTRA_CLASSINSTANCE_INFO, activity.classInstance)
        activity.startActivity(intent)
    }

    /**
     * Only 0 maps to the "no" string; any other value, including negatives, maps to "yes", so 2
     * also shows "yes".
     */
    fun convertBoolIntToString(value: Int): String {
        if (value == 0) return activity.resources.getString(R.string.no)
        else return activity.resources.getString(R.string.yes)
    }

    /**
     * One dialog carries both the medical note and the treatment note, so the medical and
     * treatment labels open the same content.
     */
    fun showMedicalNote(item: StudentClass) {
        val alert = MedicalNoteDialog(activity)
        alert.medicalNote = item.medicalNote
        alert.treatmentPlan = item.treatmentNote
        alert.showSafely(activity)
    }

    override fun fillValues(position: Int, convertView: View?) {
        // Any open swipe rows are closed before binding.
        closeAllItems()
        // position must be within studentClasses, and convertView must be non-null, or this bind
        // throws.
        val item = activity.studentClasses[position]
        val itemView = convertView!!

        val avatar_image = itemView.findViewById<ImageView>(R.id.avatar_view)
        val gender_label = itemView.findViewById<TextView>(R.id.gender_label)
        val age_label = itemView.findViewById<TextView>(R.id.age_label)
        val medical_label = itemView.findViewById<TextView>(R.id.medical_label)
        val treatment_label = itemView.findViewById<TextView>(R.id.treatment_label)
        val no_pho_consent_label = itemView.findViewById<TextView>(R.id.no_pho_consent_label)
        val account_suspended = itemView.findViewById<ImageView>(R.id.account_suspended)
        val account_cancelled = itemView.findViewById<ImageView>(R.id.account_cancelled)
        val account_over_due = itemView.findViewById<ImageView>(R.id.account_over_due)
        val lastClassTag = itemView.findViewById<TextTagView>(R.id.lastClassTag)
        val isMakeUpTag = itemView.findViewById<TextTagView>(R.id.makeupTag)

        val button_award = itemView.findViewById<RoundThemeButton>(R.id.awardButton)
        val button_assess = itemView.findViewById<RoundThemeButton>(R.id.assessButton)

        val student_name_label = itemView.findViewById<TextView>(R.id.student_name_label)

        // Every listener is reassigned on each bind and captures this item, so a reused row never
        // opens the previous student.
        itemView.findViewById<View>(R.id.mainLayout).setOnClickListener {
            goToChildInfo(item)
        }

        button_assess.setOnClickListener { goToAssess(item) }

        // This builds the same intent as goToAward.
        button_award.setOnClickListener {
            val intent = Intent(activity, InstructorAwardsActivity::class.java)
            intent.putExtra(InstructorAwardsActivity.EXTRA_STUDENTS, activity.studentClasses)
            intent.putExtra(InstructorAwardsActivity.EXTRA_CLASS_INSTANCE, activity.classInstance)
            intent.putExtra(InstructorAwardsActivity.EXTRA_CATEGORIES, activity.categories)
            intent.putExtra(InstructorAwardsActivity.EXTRA_STUDENT_ID, item.studentId)
            activity.startActivity(intent)
        }

        // An empty gender name shows "-".
        gender_label.text = if (item.genderName.isEmpty()) "-" else item.genderName
        var ageTxt = activity.resources.getString(R.string.age) + ": " + item.age + " "
        // An age of 0 or 1 takes the singular year_old string and 2 or more the plural, e.g. age 1
        // gives "<age>: 1 <year_old>".
        ageTxt += if (item.age <= 1)
            activity.resources.getString(R.string.year_old)
        else
            activity.resources.getString(R.string.years_old)
        student_name_label.text = item.name

        age_label.text = ageTxt
        val medTxt = activity.getString(R.string.attendance_medical) + " " + convertBoolIntToString(item.hasMedicalCondition)
        val treatTxt = activity.getString(R.string.attendance_treatment) + " " +
                convertBoolIntToString(item.hasTreatmentPlan)

        medical_label.text = medTxt
        treatment_label.text = treatTxt

        // A nonzero flag makes the label tappable and colours it like a button. Otherwise
        // isClickable must be cleared after removing the listener, because setOnClickListener
        // marks the view clickable even when passed null.
        if (item.hasMedicalCondition != 0) {
            medical_label.setOnClickListener { showMedicalNote(item) }
            medical_label.setTextColor(activity.resources.getColor(R.color.button_text_color))
        } else {
            medical_label.setOnClickListener(null)
            medical_label.isClickable = false
            medical_label.setTextColor(Color.BLACK)
        }

        if (item.hasTreatmentPlan != 0) {
            treatment_label.setOnClickListener { showMedicalNote(item) }
            treatment_label.setTextColor(activity.resources.getColor(R.color.button_text_color))
        } else {
            treatment_label.setOnClickListener(null)
            treatment_label.isClickable = false
            treatment_label.setTextColor(Color.BLACK)
        }

        // An empty URL shows the blank avatar directly. A failed Picasso load also falls back to
        // the blank avatar.
        if (item.avatarUrl.isEmpty()) {
            avatar_image.setImageResource(R.drawable.blank_avatar)
        } else {
            Picasso.get()
                .load(item.avatarUrl)
                .clearCache()
                .error(R.drawable.blank_avatar)
                .resizeWithWidthResId(R.dimen.class_image_size)
                .into(avatar_image)
        }

        // isFirstClass wins over isLastClass: a student flagged as both shows the first-class tag.
        if (item.isFirstClass) {
            lastClassTag.setHidden(false)
            lastClassTag.text = activity.resources.getString(R.string.first_class)
        } else if (item.isLastClass) {
            lastClassTag.setHidden(false)
            lastClassTag.text = activity.resources.getString(R.string.last_class)
        } else {
            lastClassTag.setHidden(true)
        }

        // All badges are hidden first; the checks below then reveal only those that apply to this
        // item.
        no_pho_consent_label.visibility = View.GONE
        account_suspended.visibility = View.GONE
        account_cancelled.visibility = View.GONE
        account_over_due.visibility = View.GONE
        isMakeUpTag.visibility = View.GONE

        // At most one account badge shows, in the order suspended, then cancelled, then overdue.
        // Overdue shows only when dsOverdueStatus is above 0.
        if (item.isSuspended) {
            account_suspended.visibility = View.VISIBLE
        } else if (item.isCancelled) {
            account_cancelled.visibility = View.VISIBLE
        } else {
            if (item.dsOverdueStatus > 0)
                account_over_due.visibility = View.VISIBLE
        }

        if (!item.isPhotoConsent) {
            no_pho_consent_label.visibility = View.VISIBLE
        }

        isMakeUpTag.setHidden(item.isMakeup.not())

    }

    /**
     * No item is exposed through the adapter; row data comes only from activity.studentClasses.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * The id is just the position, so it changes whenever the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The count is read live from the activity, so the activity's list must only change together
     * with a refresh of this adapter.
     */
    override fun getCount(): Int {
        return activity.studentClasses.size
    }
}
