/*
 * Runs a three-step booking wizard (pick a student, then a program, then a class) whose pages are
 * fragments in a non-swipeable pager kept in step with a stepper indicator. Each fragment reports
 * its choice back to this activity, which updates the header labels, prepares the next fragment's
 * data and moves the pager forward. Backward moves go through goBack, which clears the header
 * labels for the step being returned to. setupPages must run before any callback, since it creates
 * the fragments those callbacks use.
 */
package com.privotra.activeworld_dev

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.badoualy.stepperindicator.StepperIndicator
import com.privotra.activeworld_dev.adapters.StepperPageAdapter
import com.privotra.activeworld_dev.fragments.BookClassClassListFragment
import com.privotra.activeworld_dev.fragments.BookClassProgramListFragment
import com.privotra.activeworld_dev.fragments.StudentListStepperFragment
import com.privotra.activeworld_dev.fragments.StudentListStepperListener
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.customviews.NonSwipeableViewPager
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_book_class.*
import org.json.JSONObject

class BookClassActivity : AppCompatActivity(), StudentListStepperListener {

    /**
     * Created in setupPages; using any of these before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var studentListFragment: StudentListStepperFragment
    lateinit var programListFragment: BookClassProgramListFragment
    lateinit var classListFragment: BookClassClassListFragment

    lateinit var pageAdapter: StepperPageAdapter

    /**
     * The order here is the page order: index 0 student, 1 program, 2 class. goBack maps a step
     * number back to its fragment through this list.
     */
    val fragments = ArrayList<Fragment>()

    /**
     * Stays null when the launching intent carries no PROFILE_JSON extra; it is handed to the
     * student list fragment.
     */
    var profileJson: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_class)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // A malformed string makes the JSONObject constructor throw JSONException, which is not
        // caught here.
        intent.getStringExtra(PROFILE_JSON)?.let {
            profileJson = JSONObject(it)
        }

        stepperView.currentStep = 0

        setupPages()
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(this)
        // onClassSelected sets the step to 3, one past the last page index. With stepCount 3,
        // coming back to the activity lowers the step to 2 so the indicator marks the class page
        // again.
        if (stepperView.currentStep == stepperView.stepCount)
            stepperView.currentStep -= 1
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.book_class)
            .customView
            .findViewById<View>(R.id.backBtnLayout)
            .setOnClickListener { onBackPressed() }
    }

    fun setupPages() {
        studentListFragment = StudentListStepperFragment()
        programListFragment = BookClassProgramListFragment()
        classListFragment = BookClassClassListFragment()

        studentListFragment.profileJson = profileJson
        // The listener is registered through the fragment's companion, not on the instance created
        // above.
        StudentListStepperFragment.setStudentListStepperListener(this)

        programListFragment.setBookClassActivity(this)

        classListFragment.setBookClassActivity(this)

        // Clearing first keeps a repeated call from adding the three pages twice.
        fragments.clear()
        fragments.add(studentListFragment)
        fragments.add(programListFragment)
        fragments.add(classListFragment)

        pageAdapter = StepperPageAdapter(supportFragmentManager, fragments)
        viewPager.adapter = pageAdapter

        stepperView.setViewPager(viewPager)
    }

    override fun onBackPressed() {
        // From the first step, back leaves the activity; from any later step, it only moves one
        // page back.
        if (stepperView.currentStep <= 0) {
            super.onBackPressed()
        } else {
            goBack()
        }
    }

    override fun onStudentSelected(student: Student) {
        selectStudentLabel.text = getString(R.string.book_class_selected_student)
        studentNameLabel.text = student.name
        studentNameLabel.visibility = if (student.name.isEmpty()) View.INVISIBLE else View.VISIBLE

        // A new student makes any earlier program choice stale, so the program header is reset.
        selectProgramLabel.text = getString(R.string.book_class_select_program)
        programNameLabel.text = ""
        programNameLabel.visibility = View.INVISIBLE

        programListFragment.setStudent(student)
        // The pager only advances once loading finishes, and only if the fragment still holds a
        // student.
        programListFragment.loadData {
            if (null != programListFragment.student) viewPager.setCurrentItem(1, true)
        }
    }

    fun onProgramSelected(studentLevel: StudentLevel, student: Student) {
        selectProgramLabel.text = getString(R.string.book_class_selected_program)
        programNameLabel.text = studentLevel.levelName
        programNameLabel.visibility =
            if (studentLevel.levelName.isEmpty()) View.INVISIBLE else View.VISIBLE

        // Any exception from setting up the view model or loading is printed and swallowed, so the
        // pager stays on the program page.
        try {
            classListFragment.setupViewModel(studentLevel, student)
            if (null != classListFragment.viewModel.studentLevel && null != classListFragment.viewModel.student) {
                classListFragment.loadData()
                viewPager.setCurrentItem(2, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onClassSelected(classHeader: ClassHeader) {
        // Only the indicator moves, to one past the last page; the pager stays on the class page.
        stepperView.currentStep = 3
    }

    fun goBack() {
        if (stepperView.currentStep <= 0) return

        stepperView.currentStep -= 1

        // The pager follows the indicator. For example, going back from step 2 to 1 selects the
        // program fragment and clears the program header.
        viewPager.setCurrentItem(stepperView.currentStep, true)
        val selected = fragments.getOrNull(stepperView.currentStep)
        if (selected == studentListFragment) {
            selectStudentLabel.text = getString(R.string.book_class_select_student)
            studentNameLabel.text = ""
            studentNameLabel.visibility = View.INVISIBLE
        } else if (selected == programListFragment) {
            selectProgramLabel.text = getString(R.string.book_class_select_program)
            programNameLabel.text = ""
            programNameLabel.visibility = View.INVISIBLE
        }
    }

    fun goNext() {
        // Stops at the last page index, stepCount - 1, so the step can never pass the final page.
        if (stepperView.currentStep >= stepperView.stepCount - 1) return

        stepperView.currentStep += 1

        viewPager.setCurrentItem(stepperView.currentStep, true)
    }

    companion object {
        /**
         * Intent extra key under which callers pass the profile as a JSON string.
         */
        val PROFILE_JSON = "PROFILE_JSON"
    }
}
