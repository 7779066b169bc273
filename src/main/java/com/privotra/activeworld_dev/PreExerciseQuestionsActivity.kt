/*
 * Hosts the pre-exercise questions fragment declared in the layout and hands it the student,
 * centre, package, payment and promotion details from the intent. The action bar gains a Skip
 * button only in the buy-membership flow.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.fragments.PreExerciseQuestionsFragment
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.MembershipPackage
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class PreExerciseQuestionsActivity : AppCompatActivity() {
    companion object {
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_IS_STUDENT_PROFILE = "EXTRA_IS_STUDENT_PROFILE"
        val EXTRA_IS_BUY_MEMBERSHIP = "EXTRA_IS_BUY_MEMBERSHIP"
    }
    lateinit var fragment: PreExerciseQuestionsFragment;

    /**
     * The fragment is looked up only after setContentView inflates it, and its fields are filled
     * before setupActionBar reads isBuyMembership.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_exercise_questions)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setStatusBarColor(this)

        fragment = supportFragmentManager.findFragmentById(R.id.preExerciseQuestionsFragment) as PreExerciseQuestionsFragment
        fragment.student = intent.getSerializableExtra(EXTRA_STUDENT) as? Student
        // Defaults: a missing profile flag counts as true, a missing buy-membership flag as false,
        // and the two missing strings become empty.
        fragment.fromStudentProfile = intent.getBooleanExtra(EXTRA_IS_STUDENT_PROFILE, true)
        fragment.isBuyMembership = intent.getBooleanExtra(EXTRA_IS_BUY_MEMBERSHIP, false)
        fragment.centre = intent.getSerializableExtra("EXTRA_CENTRE") as Centre?
        fragment.membershipPackage = intent.getSerializableExtra("EXTRA_MEMBERSHIP_PACKAGE") as MembershipPackage?
        fragment.paymentOption = intent.getStringExtra("EXTRA_PAYMENT_OPTION") ?: ""
        fragment.promotionCode = intent.getStringExtra("EXTRA_PROMOTION_CODE") ?: ""

        setupActionBar()
    }

    /**
     * Outside the buy-membership flow the bar keeps only its title and default buttons. In that
     * flow, back is made INVISIBLE rather than GONE so that its space stays reserved.
     */
    fun setupActionBar() {
        // set up the action bar
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.pre_exercise_questions)
        if(fragment.isBuyMembership) {
            val customView = actionBar.customView
            customView.findViewById<View>(R.id.backBtnLayout).visibility = View.INVISIBLE
            val rightBtn = customView.findViewById<Button>(R.id.btn_right_1)
            rightBtn.layoutParams.width = LayoutParams.WRAP_CONTENT
            // Skip button
            val title = getString(R.string.skip)
            // Skip goes straight to the fragment's membership-confirmed step, so no answers are
            // entered.
            ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, title, 0) {
                fragment.goToMembershipConfirmedScreen()
            }
        }
    }
}
