/*
 * Lets an instructor pick award stamps, grouped by category, before choosing students for them.
 * onCreate reads the categories, students, class instance and a student id from the intent, then
 * setupActionBar creates a disabled Next button and setupUI binds the categories to
 * AwardSectionsAdapter. Each stamp tap toggles that stamp, keeps checkedStamps in step and enables
 * Next whenever at least one stamp is checked. Next opens InstructorAwardStudentsDialog with the
 * chosen stamps.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.models.Category
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.Stamp
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AwardSectionsAdapter
import com.privotra.primelane.views.InstructorAwardStudentsDialog
import com.privotra.primelane.views.StampViewHolder

class InstructorAwardsActivity : AppCompatActivity() {

    lateinit var categories: ArrayList<Category>
    lateinit var studentClasses: ArrayList<StudentClass>
    lateinit var adapter: AwardSectionsAdapter
    lateinit var nextButton: Button
    /**
     * Holds the checked stamps in the order they were first checked; the set and each stamp's
     * isChecked flag are changed together in the click listener.
     */
    val checkedStamps = LinkedHashSet<Stamp>()
    var classInstance: ClassInstance? = null
    /**
     * Set from getIntExtra with a default of 0, so after onCreate it is never null, which the !!
     * in nextButtonClicked relies on; a missing extra arrives as 0.
     */
    var extraStudentId: Int? = null

    companion object {
        val EXTRA_CATEGORIES = "EXTRA_CATEGORIES"
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_CLASS_INSTANCE = "EXTRA_CLASS_INSTANCE"
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_awards)

        // Must run before setupUI, because the click listener calls invalidateUI, which reads the
        // lateinit nextButton.
        setupActionBar()

        this.categories = intent.getSerializableExtra(EXTRA_CATEGORIES) as ArrayList<Category>
        this.studentClasses = intent.getSerializableExtra(EXTRA_STUDENTS) as ArrayList<StudentClass>
        this.classInstance = intent.getSerializableExtra(EXTRA_CLASS_INSTANCE) as ClassInstance
        this.extraStudentId = intent.getIntExtra(EXTRA_STUDENT_ID, 0)

        ViewUtils.setStatusBarColor(this)
        setupUI()
    }

    fun setupUI() {
        this.adapter = AwardSectionsAdapter(this, this.categories)
        // The positions index categories and then that category's stamps; the tapped row's icon is
        // updated through its holder directly.
        this.adapter.onStampClickListener = { sectionPosition, itemPosition, stampViewHolder: StampViewHolder ->
            val section = this.categories[sectionPosition]
            val item = section.stamps[itemPosition]

            item.isChecked = !item.isChecked

            if (item.isChecked) {
                checkedStamps.add(item)
            } else {
                checkedStamps.remove(item)
            }
            stampViewHolder.shouldShowCheckedIcon(item.isChecked)
            invalidateUI()
        }
        findViewById<RecyclerView>(R.id.listView).adapter = this.adapter
        findViewById<RecyclerView>(R.id.listView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Only the category count is checked, so categories that hold no stamps still show the
        // list.
        if (this.categories.isEmpty()) {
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
        // Looked up in the action bar's custom view after setupActionBarButton has added it, then
        // disabled until a stamp is checked.
        val nextButtonView = supportActionBar!!.customView.findViewById<View>(R.id.btn_right_1)
        nextButton = nextButtonView as Button
        nextButton.isEnabled = false
    }

    fun invalidateUI() {
        // For example, checking one stamp enables Next and unchecking that same stamp disables it
        // again.
        nextButton.isEnabled = checkedStamps.isNotEmpty()
    }

    fun nextButtonClicked() {
        val dialog =
            InstructorAwardStudentsDialog(
                this,
                studentClasses,
                checkedStamps,
                classInstance,
                this.extraStudentId!!
            )
        // The animation is set on the window attributes before showing; if the dialog has no
        // window, the default animation is kept.
        val attr = dialog.window?.attributes
        if (attr != null) {
            attr.windowAnimations = R.style.TopRightPopupAnimation
        }
        dialog.showSafely(this)
    }
}
