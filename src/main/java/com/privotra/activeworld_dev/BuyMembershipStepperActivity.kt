/*
 * Runs a three-step purchase flow (student, then centre, then membership) on a non-swipeable pager
 * whose page index is kept equal to a stepper indicator's current step. The fragments report
 * choices back through static listener fields, and the activity stores each choice, updates the
 * header labels, passes ids to the membership fragment and moves the pager forward. In
 * quick-search mode a centre and a package cost arrive as intent extras, so choosing a student
 * jumps straight to the membership page. Back navigation rewinds the indicator and pager together
 * and clears the labels of the step returned to.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.badoualy.stepperindicator.StepperIndicator
import com.privotra.activeworld_dev.adapters.StepperPageAdapter
import com.privotra.activeworld_dev.fragments.CentreListStepperFragment
import com.privotra.activeworld_dev.fragments.CentreListStepperListener
import com.privotra.activeworld_dev.fragments.MembershipListStepperFragment
import com.privotra.activeworld_dev.fragments.StudentListStepperFragment
import com.privotra.activeworld_dev.fragments.StudentListStepperListener
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.customviews.NonSwipeableViewPager
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R
import org.json.JSONObject

class BuyMembershipStepperActivity : AppCompatActivity(), StudentListStepperListener,
    CentreListStepperListener {

    /**
     * IS_VISIT_PASS, IS_FROM_QUICK_SEARCH, SELECTED_CENTRE and SELECTED_MPC are the extra keys
     * onCreate reads; the profile JSON is read with the key defined on StudentListActivity.
     */
    companion object {
        val PROFILE_JSON = "PROFILE_JSON"
        val IS_VISIT_PASS = "IS_VISIT_PASS"
        val IS_FROM_QUICK_SEARCH = "IS_FROM_QUICK_SEARCH"
        val SELECTED_CENTRE = "SELECTED_CENTRE"
        val SELECTED_MPC = "SELECTED_MPC"
    }

    var isVisitPass = false
    lateinit var pageAdapter: StepperPageAdapter
    lateinit var studentListFragment: StudentListStepperFragment
    lateinit var centreListFragment: CentreListStepperFragment
    lateinit var membershipListFragment: MembershipListStepperFragment
    /**
     * Page order matches step index: 0 is student, 1 is centre and 2 is membership, and goBack
     * looks pages up by step in this list.
     */
    val fragments = ArrayList<Fragment>()
    var profileJson : JSONObject? = null
    var isFromQuickSearch = false
    /**
     * Set only from the intent, and handed to the membership fragment when a student is chosen in
     * quick-search mode.
     */
    var quickSearchMembershipPackageCost : MembershipPackageCost? = null
    var selectedCentre: Centre? = null
    var selectedStudent: Student? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_membership_stepper)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setStatusBarColor(this)

        val profileJsonString = intent.getStringExtra(StudentListActivity.PROFILE_JSON)
        // A missing or malformed string leaves profileJson null, and the student fragment then
        // receives null.
        if (profileJsonString != null && ApiUtils.isValidJSON(profileJsonString)) {
            profileJson = JSONObject(profileJsonString)
        }

        // The safe casts give null, not an exception, when an extra is absent or of another type.
        selectedCentre = intent.getSerializableExtra(SELECTED_CENTRE) as? Centre
        quickSearchMembershipPackageCost = intent.getSerializableExtra(SELECTED_MPC) as? MembershipPackageCost
        isFromQuickSearch = intent.getBooleanExtra(IS_FROM_QUICK_SEARCH, false)
        isVisitPass = intent.getBooleanExtra(IS_VISIT_PASS, false)

        // In quick-search mode the centre page is skipped, so its header is filled here from the
        // preset centre; with no preset centre it keeps its layout text.
        if(isFromQuickSearch) {
            selectedCentre?.let {
                findViewById<TextView>(R.id.selectCentreLabel).setText(
                    getString(
                        R.string.buy_membership_selected_centre
                ))
                findViewById<TextTagView>(R.id.centreNameLabel).setText(it.name)
                // INVISIBLE hides an empty name but keeps its layout space.
                findViewById<TextTagView>(R.id.centreNameLabel).visibility = if(it.name.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.selectMembershipLabel)
            .setText( if(isVisitPass) resources.getString(R.string.buy_vp_select_membership) else resources.getString(R.string.buy_membership_select_membership) )

        setupActionBar()

        findViewById<StepperIndicator>(R.id.stepperView).setCurrentStep(0)

        setupPages()
    }

    override fun onResume() {
        super.onResume()

        ViewUtils.setStatusBarColor(this)

        // If the indicator has run past the last page, it is pulled back by one. For example,
        // onMembershipSelected sets step 3 with three pages, and on resume this returns it to 2
        // when the step count equals the page count.
        if(findViewById<StepperIndicator>(R.id.stepperView).currentStep
            == findViewById<StepperIndicator>(R.id.stepperView).stepCount) {
            findViewById<StepperIndicator>(R.id.stepperView).currentStep =
                findViewById<StepperIndicator>(R.id.stepperView).currentStep - 1
        }
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, if(isVisitPass) R.string.buy_visit_pass else R.string.buy_membership)

        // At step 0 back leaves the activity; at any later step it only moves the flow back one
        // stage through goBack.
        actionBar.customView.findViewById<View>(R.id.backBtnLayout).setOnClickListener(View.OnClickListener {
            if(findViewById<StepperIndicator>(R.id.stepperView).currentStep <= 0) {
                onBackPressed()
            } else {
                goBack()
            }
        })
    }

    /**
     * Must run before any selection callback, because the fragment fields are lateinit and the
     * callbacks use them.
     */
    fun setupPages() {

        studentListFragment = StudentListStepperFragment()
        centreListFragment = CentreListStepperFragment()
        membershipListFragment = MembershipListStepperFragment()

        studentListFragment.profileJson = profileJson
        // These listeners are static, so callbacks go to whichever activity most recently ran
        // setupPages.
        StudentListStepperFragment.studentListStepperListener = this
        CentreListStepperFragment.centreListStepperListener = this
        membershipListFragment.isVisitPass = isVisitPass

        // Clearing first keeps a repeated call from adding the three pages again.
        fragments.clear()
        fragments.add(studentListFragment)
        fragments.add(centreListFragment)
        fragments.add(membershipListFragment)

        pageAdapter = StepperPageAdapter(supportFragmentManager, fragments)
        findViewById<NonSwipeableViewPager>(R.id.viewPager).adapter = pageAdapter

        // Binds the indicator to the pager so both follow the same page index.
        findViewById<StepperIndicator>(R.id.stepperView).setViewPager(findViewById<NonSwipeableViewPager>(R.id.viewPager))
    }

    override fun onStudentSelected(student: Student) {
        selectedStudent = student

        findViewById<TextView>(R.id.selectStudentLabel).setText( getString(R.string.book_class_selected_student) )
        findViewById<TextTagView>(R.id.studentNameLabel).setText(student.name)
        findViewById<TextTagView>(R.id.studentNameLabel).visibility = if(student.name.isEmpty()) View.INVISIBLE else View.VISIBLE

        // Quick search with a preset centre skips page 1 and goes directly to page 2; a missing
        // student or centre id is sent as 0.
        if(isFromQuickSearch && selectedCentre != null) {
            membershipListFragment.studentId = selectedStudent?.id ?: 0
            membershipListFragment.centreId = selectedCentre?.id ?: 0
            membershipListFragment.quickSearchMembershipPackageCost = quickSearchMembershipPackageCost

            // If loading throws, the stack trace is printed and setCurrentItem is never reached,
            // so the pager stays on the student page.
            try {
                membershipListFragment.loadMembershipPackages()
                findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(2, true)
            } catch(e: Exception) {
                e.printStackTrace()
            }

        } else {
            // The centre header is reset because an earlier centre choice no longer applies once a
            // new student is picked.
            findViewById<TextView>(R.id.selectCentreLabel).setText( getString(R.string.buy_membership_select_centre) )
            findViewById<TextTagView>(R.id.centreNameLabel).setText("")
            findViewById<TextTagView>(R.id.centreNameLabel).visibility = View.INVISIBLE

            centreListFragment.loadData()
            findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(1, true)
        }
    }

    override fun onCentreSelected(centre: Centre) {
        selectedCentre = centre

        findViewById<TextView>(R.id.selectCentreLabel).setText( getString(R.string.buy_membership_selected_centre) )
        findViewById<TextTagView>(R.id.centreNameLabel).setText(centre.name)
        findViewById<TextTagView>(R.id.centreNameLabel).visibility = if(centre.name.isEmpty()) View.INVISIBLE else View.VISIBLE

        // The student id becomes 0 if no student has been chosen yet.
        membershipListFragment.studentId = selectedStudent?.id ?: 0
        membershipListFragment.centreId = selectedCentre?.id ?: 0

        try {
            // As in onStudentSelected, a throw here leaves the pager on the centre page.
            membershipListFragment.loadMembershipPackages()
            findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(2, true)
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    fun onMembershipSelected(membershipPackageCost: MembershipPackageCost) {
        // Step 3 is one past the last page index, which marks every step done while the pager
        // stays on the membership page.
        findViewById<StepperIndicator>(R.id.stepperView).setCurrentStep(3)
    }

    fun goBack() {
        // Nothing happens at step 0; leaving the activity from there is handled by the action bar
        // listener.
        if(findViewById<StepperIndicator>(R.id.stepperView).currentStep <= 0) {
            return
        }

        // Quick search always returns to step 0 because page 1 was skipped, so from step 2 back
        // goes to 0, not 1. Only the student label is cleared, and the preset centre label stays.
        if(isFromQuickSearch) {
            findViewById<StepperIndicator>(R.id.stepperView).setCurrentStep(0)
            findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(findViewById<StepperIndicator>(R.id.stepperView).currentStep, true)

            findViewById<TextView>(R.id.selectStudentLabel).setText( getString(R.string.book_class_select_student) )
            findViewById<TextTagView>(R.id.studentNameLabel).setText("")
            findViewById<TextTagView>(R.id.studentNameLabel).visibility = View.INVISIBLE

        } else {
            // Otherwise the step drops by one and the pager follows. From step 2, back reaches the
            // centre page and clears the centre labels; from step 1, it reaches the student page
            // and clears the student labels.
            findViewById<StepperIndicator>(R.id.stepperView).currentStep =
                findViewById<StepperIndicator>(R.id.stepperView).currentStep - 1
            findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(
                findViewById<StepperIndicator>(R.id.stepperView).currentStep,
                true
            )

            val fragment =
                fragments.getOrNull(findViewById<StepperIndicator>(R.id.stepperView).currentStep)

            if (fragment == studentListFragment) {
                findViewById<TextView>(R.id.selectStudentLabel).setText(getString(R.string.book_class_select_student))
                findViewById<TextTagView>(R.id.studentNameLabel).setText("")
                findViewById<TextTagView>(R.id.studentNameLabel).visibility = View.INVISIBLE
            } else if (fragment == centreListFragment) {
                findViewById<TextView>(R.id.selectCentreLabel).setText(getString(R.string.buy_membership_select_centre))
                findViewById<TextTagView>(R.id.centreNameLabel).setText("")
                findViewById<TextTagView>(R.id.centreNameLabel).visibility = View.INVISIBLE
            }
        }
    }

    fun goNext() {
        // Stops at the last step, stepCount minus 1, so the pager is never asked for a page past
        // the end.
        if(findViewById<StepperIndicator>(R.id.stepperView).currentStep >= findViewById<StepperIndicator>(R.id.stepperView).stepCount - 1) {
            return
        }

        findViewById<StepperIndicator>(R.id.stepperView).currentStep = findViewById<StepperIndicator>(R.id.stepperView).currentStep + 1
        findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(findViewById<StepperIndicator>(R.id.stepperView).currentStep, true)
    }

}
