/*
 * Builds a pager of exercise pages from intent extras. onCreate takes the day from the extras, or
 * from the plan's day, and fills workoutDetails from it before the adapter is attached. The inner
 * pager adapter reads that list for both its count and its pages. The start page is then picked by
 * matching the id extra against the list.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.privotra.activeworld_dev.fragments.WorkoutExerciseInfoFragment
import com.privotra.activeworld_dev.models.WorkoutDay
import com.privotra.activeworld_dev.models.WorkoutDetail
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R
import com.privotra.primelane.databinding.ActivityWorkoutExerciseInfoBinding

/**
 * Pages through the exercises of one workout day, one WorkoutExerciseInfoFragment per exercise,
 * starting at the exercise whose id came in EXTRA_WORKOUT_DETAIL_ID.
 */
class WorkoutExerciseInfoActivity : AppCompatActivity() {

    lateinit var binding: ActivityWorkoutExerciseInfoBinding
    /**
     * Null when the plan extra is missing or is not a WorkoutPlan.
     */
    var plan: WorkoutPlan? = null
    var workoutDay: WorkoutDay? = null
    /**
     * Filled once in onCreate, before the adapter is set; the adapter reads this same list to get
     * its count and its pages.
     */
    val workoutDetails = ArrayList<WorkoutDetail>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorkoutExerciseInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ActionBarUtils.setupActionBar(this, R.string.workout_exercise_info)

        plan = intent.getSerializableExtra(EXTRA_WORKOUT_PLAN) as? WorkoutPlan
        // The as? cast binds tighter than ?:, so the day extra wins and the plan's day is used
        // only when that extra is missing or of another type.
        workoutDay = intent.getSerializableExtra(EXTRA_WORKOUT_DAY) as? WorkoutDay ?: plan?.workoutDay
        // With no day, the list stays empty and the pager shows no pages.
        workoutDay?.let { workoutDetails.addAll(it.makeExerciseDetailList()) }

        binding.viewPager.adapter = WorkoutExerciseInfoPagerAdapter(supportFragmentManager)
        binding.dotsIndicator.setViewPager(binding.viewPager)

        val detailId = intent.getIntExtra(EXTRA_WORKOUT_DETAIL_ID, -1)
        // If the list holds ids [12, 15, 20] and the extra is 15, index is 1, which is the second
        // page. With no match, or with the -1 default, index is -1 and the pager stays on page 0.
        val index = workoutDetails.indexOfFirst { it.id == detailId }
        if (index >= 0) {
            binding.viewPager.currentItem = index
        }
    }

    /**
     * With this behaviour only the page on screen is resumed. The state adapter removes fragments
     * that go off screen and keeps their saved state.
     */
    inner class WorkoutExerciseInfoPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            // The page position is passed on with its detail, so each fragment knows its place in
            // the list.
            return WorkoutExerciseInfoFragment.newInstance(position, workoutDetails[position])
        }

        override fun getCount(): Int {
            return workoutDetails.size
        }
    }

    companion object {
        val EXTRA_WORKOUT_PLAN = "EXTRA_WORKOUT_PLAN"
        val EXTRA_WORKOUT_DAY = "EXTRA_WORKOUT_DAY"
        val EXTRA_WORKOUT_DETAIL_ID = "EXTRA_WORKOUT_DETAIL_ID"
        val EXTRA_WORKOUT_DETAIL = "EXTRA_WORKOUT_DETAIL"
    }
}
