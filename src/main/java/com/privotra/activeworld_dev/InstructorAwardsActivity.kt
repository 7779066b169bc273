/*
 * Lets an instructor choose award stamps from categories passed in the launching intent, then
 * hands the chosen stamps to a student-selection dialog. onCreate reads the intent extras, builds
 * the action bar with its Next button, then fills the stamp list. Tapping a stamp flips its
 * isChecked flag, adds it to or removes it from checkedStamps, and updates the row icon.
 * invalidateUI then enables Next only while checkedStamps is non-empty. Next opens
 * InstructorAwardStudentsDialog with that same set.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.adapters.AwardSectionsAdapter
import com.privotra.activeworld_dev.dialogs.InstructorAwardStudentsDialog
import com.privotra.activeworld_dev.models.Category
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.Stamp
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class InstructorAwardsActivity : AppCompatActivity() {

    lateinit var nextButton: Button
    lateinit var adapter: AwardSectionsAdapter

    var classInstance: ClassInstance? = null
    var extraStudentId: Int? = null

    companion object {
        val EXTRA_CATEGORIES = "EXTRA_CATEGORIES"
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_CLASS_INSTANCE = "EXTRA_CLASS_INSTANCE"
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
    }

    lateinit var categories: ArrayList<Category>
    lateinit var studentClasses: ArrayList<StudentClass>

    /**
     * A LinkedHashSet keeps insertion order, so the dialog receives stamps in the order they were
     * checked; checking A, B, unchecking A and checking A again yields B, A.
     */
    val checkedStamps = LinkedHashSet<Stamp>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_instructor_awards)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // Runs before setupUI so nextButton is assigned before any stamp tap can reach
        // invalidateUI.
        setupActionBar()

        categories =
            intent.getSerializableExtra(EXTRA_CATEGORIES) as ArrayList<Category>
        studentClasses =
            intent.getSerializableExtra(EXTRA_STUDENTS) as ArrayList<StudentClass>
        classInstance =
            intent.getSerializableExtra(EXTRA_CLASS_INSTANCE) as ClassInstance
        // getIntExtra returns 0 when the extra is absent, so this is never null and the !! in
        // nextButtonClicked holds.
        extraStudentId = intent.getIntExtra(EXTRA_STUDENT_ID, 0)

        ViewUtils.setStatusBarColor(this)

        setupUI()
    }

    fun setupUI() {
        adapter = AwardSectionsAdapter(this, categories)
        // Toggles the tapped stamp and keeps the checked set in sync
        adapter.setOnStampClickListener { c, s, holder ->
            val stamp = categories[c].stamps[s]

            // The new state is the inverse of the stamp's current flag; the same value drives the
            // set update and the row icon.
            val nextOne = !stamp.isChecked
            stamp.isChecked = nextOne

            if (nextOne) {
                checkedStamps.add(stamp)
            } else {
                checkedStamps.remove(stamp)
            }

            // Only the tapped row's icon is changed, rather than rebinding the whole list.
            holder.shouldShowCheckedIcon(nextOne)

            invalidateUI()
        }
        findViewById<RecyclerView>(R.id.listView).adapter = adapter
        findViewById<RecyclerView>(R.id.listView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // With no categories, a placeholder replaces the list.
        if (categories.isEmpty()) {
            findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.listView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
        }
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.awards)

        ActionBarUtils.setupActionBarButton(
            this,
            supportActionBar!!,
            R.id.btn_right_1,
            resources.getString(R.string.next),
            0
        ) {
            nextButtonClicked()
        }

        nextButton = supportActionBar!!.customView.findViewById(R.id.btn_right_1)
        // Starts disabled because checkedStamps is empty until the first tap.
        nextButton.isEnabled = false
    }

    fun invalidateUI() {
        nextButton.isEnabled = checkedStamps.isNotEmpty()
    }

    fun nextButtonClicked() {
        val dialog = InstructorAwardStudentsDialog(
            this,
            studentClasses,
            checkedStamps,
            classInstance,
            extraStudentId!!
        )
        // The animation is set before the dialog is shown so that it applies to the dialog's
        // entry.
        dialog.window?.attributes?.windowAnimations = R.style.TopRightPopupAnimation
        dialog.showSafely(this)
    }
}
