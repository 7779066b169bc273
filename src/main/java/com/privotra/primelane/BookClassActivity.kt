/*
 * Runs a three-step booking wizard in which the user picks a student, then a program, then a
 * class, each on its own page of a ViewPager with a stepper indicator above it. The fragments call
 * back into onStudentSelected, onProgramSelected and onClassSelected, and these fill the header
 * labels, pass the choice on to the next fragment and move the pager forward.
 * stepperView.currentStep is kept equal to the page index, which comes from the order of the
 * fragments list. The profile JSON from the intent must be parsed before setupPages runs, because
 * setupPages hands it to the student page.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.views.BookClassClassListFragment
import com.privotra.primelane.views.BookClassPageAdapter
import com.privotra.primelane.views.BookClassProgramListFragment
import com.privotra.primelane.views.BookClassStudentListFragment
import kotlinx.android.synthetic.main.activity_book_class.*
import org.json.JSONObject

class BookClassActivity : AppCompatActivity() {

    lateinit var studentListFragment: BookClassStudentListFragment
    lateinit var programListFragment: BookClassProgramListFragment
    lateinit var classListFragment: BookClassClassListFragment
    lateinit var pageAdapter: BookClassPageAdapter
    /**
     * Order sets the page indexes: 0 is student, 1 is program, 2 is class; goBack looks up the
     * current page here by step number.
     */
    val fragments = ArrayList<Fragment>()

    /**
     * Stays null when the intent carries no PROFILE_JSON extra; only the student page receives it.
     */
    var profileJson: JSONObject? = null

    fun setupActionBar() {
        val ab = ActionBarUtils.setupActionBar(this, R.string.book_class)
        // On the first step the back arrow leaves the screen; on any later step it goes back one
        // page.
        ab.customView.findViewById<View>(R.id.imageViewBack).setOnClickListener {
            if (stepperView.currentStep <= 0) {
                onBackPressed()
            } else {
                goBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_class)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        val profileJsonStr = intent.getStringExtra(PROFILE_JSON)
        profileJsonStr?.let {
            // Parsing throws if the extra is not valid JSON.
            profileJson = JSONObject(profileJsonStr)
        }

        stepperView.currentStep = 0

        setupPages()
    }

    override fun onResume() {
        super.onResume()

        ViewUtils.setStatusBarColor(this)

        // Step back if the indicator is past the last page
        if (stepperView.currentStep == stepperView.stepCount) {
            stepperView.currentStep = stepperView.currentStep - 1
        }
    }

    fun setupPages() {
        studentListFragment = BookClassStudentListFragment()
        programListFragment = BookClassProgramListFragment()
        classListFragment = BookClassClassListFragment()

        studentListFragment.profileJson = profileJson
        studentListFragment.bookClassActivity = this
        programListFragment.bookClassActivity = this
        classListFragment.bookClassActivity = this

        // Clearing first keeps a repeated call from adding a second set of three pages.
        fragments.clear()
        fragments.add(studentListFragment)
        fragments.add(programListFragment)
        fragments.add(classListFragment)

        pageAdapter = BookClassPageAdapter(supportFragmentManager, fragments)
        viewPager.adapter = pageAdapter

        stepperView.setViewPager(viewPager)
    }

    fun onStudentSelected(student: Student) {
        selectStudentLabel.text = getString(R.string.book_class_selected_student)
        studentNameLabel.text = student.name
        studentNameLabel.visibility = if (student.name.isEmpty()) View.INVISIBLE else View.VISIBLE

        selectProgramLabel.text = getString(R.string.book_class_select_program)
        programNameLabel.text = ""
        programNameLabel.visibility = View.INVISIBLE

        programListFragment.student = student
        // The pager advances only once loading finishes, and only if a student is still set when
        // the callback runs.
        programListFragment.loadData {
            if (programListFragment.student != null) {
                viewPager.setCurrentItem(1, true)
            }
        }
    }

    fun onProgramSelected(
            studentLevel: StudentLevel, student: Student, students: ArrayList<Student>,
            activityName: String) {
        selectProgramLabel.text = getString(R.string.book_class_selected_program)
        programNameLabel.text = studentLevel.levelName
        programNameLabel.visibility = if (studentLevel.levelName.isEmpty()) View.INVISIBLE else View.VISIBLE
        // Setup view model
        try {
            // A failure here is caught below and only printed, so the user stays on the program
            // page.
            classListFragment.setupViewModel(studentLevel, student, activityName)

            // Load the classes and move to the class step
            if (classListFragment.viewModel.studentLevel == null || classListFragment.viewModel.student == null) {
                // If either value is missing after setup, the classes are not loaded and the page
                // does not change.
                return
            }
            classListFragment.loadData()
            viewPager.setCurrentItem(2, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onClassSelected(classHeader: ClassHeader) {
        // Sets the indicator one past the class page's index (2) without moving the pager.
        stepperView.currentStep = 3
    }

    fun goBack() {
        if (stepperView.currentStep <= 0) {
            return
        }

        // The step is lowered first and the pager follows it, so the two stay in sync.
        stepperView.currentStep = stepperView.currentStep - 1
        viewPager.setCurrentItem(stepperView.currentStep, true)

        val currFrag = fragments.getOrNull(stepperView.currentStep)

        // Only the page being returned to has its labels reset, e.g. going from step 1 to 0 clears
        // the student labels; going back to the class page changes no labels.
        if (currFrag == studentListFragment) {
            selectStudentLabel.text = getString(R.string.book_class_select_student)
            studentNameLabel.text = ""
            studentNameLabel.visibility = View.INVISIBLE
        } else if (currFrag == programListFragment) {
            selectProgramLabel.text = getString(R.string.book_class_select_program)
            programNameLabel.text = ""
            programNameLabel.visibility = View.INVISIBLE
        }
    }

    fun goNext() {
        // Stops at index stepCount - 1, so the pager never moves past the last page.
        if (stepperView.currentStep >= stepperView.stepCount - 1) {
            return
        }

        stepperView.currentStep = stepperView.currentStep + 1
        viewPager.setCurrentItem(stepperView.currentStep, true)
    }

    companion object {
        /**
         * Intent extra key; its value must be a JSON object string.
         */
        val PROFILE_JSON = "PROFILE_JSON"
    }
}
