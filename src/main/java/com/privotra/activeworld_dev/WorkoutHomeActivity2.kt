/*
 * Shows a workout home screen for a set of students, taking student and plan data from the static
 * companion lists, which must be filled before launch. onCreate copies those lists, appends a
 * default WorkoutPlan to each student's plan list and adds one empty selected-plan slot per
 * student, then loadUi wires the header, tabs, bottom bar and logo. A radio group swaps three
 * fragments in one container, starting with the overview. Tapping the member label opens
 * StudentListActivity; its result sets selectedStudentIndex, reloads students and refreshes the
 * header and plans fragment. The two getters expose per-student plan state by index, and startPlan
 * marks one plan as in progress.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.fragments.WorkoutGoalsFragment
import com.privotra.activeworld_dev.fragments.WorkoutOverviewFragment
import com.privotra.activeworld_dev.fragments.WorkoutPlanListViewFragment2
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.models.WorkoutState
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.primelane.R
import de.hdodenhof.circleimageview.CircleImageView

class WorkoutHomeActivity2: AppCompatActivity() {

    val students: ArrayList<Student> = ArrayList()
    /**
     * One plan list per student, matched to students by index; after onCreate each list ends with
     * a default WorkoutPlan.
     */
    val planListArray: ArrayList<ArrayList<WorkoutPlan>> = ArrayList()
    /**
     * One slot per student, null until startPlan records a plan for that student.
     */
    val selectedPlans: ArrayList<WorkoutPlan?> = ArrayList()
    /**
     * Stays -1 when there are no students, so the getOrNull lookups below return null or an empty
     * list instead of throwing.
     */
    var selectedStudentIndex = -1
    var profileJsonString: String = ""
    lateinit var overviewFragment: WorkoutOverviewFragment
    lateinit var plansFragment: WorkoutPlanListViewFragment2
    lateinit var goalsFragment: WorkoutGoalsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_home2)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // Kept so memberLabelClicked can pass it back to StudentListActivity; it is empty when the
        // extra is absent.
        profileJsonString = intent.getStringExtra(StudentListActivity.PROFILE_JSON) ?: ""

        staticStudents?.let { students.addAll(it) }
        if (students.isNotEmpty()) {
            selectedStudentIndex = 0
        }
        staticPlans?.let {
            planListArray.addAll(it.map { plans -> ArrayList(plans) })
            // Add the hardcoded default plan to be the last element for each student
            planListArray.forEach {
                // Each inner list is a copy of the one held in staticPlans, so the default plan
                // appended here stays out of those static lists.
                it.add(WorkoutPlan())
            }
        }

        // The slot count follows students, not planListArray, so a student without a plan list
        // still gets a slot here.
        students.forEach { _ ->
            selectedPlans.add(null)
        }

        loadUi()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_STUDENT_INDEX) {
            data?.let {
                // Falls back to student 0 when the extra is missing.
                selectedStudentIndex = it.getIntExtra(EXTRA_STUDENT_INDEX, 0)
                staticStudents?.let {
                    students.clear()
                    students.addAll(it)
                }
                setupStudentView()
                // plansFragment is assigned in loadUi, which onCreate always runs before any
                // result can arrive.
                plansFragment.updateOnStudentChanged()
            }
        }
    }

    fun setupStudentView() {
        // With index -1 or an out-of-range index, getOrNull gives null and the header keeps its
        // current contents.
        val student = students.getOrNull(selectedStudentIndex)
        if (student != null) {
            findViewById<TextView>(R.id.studentNameLabel).text = student.name

            if (student.imagePath.isEmpty()) {
                findViewById<CircleImageView>(R.id.studentAvatarView).setImageResource(R.drawable.blank_avatar)
            } else {
                Picasso.get()
                        .load(student.imagePath)
                        .clearCache()
                        .error(R.drawable.blank_avatar)
                        .resizeWithWidthResId(R.dimen.class_image_size)
                        .into(findViewById<CircleImageView>(R.id.studentAvatarView))
            }
        }
    }

    fun loadUi() {
        setupStudentView()

        findViewById<TextView>(R.id.memberLabel).setOnClickListener { memberLabelClicked() }
        findViewById<View>(R.id.btn_back_layout).setOnClickListener {
            onBackPressed()
        }

        overviewFragment = WorkoutOverviewFragment()
        plansFragment = WorkoutPlanListViewFragment2()
        goalsFragment = WorkoutGoalsFragment()

        // Any checked id other than goals or plans shows the overview; the same three fragment
        // instances are reused on every switch.
        findViewById<RadioGroup>(R.id.tabSegment).setOnCheckedChangeListener { _, checkedId ->
            supportFragmentManager.beginTransaction().apply {
                if (checkedId == R.id.goals) {
                    replace(R.id.fragmentContainer, goalsFragment)
                } else if (checkedId == R.id.plans) {
                    replace(R.id.fragmentContainer, plansFragment)
                } else {
                    replace(R.id.fragmentContainer, overviewFragment)
                }
                commit()
            }
        }

        // Show the overview initially
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragmentContainer, overviewFragment)
            commit()
        }

        // Returning true lets the bar show the tapped item as selected, even though neither branch
        // acts.
        findViewById<BottomNavigationView>(R.id.bottomBar).setOnNavigationItemSelectedListener {
            if (it.itemId == R.id.plans) {
                // Do Nothing
            } else if (it.itemId == R.id.history) {
                // Do Nothing
            }
            true
        }

        // This runs after the listener is attached, so the listener fires for the plans item.
        findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.plans

        // The remote logo is used only when the config asks for it and a path exists; resize(0,
        // logoHeight) scales to the height while keeping the aspect ratio, onlyScaleDown leaves
        // smaller images unenlarged, and load errors fall back to the bundled logo.
        if (AppConfigUtils.isNeedSetupCentreLogo(this)) {
            var siteLogoPath = UserUtils.siteLogoPath
            if (siteLogoPath.isNotEmpty()) {
                val logoHeight = resources.getDimensionPixelSize(R.dimen.intro_screen_logo_height)
                Picasso.get().load(siteLogoPath)
                        .clearCache()
                        .resize(0, logoHeight)
                        .onlyScaleDown()
                        .error(R.drawable.activeworld_logo)
                        .into(findViewById<ImageView>(R.id.centreLogoView))
            } else {
                findViewById<ImageView>(R.id.centreLogoView).setImageResource(R.drawable.activeworld_logo)
            }
        } else {
            findViewById<ImageView>(R.id.centreLogoView).setImageResource(R.drawable.activeworld_logo)
        }
    }

    fun memberLabelClicked() {
        val i = Intent(this, StudentListActivity::class.java)
        i.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        i.putExtra(StudentListActivity.EXTRA_MODE, StudentListActivity.MODE_WORKOUT)
        startActivityForResult(i, REQUEST_STUDENT_INDEX)
    }

    fun openPlan(selectedPlan: WorkoutPlan, selectedPlanIndex: Int, selectedStudentIndex: Int) {
        val intent = Intent(this, WorkoutExercisesActivity::class.java).apply {
            putExtra(WorkoutExercisesActivity.EXTRA_PLAN, selectedPlan)
            putExtra(WorkoutExercisesActivity.EXTRA_SELECTED_STUDENT_INDEX, selectedStudentIndex)
            putExtra(WorkoutExercisesActivity.EXTRA_STUDENTS, students)
        }
        // Uses the same request code as the student picker, so an OK result carrying
        // EXTRA_STUDENT_INDEX is handled in onActivityResult as a student change.
        startActivityForResult(intent, REQUEST_STUDENT_INDEX)
    }


    /**
     * Example: student 1 has plans [A, B, default]; startPlan(B, _, 1) sets all three to viewOnly,
     * then sets B to inProgress and stores B in selectedPlans[1]. selectedStudentIndex must be
     * below the slot count, because get throws where getOrNull would not.
     */
    fun startPlan(selectedPlan: WorkoutPlan, selectedPlanIndex: Int, selectedStudentIndex: Int) {
        planListArray.getOrNull(selectedStudentIndex)?.forEach {
            it.state = WorkoutState.viewOnly
        }
        selectedPlan.state = WorkoutState.inProgress
        if (selectedPlans.get(selectedStudentIndex)?.id != selectedPlan.id) {
            selectedPlans.set(selectedStudentIndex, selectedPlan)
        }
    }

    /**
     * The default argument reads selectedStudentIndex at call time; the fallback list is new and
     * not stored, so anything added to it is lost.
     */
    fun getPlanListForStudent(studentIndex: Int = selectedStudentIndex): ArrayList<WorkoutPlan> {
        return planListArray.getOrNull(studentIndex) ?: ArrayList<WorkoutPlan>()
    }

    fun getSelectedPlanForStudent(studentIndex: Int = selectedStudentIndex): WorkoutPlan? {
        return selectedPlans.getOrNull(studentIndex)
    }

    companion object {
        val REQUEST_STUDENT_INDEX = 100
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT_INDEX = "EXTRA_STUDENT_INDEX"

        /**
         * Set before this activity starts; onCreate copies the students and copies each inner plan
         * list, so those copies can change without touching these static lists.
         */
        var staticStudents: ArrayList<Student>? = null
        var staticPlans: ArrayList<ArrayList<WorkoutPlan>>? = null
    }
}
