/*
 * Builds the rows of a swipeable list of a class's students, reading every row from the hosting
 * activity's studentClasses list. generateView inflates a row once and wires its swipe edges and
 * swipe-side buttons, while fillValues binds one position's student into the row and stores that
 * StudentClass in the row's tag. The swipe and surface click handlers read the student back from
 * that tag when tapped, so they act on whichever student the row was last bound to. The navigation
 * helpers pack the student and the activity's class instance into an Intent and start an
 * instructor screen.
 */
package com.privotra.primelane

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.privotra.customviews.TextTagView
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.MedicalNoteDialog
import com.privotra.primelane.views.RoundThemeButton

/**
 * Holds the activity both as the data source (students, class instance, categories) and as the
 * context used to inflate views, read resources and start screens.
 */
class InstructorStudentListAdapter(
    private val activity: InstructorStudentListActivity
) : BaseSwipeAdapter() {

    /**
     * Reads the activity's list live, so the count is whatever that list holds at the moment the
     * list view asks.
     */
    override fun getCount(): Int {
        return activity.studentClasses.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * The id is just the position, so ids do not follow a student when the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every row uses the same SwipeLayout id; generateView also uses it to find the row's
     * SwipeLayout.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    /**
     * Only exactly 0 gives the localized "no"; any other value, such as 1 or -1, gives "yes".
     */
    fun convertBoolIntToString(value: Int): String {
        return if (value == 0) activity.resources.getString(R.string.no)
        else activity.resources.getString(R.string.yes)
    }

    override fun generateView(position: Int, parent: ViewGroup?): View? {
        val inflater = LayoutInflater.from(activity)
        // Inflated without a parent, so the layout root's own layout parameters are not applied
        // against the list.
        val v = inflater.inflate(R.layout.instructor_student_list_swipe_item_view, null)
        val swipeLayout = v.findViewById<SwipeLayout>(getSwipeLayoutResourceId(position))
        val sc: StudentClass = this.activity.studentClasses[position]

        // add drag edges
        swipeLayout.addDrag(
            SwipeLayout.DragEdge.Left,
            v.findViewById(R.id.swipeLayoutLeft)
        );
        // Both edges are registered here, but right swiping is turned on or off by the permission
        // check below.
        swipeLayout.addDrag(
            SwipeLayout.DragEdge.Right,
            v.findViewById(R.id.swipeLayoutRight)
        );

        swipeLayout.addSwipeListener(object : SimpleSwipeListener() {
            override fun onOpen(layout: SwipeLayout?) {
            }

            override fun onStartOpen(layout: SwipeLayout) {
                super.onStartOpen(layout)
                val s = layout.dragEdge.name;
                if (layout.openStatus.toString() != "Close") {
                    if (s == SwipeLayout.DragEdge.Right.name) {
                        // Do nothing when user swipe to the right
                    } else if (s == SwipeLayout.DragEdge.Left.name) {
                        // Do nothing when user swipe to the left
                    }
                }
            }
        })
        // The student comes from the row tag at tap time, not from sc, because fillValues replaces
        // the tag whenever the row shows another position; fillValues must have set the tag before
        // any tap arrives.
        swipeLayout.surfaceView.setOnClickListener {
            goToChildInfo(v.tag as StudentClass)
        }
        v.findViewById<ImageView>(R.id.swipeAssessButton).setOnClickListener {
            goToAssess(v.tag as StudentClass)
        }

        v.findViewById<ImageView>(R.id.swipeAwardButton).setOnClickListener {
            goToAward(v.tag as StudentClass)
        }

        // Both permissions are required: with "pathway" and "student-assessment" the assess button
        // shows and right swipe works, while with only one of them both are disabled; this is
        // checked when the row is built, not on each bind.
        if (UserUtils.permissions.contains("pathway") && UserUtils.permissions.contains(
                "student-assessment")) {
            v.findViewById<RoundThemeButton>(R.id.assessButton).visibility = View.VISIBLE
            swipeLayout.isRightSwipeEnabled = true
        }
        else {
            v.findViewById<RoundThemeButton>(R.id.assessButton).visibility = View.GONE
            swipeLayout.isRightSwipeEnabled = false
        }


        return v
    }

    fun goToChildInfo(sc: StudentClass) {
        val intent = Intent(this.activity, InstructorChildProfileActivity::class.java)
        intent.putExtra(InstructorChildProfileActivity.EXTRA_STUDENT_CLASS, sc)
        activity.startActivity(intent)
    }

    /**
     * Sends the whole student list plus the tapped student's id, so the awards screen receives
     * every student and can tell which one was chosen.
     */
    fun goToAward(sc: StudentClass) {
        val intent = Intent(this.activity, InstructorAwardsActivity::class.java)
        intent.putExtra(InstructorAwardsActivity.EXTRA_STUDENTS, activity.studentClasses)
        intent.putExtra(InstructorAwardsActivity.EXTRA_CLASS_INSTANCE, activity.classInstance)
        intent.putExtra(InstructorAwardsActivity.EXTRA_CATEGORIES, activity.categories)
        intent.putExtra(InstructorAwardsActivity.EXTRA_STUDENT_ID, sc.studentId)
        activity.startActivity(intent)
    }

    fun goToAssess(sc: StudentClass) {
        val intent = Intent(this.activity, InstructorAssessmentActivity::class.java)
        intent.putExtra(InstructorAssessmentActivity.EXTRA_STUDENT_INFO, sc)
        intent.putExtra(InstructorAssessmentActivity.EXTRA_CLASSINSTANCE_INFO, activity.classInstance)
        activity.startActivity(intent)
    }
    
    /**
     * The same dialog shows both the medical note and the treatment plan, whichever label was
     * tapped.
     */
    fun showMedicalNote(item: StudentClass) {
        val dialog = MedicalNoteDialog(this.activity)
        dialog.setMedicalNote(item.medicalNote)
        dialog.setTreatmentPlan(item.treatmentNote)
        dialog.showSafely(this.activity)
    }

    override fun fillValues(position: Int, convertView: View?) {
        // Closes any swiped-open rows before binding, so a row showing new data does not keep an
        // earlier open state.
        this.closeAllItems()

        val sc: StudentClass = this.activity.studentClasses[position]
        // This tag is what the click handlers set up in generateView cast back to a StudentClass.
        convertView?.tag = sc
        val avatarView = convertView?.findViewById<ImageView>(R.id.avatar_view)
        val genderLabel = convertView?.findViewById<TextView>(R.id.gender_label)
        val ageLabel = convertView?.findViewById<TextView>(R.id.age_label)
        val medicalLabel = convertView?.findViewById<TextView>(R.id.medical_label)
        val treatmentLabel = convertView?.findViewById<TextView>(R.id.treatment_label)
        val noPhoConsentLabel = convertView?.findViewById<TextView>(R.id.no_pho_consent_label)
        val accountSuspended = convertView?.findViewById<ImageView>(R.id.account_suspended)
        val accountCancelled = convertView?.findViewById<ImageView>(R.id.account_cancelled)
        val accountOverDue = convertView?.findViewById<ImageView>(R.id.account_over_due)
        val lastClassTag = convertView?.findViewById<TextTagView>(R.id.last_class_tag)
        val awardBtn = convertView?.findViewById<RoundThemeButton>(R.id.award_btn)
        val assessButton = convertView?.findViewById<RoundThemeButton>(R.id.assess_btn)
        val studentNameLabel = convertView?.findViewById<TextView>(R.id.student_name_label)

        // These listeners are replaced on every bind and capture this bind's sc, so a tap always
        // opens the student the row currently shows.
        assessButton!!.setOnClickListener {
            val intent = Intent(this.activity, InstructorAssessmentActivity::class.java)
            intent.putExtra(InstructorAssessmentActivity.EXTRA_STUDENT_INFO, sc)
            intent.putExtra(InstructorAssessmentActivity.EXTRA_CLASSINSTANCE_INFO, activity.classInstance)
            activity.startActivity(intent)
        }

        awardBtn!!.setOnClickListener {
            val intent = Intent(this.activity, InstructorAwardsActivity::class.java)
            intent.putExtra(InstructorAwardsActivity.EXTRA_STUDENTS, activity.studentClasses)
            intent.putExtra(InstructorAwardsActivity.EXTRA_CLASS_INSTANCE, activity.classInstance)
            intent.putExtra(InstructorAwardsActivity.EXTRA_CATEGORIES, activity.categories)
            intent.putExtra(InstructorAwardsActivity.EXTRA_STUDENT_ID, sc.studentId)
            activity.startActivity(intent)
        }

        var tmpGender = ""
        // An empty gender name shows as "-".
        if (sc.genderName.isEmpty()) {
            tmpGender = "-"
        }
        else {
            tmpGender = sc.genderName
        }
        genderLabel!!.text = tmpGender

        var ageText: String = this.activity.resources.getString(R.string.age) + ": "
        ageText += sc.age.toString() + " "
        // Ages 0 and 1 take the singular year_old string and 2 or more the plural; for example,
        // age 5 gives the age string, ": 5 ", then years_old.
        ageText += if (sc.age <= 1) this.activity.resources.getString(R.string.year_old)
        else this.activity.resources.getString(R.string.years_old)
        studentNameLabel!!.text = sc.name
        ageLabel!!.text = ageText

        // Each label is its prefix string followed by yes or no from the 0/1 flag.
        val medicalText: String = this.activity.getString(R.string.attendance_medical) + " " + convertBoolIntToString(sc.hasMedicalCondition)
        val treatmentText: String = this.activity.getString(R.string.attendance_treatment) + " " + convertBoolIntToString(sc.hasTreatmentPlan)
        medicalLabel!!.text = medicalText
        treatmentLabel!!.text = treatmentText

        // A nonzero flag makes the label tappable and tinted; the else branch resets both listener
        // and color so a reused row loses the previous student's state.
        if (sc.hasMedicalCondition != 0) {
            medicalLabel.setOnClickListener {
                showMedicalNote(sc);
            }
            medicalLabel.setTextColor(this.activity.resources.getColor(R.color.button_text_color))
        }
        else {
            // recycled rows may still hold another student's listener
            medicalLabel.setOnClickListener(null)
            medicalLabel.setTextColor(Color.BLACK)
        }

        if (sc.hasTreatmentPlan != 0) {
            treatmentLabel.setOnClickListener {
                showMedicalNote(sc);
            }

            treatmentLabel.setTextColor(this.activity.resources.getColor(R.color.button_text_color))
        }
        else {
            treatmentLabel.setOnClickListener(null)
            treatmentLabel.setTextColor(Color.BLACK)
        }
        if(!sc.avatarUrl.isEmpty()) {
            // A non-empty URL is loaded through Picasso, scaled to the view with fit and replaced
            // by blank_avatar on load error; an empty URL sets the placeholder directly with no
            // request.
            val creator: RequestCreator = Picasso.get().load(sc.avatarUrl)
            clearCache(creator)
                .error(R.drawable.blank_avatar)
                .fit()
                .into((avatarView!!))
        }
        else {
            (avatarView!!).setImageResource(R.drawable.blank_avatar)
        }

        // set first / last class tag
        if (sc.isFirstClass) {
            // When both flags are set, the first-class tag wins.
            lastClassTag!!.setHidden(false)
            lastClassTag.text = this.activity.resources.getString(R.string.first_class)
        }
        else if (sc.isLastClass) {
            lastClassTag!!.setHidden(false)
            lastClassTag.text = this.activity.resources.getString(R.string.last_class)
        }
        else {
            lastClassTag!!.setHidden(true)
        }
        // Every badge is hidden first so none survive from the student this row showed before.
        noPhoConsentLabel!!.visibility = View.GONE
        accountSuspended!!.visibility = View.GONE
        accountCancelled!!.visibility = View.GONE
        accountOverDue!!.visibility = View.GONE

        // At most one account badge shows, in the order suspended, cancelled, overdue; for
        // example, a suspended student with dsOverdueStatus 2 shows only the suspended icon.
        if (sc.isSuspended) {
            accountSuspended.visibility = View.VISIBLE
        }
        else if (sc.isCancelled) {
            accountCancelled.visibility = View.VISIBLE
        }
        else if (sc.dsOverdueStatus > 0) {
            accountOverDue.visibility = View.VISIBLE
        }

        // The no-photo-consent label is independent of the account badges and can show alongside
        // one.
        if (!sc.isPhotoConsent) {
            noPhoConsentLabel.visibility = View.VISIBLE
        }
    }
}
