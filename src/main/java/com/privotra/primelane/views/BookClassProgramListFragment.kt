/*
 * Shows the selected student's active program enrolments and passes a tapped one to the hosting
 * BookClassActivity. onActivityCreated wires the adapter, the list and both add buttons, and
 * onResume reloads only once a student has been set. loadData fetches bookings and dropdown data,
 * keeps the levels that match the student, and refreshes the list. It also stores the shared
 * dropdowns in static fields of BookingProgramActivity. studentLevels is cleared and refilled in
 * place rather than reassigned, and onItemClick reads it by list position.
 */
package com.privotra.primelane.views

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.privotra.primelane.BookClassActivity
import com.privotra.primelane.BookingProgramActivity
import com.privotra.primelane.BookingStudentDetailsActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.BookingProgramAPI
import com.privotra.primelane.models.AddProgramActivityDropDown
import com.privotra.primelane.models.AddProgramProgramDropdown
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import kotlinx.android.synthetic.main.fragment_book_class_program_list.*
import java.util.Locale

class BookClassProgramListFragment : Fragment(), AdapterView.OnItemClickListener {
	lateinit var layout: RelativeLayout
	lateinit var bookClassActivity: BookClassActivity
	lateinit var adapter: BookClassProgramAdapter
	var student: Student? = null
	var studentLevels = arrayListOf<StudentLevel>()
	var students = arrayListOf<Student>()
	var activityDropdownList: ArrayList<AddProgramActivityDropDown> = arrayListOf()
	var programDropdownList: ArrayList<AddProgramProgramDropdown> = arrayListOf()

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		layout =
			inflater.inflate(R.layout.fragment_book_class_program_list, container, false) as RelativeLayout
		return layout
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// bookClassActivity is only assigned here, and every later method uses it, including the
		// adapter created on the next line.
		if (activity is BookClassActivity) {
			bookClassActivity = activity as BookClassActivity
		}

		adapter = BookClassProgramAdapter(bookClassActivity, this)
		listView.adapter = adapter
		listView.onItemClickListener = this
		addProgramButton.setOnClickListener { addProgramButtonClicked(it) }
		addProgramWhenEmptyButton.setOnClickListener { addProgramButtonClicked(it) }
		// studentLevels is still empty at this point, so the placeholder and the empty-state
		// button show until a load fills it.
		invalidateUI()
	}

	override fun onResume() {
		super.onResume()
		// Until a student is assigned, resuming leaves the current lists untouched.
		if (student != null) {
			loadData()
		}
	}

	/**
	 * The callback runs only on the success path, after the lists and adapter are refreshed. It is
	 * not called when offline or after any alert.
	 */
	fun loadData(callback: (() -> Unit)? = null) {

		if (!NetworkUtils.isNetworkAvailable(bookClassActivity, showMessage = true)) {
			return
		}

		val dialog = DialogUtils.showProgressDialogSafely(bookClassActivity, "", "", true, true)
		BookingProgramAPI.fetchStudentBookings(
			this.bookClassActivity
		) { students, studentLevels, activityDropDownList, programDropdownList, initialSkillDropdownList, getLevelMapList, levelDropdownList, err, errorMessage ->

			bookClassActivity.runOnUiThread {
				dialog?.cancelSafely()

				// A non-empty server message is shown in place of the generic error, and it is
				// checked before the null results.
				if (errorMessage.isNotEmpty()) {
					DialogUtils.makeAlertDialog(
						bookClassActivity,
						errorMessage
					).showSafely(bookClassActivity)
					return@runOnUiThread
				}
				// Any null result or error aborts before a field is touched, so the previously
				// shown data stays as it was.
				if (err != null || students == null || studentLevels == null ||
					activityDropDownList == null || programDropdownList == null ||
					initialSkillDropdownList == null || getLevelMapList == null || levelDropdownList == null
				) {

					DialogUtils.makeAlertDialog(
						bookClassActivity,
						R.string.alert_error_occurred
					).showSafely(bookClassActivity)
					return@runOnUiThread
				}
				// The student is checked again here because it can be cleared while the request is
				// still running.
				if (student == null) {
					DialogUtils.makeAlertDialog(
						bookClassActivity,
						R.string.select_student_first
					).showSafely(bookClassActivity)
					return@runOnUiThread
				}
				// Example: levels for student ids 5, 5 and 7, where one of the id 5 levels is
				// inactive. With student id 5 selected, only the single active id 5 level remains.
				var getFilteredStudentLevels: List<StudentLevel> = arrayListOf()
				if (student != null) {
					getFilteredStudentLevels =
						studentLevels.filter { it.studentId == student!!.id }
							.filter { it.isActive }
				}

				this.studentLevels.clear()
				this.students.clear()
				this.studentLevels.addAll(getFilteredStudentLevels)
				this.students.addAll(students)
				this.activityDropdownList = activityDropDownList
				this.programDropdownList = programDropdownList
				// These static fields are overwritten on each successful load and read by other
				// screens.
				BookingProgramActivity.initialSkillDropdownList = initialSkillDropdownList
				BookingProgramActivity.getLevelMap = getLevelMapList
				BookingProgramActivity.levelDropdownList = levelDropdownList

				try {
					// Guards the case where a load finishes before onActivityCreated has built the
					// adapter.
					if (::adapter.isInitialized) {
						adapter.notifyDataSetChanged()
						invalidateUI()
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
				callback?.invoke()
			}
		}
	}

	/**
	 * Switches between the empty-state placeholder and the list. Exceptions, such as view lookups
	 * made when no view exists, are only printed.
	 */
	fun invalidateUI() {
		try {
			if (this.studentLevels.isEmpty()) {
				placeholderLayout.visibility = View.VISIBLE
				addProgramWhenEmptyButton.visibility = View.VISIBLE
				addProgramButton.visibility = View.GONE
				listView.visibility = View.GONE
			} else {
				placeholderLayout.visibility = View.INVISIBLE
				addProgramWhenEmptyButton.visibility = View.INVISIBLE
				addProgramButton.visibility = View.VISIBLE
				listView.visibility = View.VISIBLE
			}

		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * The dropdown lists go through static fields, not intent extras, and are set before
	 * startActivity so the new screen can read them.
	 */
	fun addProgramButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {

		val intent = Intent(bookClassActivity, BookingStudentDetailsActivity::class.java)
		intent.putExtra(BookingStudentDetailsActivity.EXTRA_STUDENT, student)
		BookingStudentDetailsActivity.tempActivityDropdownData = activityDropdownList
		BookingStudentDetailsActivity.tempProgramDropdownList = programDropdownList
		bookClassActivity.startActivity(intent)
	}

	override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

		// position indexes studentLevels directly. An out-of-range tap refreshes the list and
		// shows an alert.
		val element = studentLevels.getOrNull(position)
		if (element == null) {
			adapter.notifyDataSetChanged()
			DialogUtils.makeAlertDialog(
				bookClassActivity,
				R.string.alert_issue_select_program
			).showSafely(bookClassActivity)
			return
		}
		// className stays empty unless a dropdown entry with the same activityId and centreId has
		// a lowercased name equal to the gymnastics string.
		var className = ""
		activityDropdownList.forEach {
			if (it.activityId == element.activityId && it.centreId == element.centreId) {
				if (it.name.lowercase(Locale.getDefault()) == getString(R.string.gymnastics)) {
					className = getString(R.string.gymnastics)
				}
			}
		}
		// The selection is forwarded only while a student is set.
		if (student != null) {
			bookClassActivity.onProgramSelected(element, student!!, students, className)
		}

	}
}
