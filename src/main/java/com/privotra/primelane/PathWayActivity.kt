/*
 * Shows a student's learning pathway as curved path segments with level icons along them, and pops
 * up a detail dialog when a level is tapped. Loading runs as a chain: fetchStudentData picks a
 * student, getStudentProgress picks one of that student's pathways, fetchPathwayPositions gets the
 * drawing coordinates, and setupPathways hands curves and level points to pathwaysView. Each
 * network step cancels its progress dialog on the UI thread and stops with an alert if it gets a
 * message or an error. The fields hold the selection and coordinate lists that these steps share,
 * so setupPathways depends on all of them being assigned first. Returning from the pathway
 * selection screen rejoins the chain at the coordinate fetch.
 */
package com.privotra.primelane

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.primelane.api.PathwaysAPI
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.Level
import com.privotra.primelane.models.LevelDetails
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentPathway
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.FloatSize
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.PathwaysUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.LevelPoint
import com.privotra.primelane.views.PathwayCurve
import com.privotra.primelane.views.PathwaysView
import kotlinx.android.synthetic.main.activity_pathways.*
import java.io.IOException
import java.io.Serializable
import kotlin.math.abs
import kotlin.math.max

class PathWayActivity : AppCompatActivity() {
	companion object {
		/**
		 * Request code for the pathway selection screen; onActivityResult acts only on this code
		 * together with RESULT_OK.
		 */
		val SELECT_PATHWAY = 1
		val EXTRA_STUDENT = "EXTRA_STUDENT"
	}

	/**
	 * Size of the design grid that every coordinate is expressed in; the API's gridSize replaces
	 * it, and it keeps this 480x640 value when default data is generated.
	 */
	var standardSize: FloatSize = FloatSize(480F, 640F)
	/**
	 * Curve endpoints in order: curve i runs from allCoords[i] to allCoords[i + 1] and bends by
	 * bendFactors[i].
	 */
	var allCoords: ArrayList<PointF> = ArrayList()
	/**
	 * Icon positions, paired by index with linkedLevels, so level i is drawn at levelCoords[i].
	 */
	var levelCoords: ArrayList<PointF> = ArrayList()
	var bendFactors: ArrayList<Float> = ArrayList()

	var linkedLevels: ArrayList<Level> = ArrayList()
	var selectedStudent: Student? = null
	var selectedStudentPathway: StudentPathway? = null
	var studentPathways: ArrayList<StudentPathway> = ArrayList()
	/**
	 * Details of the most recently loaded level, sent to LevelInformationActivity by the more info
	 * button; it starts as an empty LevelDetails so that button has something to send before any
	 * level is tapped.
	 */
	var selectedLevelDetails = LevelDetails()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_pathways)

		ActionBarUtils.setupActionBar(this, R.string.pathways)

		// Tapping the header opens the pathway selection screen, whose result arrives in
		// onActivityResult.
		headerLayout.setOnClickListener { gotoSelectPathway() }

		// Set status bar color
		ViewUtils.setStatusBarColor(this)

		// Set action for close and more info button in level detail dialog view
		val closeView: ImageView = levelDetailDialog.findViewById(R.id.closeView)
		val moreInfoButton: ImageView = levelDetailDialog.findViewById(R.id.moreInfoButton)

		// Define action when clicking on close view
		closeView.setOnClickListener { _ ->
			val dialogOutAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_pop_out)
			val fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_background_fade_out)

			// The background is hidden only when its fade ends, so it stays on screen while the
			// dialog pops out.
			fadeOutAnimation.setAnimationListener(object: Animation.AnimationListener {
				override fun onAnimationRepeat(animation: Animation) {
				}

				override fun onAnimationEnd(animation: Animation) {
					levelDialogBackground.visibility = View.INVISIBLE
				}

				override fun onAnimationStart(animation: Animation) {
				}

			})

			levelDialogBackground.animation = fadeOutAnimation
			levelDetailDialog.animation = dialogOutAnimation

			levelDialogBackground.requestLayout()

			// Running the animation
			dialogOutAnimation.start()
			fadeOutAnimation.start()
		}

		// Define action when clicking on more info button
		moreInfoButton.setOnClickListener { _ ->
			val intent = Intent(this, LevelInformationActivity::class.java)
			// The cast selects the Serializable overload of putExtra.
			intent.putExtra(LevelInformationActivity.EXTRA_LEVEL_DETAIL, selectedLevelDetails as Serializable)
			startActivity(intent)
		}

		// Starts the loading chain; the pathway is drawn only after the three requests finish in
		// turn.
		fetchStudentData()
	}

	/**
	 * Get all coordinates for drawing
	 */
	fun setupPathways() {
		val scaleFactor: Float

		// Get all path coords
		val pathCurves: ArrayList<PathwayCurve> = ArrayList()
		// Makes one curve per bend factor and stops once no end point remains: with 5 coords and 6
		// bend factors, i = 0..3 add curves, and at i = 4 the check 5 <= 5 breaks.
		var i = 0
		while (i < bendFactors.size) {
			if (allCoords.size <= i + 1) {
				break
			}
			val start = allCoords[i]
			val end = allCoords[i + 1]
			val bend = bendFactors[i]

			pathCurves.add(PathwayCurve(start, end, bend))
			++i
		}

		// get screen size info
		val screenSize = ViewUtils.getScreenSize(this)
		val statusBarHeight = ViewUtils.getStatusBarHeight(this)
		val actionBarHeight = ViewUtils.getActionBarHeight(this)

		// Height available below the status bar and the action bar
		val containerHeightWithoutHeader = screenSize.height - statusBarHeight - actionBarHeight

		// calculate scale
		scaleFactor = max(screenSize.width / standardSize.width, containerHeightWithoutHeader / standardSize.height)

		pathwaysView.standardSize = standardSize

		// Draw stage name, image, which are obtained from API and are put into pathwaysView
		val stageName = resources.getString(R.string.stage)
		val levelPoints: ArrayList<LevelPoint> = ArrayList()
		// Produces min(levelCoords.size, linkedLevels.size) points; extra coordinates or extra
		// levels are ignored.
		for (i in levelCoords.indices) {
			// Check if this level index is in linkedLevels list; if not, break
			if (i >= linkedLevels.size) {
				break
			}

			val position = levelCoords[i]
			val linkedLevel = linkedLevels[i]

			val point = LevelPoint(linkedLevel.iconPath, R.drawable.app_icon, position)
			// A level counts as progressed only if the pathway's levelProgressedDict holds true
			// for its id; a missing pathway or a missing id both give false.
			point.isProgressed = selectedStudentPathway?.levelProgressedDict?.get(linkedLevel.id) ?: false  // Check progressed status

			// Numbering starts at 1, so index 2 is titled with the stage string followed by 3, and
			// the level name goes on a second line when it is not empty.
			point.title = "$stageName ${i + 1}"
			if (linkedLevel.name.isNotEmpty()) {
				point.title = "${point.title}\n${linkedLevel.name}"
			}

			// Each icon's tap loads that level's details, and the dialog is then animated out from
			// the tapped icon view.
			point.action = {levelIconView -> loadDataForLevelDetailDialog(linkedLevel, levelIconView) }
			levelPoints.add(point)
		}

		// define curve that is from begin of pathway to end
		val backgroundPathCurves: ArrayList<PathwayCurve> = ArrayList()
		val waterPathCurves: ArrayList<PathwayCurve> = ArrayList()

		// The background path holds every curve up to and including the one ending at the last
		// level point, with coordinates compared after truncating to Int (120.7 and 120.2 both
		// match 120); if no curve matches, all curves are kept.
		if (levelPoints.isNotEmpty()) {
			// End background pathway
			val endLevelPoint = levelPoints.last()
			for (i in pathCurves.indices) {
				val loop_curve = pathCurves[i]
				backgroundPathCurves.add(loop_curve)
				if(loop_curve.end.x.toInt() == endLevelPoint.x.toInt() && loop_curve.end.y.toInt() == endLevelPoint.y.toInt()) {
					break
				}
			}

			// draw water path
			val startWaterLevelPoint = levelPoints.firstOrNull { it.isProgressed }
			val endWaterLevelPoint = levelPoints.lastOrNull { it.isProgressed } // Get level point that is marked as progressed
			// The water path needs two distinct progressed points, so a single progressed level
			// draws none; it runs from the curve starting at the first progressed point through
			// the curve ending at the last, and it stays empty if no curve starts at the first.
			if(endWaterLevelPoint != null && startWaterLevelPoint != null && startWaterLevelPoint!=endWaterLevelPoint) {
				var startMarked = false // mark when the water path begins
				for (i in pathCurves.indices) {
					val loop_curve = pathCurves[i]
					if(loop_curve.start.x.toInt() == startWaterLevelPoint.x.toInt() && loop_curve.start.y.toInt() == startWaterLevelPoint.y.toInt()) {
						startMarked = true
					}
					if (startMarked) {
						waterPathCurves.add(loop_curve)
					}
					if (loop_curve.end.x.toInt() == endWaterLevelPoint.x.toInt() && loop_curve.end.y.toInt() == endWaterLevelPoint.y.toInt()) {
						break
					}
				}
			}
		}

		// Determine color
		val foregroundPathColor = resources.getColor(R.color.pathways_progress_foreground)
		val backgroundPathColor = resources.getColor(R.color.pathways_progress_background)

		// Update pathwaysView (draw everything)
		pathwaysView.scaleFactor = scaleFactor
		pathwaysView.backgroundPathColor = backgroundPathColor
		pathwaysView.waterPathCurves = waterPathCurves
		pathwaysView.waterPathColor = foregroundPathColor
		pathwaysView.updateLevelPoints(levelPoints)
		pathwaysView.updatePathCurves(backgroundPathCurves)

		pathwaysView.prepare()
	}

	/**
	 * Loading data for level detail dialog
	 */
	fun loadDataForLevelDetailDialog(level: Level, levelIconView: View) {
		// The request needs the selected pathway's programId and activityId.
		if (selectedStudentPathway == null) {
			return
		}

		if (!NetworkUtils.isNetworkAvailable(this, true)) {
			return
		}
		// Fill data to dialog
		val levelImageView: ImageView = levelDetailDialog.findViewById(R.id.levelImageView)
		val levelNameLabel: TextView = levelDetailDialog.findViewById(R.id.levelNameLabel)
		val levelDescriptionLabel: TextView = levelDetailDialog.findViewById(R.id.levelDescriptionLabel)
		val competenciesLabel: TextView = levelDetailDialog.findViewById(R.id.competenciesLabel)

		// The hidden temp dialog gets the same description and competency text, and its laid-out
		// height decides where the visible dialog ends up in popUpLevelDetailDialog.
		val tempLevelDescriptionLabel: TextView = tempLevelDetailDialog.findViewById(R.id.levelDescriptionLabel)
		val tempCompetenciesLabel: TextView = tempLevelDetailDialog.findViewById(R.id.competenciesLabel)

		// Get level detail
		val alertDialog = DialogUtils.showProgressDialogSafely(this,"", "",true, true)

		PathwaysAPI.getLevelDetails(this, level.id,
			selectedStudentPathway!!.programId,
			selectedStudentPathway!!.activityId) {levelDetails: LevelDetails?, exception: IOException?, message: String ->

			runOnUiThread {
				if (alertDialog != null) {
					alertDialog.cancelSafely()
				}

				if (message.isNotEmpty()) {
					DialogUtils.makeAlertDialog(this, message).showSafely(this)
					return@runOnUiThread
				}

				if (exception != null || levelDetails == null) {
					DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
					return@runOnUiThread
				}

				// With an empty icon path, any pending load is cancelled and the image cleared, so
				// the previous level's icon does not stay visible.
				if (levelDetails.iconPath.isNotEmpty()) {
					Picasso.get().load(levelDetails.iconPath).clearCache().fit().into(levelImageView)
				} else {
					Picasso.get().cancelRequest(levelImageView)
					levelImageView.setImageDrawable(null)
				}

				// popup level detail dialog
				val callback = object : ViewTreeObserver.OnGlobalLayoutListener {
					override fun onGlobalLayout() {
						tempLevelDetailDialog.viewTreeObserver.removeOnGlobalLayoutListener(this)
						popUpLevelDetailDialog(levelIconView)
					}
				}
				tempLevelDetailDialog.viewTreeObserver.addOnGlobalLayoutListener(callback)

				// Fill in data
				levelNameLabel.text = levelDetails.name
				levelDescriptionLabel.text = levelDetails.description
				tempLevelDescriptionLabel.text = levelDetails.description

				// Format competency text
				val competencyText = PathwaysUtils.formatCompetencyText(this, level.competencies)
				competenciesLabel.text = competencyText
				tempCompetenciesLabel.text = competencyText
				// Competencies are copied from the tapped Level onto the fetched details, so
				// LevelInformationActivity receives them through selectedLevelDetails.
				levelDetails.competencies = level.competencies

				// Store current level details
				selectedLevelDetails = levelDetails

				// Forces the temp dialog to lay out again, which fires the layout listener added
				// above.
				tempLevelDetailDialog.requestLayout()
				tempLevelDetailDialog.invalidate()
			}
		}
	}

	/**
	 * Show animation when popping up level detail dialog
	 */
	fun popUpLevelDetailDialog(levelIconView: View) {
		// Animation for dialog
		val screenSize = ViewUtils.getScreenSize(this)
		val animDuration = resources.getInteger(R.integer.pathways_dialog_anim_duration).toLong()
		val maxAnimDuration = 600F
		val minAnimDuration = 300F

		// Get half screen height, status bar height and action bar height
		val screenHeight = screenSize.height / 2
		val statusBarHeight = ViewUtils.getStatusBarHeight(this)
		val actionBarHeight = ViewUtils.getActionBarHeight(this)

		val startCoord = IntArray(2)
		levelIconView.getLocationInWindow(startCoord)
		val startX = startCoord[0] + levelIconView.width / 2
		// The icon's centre in window coordinates, moved up by the bar heights to match the
		// dialog's margin space.
		val startY = startCoord[1] + levelIconView.height / 2 - actionBarHeight - statusBarHeight

		// The end point centres the dialog; its height comes from the temp dialog because that
		// copy was just laid out with the new text.
		val endX = (levelDialogBackground.width - levelDetailDialog.width) / 2
		val endY = (levelDialogBackground.height - tempLevelDetailDialog.height) / 2

		// The dialog is placed by its RelativeLayout margins; the animators below move it by
		// rewriting these margins and requesting layout.
		val layoutParams = levelDetailDialog.layoutParams as RelativeLayout.LayoutParams
		layoutParams.leftMargin = startX
		layoutParams.topMargin = startY

		levelDetailDialog.requestLayout()

		// The ratio uses integer division, so it is 0 until the vertical distance reaches half the
		// screen height; for example, a 300 px move on a 1920 px screen gives 300/960 = 0 and is
		// raised to 300 ms, while a 1000 px move gives 1 × the resource duration, clamped to at
		// most 600 ms.
		val yOffset: Float = (animDuration * (abs(endY - startY) / screenHeight)).toFloat()
		var animationDuration = yOffset
		if (animationDuration < minAnimDuration) {
			animationDuration = minAnimDuration
		} else if (animationDuration > maxAnimDuration) {
			animationDuration = maxAnimDuration
		}

		// Add animation for dialog position
		val dialogPositionXAnim = ValueAnimator.ofInt(startX, endX)
		dialogPositionXAnim.duration = animationDuration.toLong()
		dialogPositionXAnim.addUpdateListener { valueAnimator: ValueAnimator ->
			layoutParams.leftMargin = valueAnimator.animatedValue as Int
			levelDetailDialog.requestLayout()
		}

		val dialogPositionYAnim = ValueAnimator.ofInt(startY, endY)
		dialogPositionYAnim.duration = animationDuration.toLong()
		dialogPositionYAnim.addUpdateListener { valueAnimator: ValueAnimator ->
			layoutParams.topMargin = valueAnimator.animatedValue as Int
			levelDetailDialog.requestLayout()
		}

		// Pop in animation
		val dialogInAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_pop_in)
		val fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_background_fade_in)
		dialogInAnimation.duration = animationDuration.toLong()
		fadeInAnimation.duration = animationDuration.toLong()
		fadeInAnimation.setAnimationListener(object: Animation.AnimationListener {
			override fun onAnimationStart(animation: Animation) {

			}

			// Restores full opacity and visibility once the fade-in ends, so the background stays
			// shown after the animation.
			override fun onAnimationEnd(animation: Animation) {
				levelDialogBackground.alpha = 1f
				levelDialogBackground.visibility = View.VISIBLE
			}

			override fun onAnimationRepeat(animation: Animation) {

			}
		})

		levelDialogBackground.animation = fadeInAnimation
		levelDetailDialog.animation = dialogInAnimation

		// The background must be visible before the animations start, or the fade-in would not be
		// seen.
		levelDialogBackground.visibility = View.VISIBLE
		levelDialogBackground.requestLayout()

		// Running the animation
		dialogInAnimation.start()
		fadeInAnimation.start()
		dialogPositionXAnim.start()
		dialogPositionYAnim.start()
	}

	/**
	 * Go to pathways select activity
	 */
	fun gotoSelectPathway() {
		val intent = Intent(this, SelectPathwaysActivity::class.java)
		startActivityForResult(intent, SELECT_PATHWAY)
	}

	/**
	 * Fill student name and avatar
	 */
	fun loadStudentAvatarAndName() {
		// A null student clears the name and shows the blank avatar.
		childNameLabel.text = selectedStudent?.name ?: ""
		val imagePath = selectedStudent?.imagePath ?: ""
		if (imagePath.isNotEmpty()) {
			Picasso.get()
				.load(imagePath)
				.clearCache()
				.error(R.drawable.blank_avatar)
				.fit()
				.into(avatarView)
		} else {
			avatarView.setImageResource(R.drawable.blank_avatar)
		}

		// Clear header
		programLabel.text = ""
		activityLabel.text = ""
	}

	/**
	 * Load program name and activity name to header
	 */
	fun loadDataToHeader() {
		programLabel.text = selectedStudentPathway?.programName ?: ""
		activityLabel.text = selectedStudentPathway?.activityName ?: ""
	}

	/**
	 * Show place holder when student don't have any pathway
	 */
	fun showPlaceholderWhenStudentPathwayEmpty() {
		placeholderLabel.text = resources.getString(R.string.no_pathway_to_show)
		placeholderLayout.visibility = View.VISIBLE
		// The add-student hint appears only when there are no students at all, in
		// fetchStudentData.
		addStudentHolderLabel.visibility = View.GONE
		scrollView.visibility = View.GONE
	}
	
	/**
	 * Show place holder when linked level is empty
	 */
	fun showPlaceholderWhenLinkedLevelEmpty() {
		placeholderLabel.text = resources.getString(R.string.no_linked_level)
		placeholderLayout.visibility = View.VISIBLE
		addStudentHolderLabel.visibility = View.GONE
		scrollView.visibility = View.GONE
	}

	/**
	 * Fetch student data
	 */
	fun fetchStudentData() {
		if (!NetworkUtils.isNetworkAvailable(this, true)) {
			return
		}
		val alertDialog = DialogUtils.showProgressDialogSafely(this,"", "",true, true)
		StudentListAPI.fetchStudents(this) {students: ArrayList<Student>?, _: CustomerBillingDetails?, exception: IOException?, message: String ->
			runOnUiThread {
				if (alertDialog != null) {
					alertDialog.cancelSafely()
				}
				if (message.isNotEmpty()) {
					DialogUtils.makeAlertDialog(this, message).showSafely(this)
					return@runOnUiThread
				}

				if (exception != null || students == null) {
					DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
					return@runOnUiThread
				}

				// if students is empty, show placeholder
				if (students.isEmpty()) {
					placeholderLabel.text = resources.getString(R.string.no_pathway_to_show)
					placeholderLayout.visibility = View.VISIBLE
					addStudentHolderLabel.visibility = View.VISIBLE
					headerLayout.visibility = View.GONE
					scrollView.visibility = View.GONE
				} else {
					placeholderLayout.visibility = View.GONE
					addStudentHolderLabel.visibility = View.GONE
					headerLayout.visibility = View.VISIBLE
					scrollView.visibility = View.VISIBLE

					// A student cached in UserUtils is preferred; otherwise the first one is used,
					// which is safe here because the list is known to be non-empty.
					selectedStudent = if (UserUtils.selectedStudentForPathway != null) {
						UserUtils.selectedStudentForPathway
					                     } else {
						students[0]
					                     }

					loadStudentAvatarAndName()
					getStudentProgress(this, selectedStudent!!.id)
				}
			}
		}
	}

	/**
	 * Get student progress
	 */
	fun getStudentProgress(context: Context, studentId: Int) {
		if (!NetworkUtils.isNetworkAvailable(this, true)) {
			return
		}
		val alertDialog = DialogUtils.showProgressDialogSafely(this,"", "",true, true)
		PathwaysAPI.getStudentProgression(context, studentId) {pathways: ArrayList<StudentPathway>?, e: IOException?, message: String ->
			runOnUiThread {
				if (alertDialog != null) {
					alertDialog.cancelSafely()
				}
				if (message.isNotEmpty()) {
					DialogUtils.makeAlertDialog(this, message).showSafely(this)
					return@runOnUiThread
				}

				if (pathways == null || e != null) {
					DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
					return@runOnUiThread
				}

				// The list is stored even when empty, and the fallbacks below read
				// studentPathways[0] from it.
				studentPathways = pathways

				if (pathways.isEmpty()) {
					showPlaceholderWhenStudentPathwayEmpty()
					return@runOnUiThread
				}

				// Get pathway that has been selected, from cache
				selectedStudentPathway = if (UserUtils.selectedStudentPathway != null){
						val currentSelectedPathway = UserUtils.selectedStudentPathway!!
						val selectedPathway = pathways.firstOrNull { it.programId == currentSelectedPathway.programId && it.activityId == currentSelectedPathway.activityId }
						if (selectedPathway == null) {
							studentPathways[0]
						} else {
							selectedPathway
						}
				                         } else {
					studentPathways[0]
				                         }

				// The header is filled before the empty check, so the program and activity names
				// still show above the no-linked-level placeholder.
				linkedLevels = selectedStudentPathway!!.levelArray

				// Load activity and program name to header
				loadDataToHeader()

				if (linkedLevels.isEmpty()) {
					showPlaceholderWhenLinkedLevelEmpty()
					return@runOnUiThread
				}

				// If linked levels not empty, hide pathway holder
				placeholderLayout.visibility = View.GONE
				scrollView.visibility = View.VISIBLE

				// Get pathway positions
				fetchPathwayPositions()
			}
		}
	}

	/**
	 * Get pathways coordinates
	 */
	fun fetchPathwayPositions() {
		if (selectedStudentPathway == null) {
			return
		}

		if (!NetworkUtils.isNetworkAvailable(this, true)) {
			return
		}
		val alertDialog = DialogUtils.showProgressDialogSafely(this,"", "",true, true)
		PathwaysAPI.fetchPathwayPositions(this,
			selectedStudentPathway!!.programId, "android") {
				gridSize: FloatSize?,
				allCoords: ArrayList<PointF>?,
				levelCoords: ArrayList<PointF>?,
				bendFactors: ArrayList<Float>?,
				exception: IOException?,
				message: String ->
			runOnUiThread {
				if (alertDialog != null) {
					alertDialog.cancelSafely()
				}
				if (message.isNotEmpty()) {
					DialogUtils.makeAlertDialog(this, message).showSafely(this)
					return@runOnUiThread
				}

				// gridSize and bendFactors are not checked here; they are force-unwrapped below
				// once allCoords turns out to be non-empty.
				if (allCoords == null || levelCoords == null || exception != null) {
					DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
					return@runOnUiThread
				}

				// No pathway positions to get. Generate simple pathway
				if (allCoords.isEmpty()) {
					PathwaysUtils.generateDefaultData(standardSize, this.allCoords, this.levelCoords, this.bendFactors)
					setupPathways()
					return@runOnUiThread
				}

				// Assign data to variables
				this.standardSize = gridSize!!
				this.allCoords = allCoords
				this.levelCoords = levelCoords
				this.bendFactors = bendFactors!!

				// Drawing pathways
				setupPathways()
			}
		}
	}

	/**
	 * On pathway selected
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PATHWAY) {
			if (data == null) {
				return
			}

			// Get selected student and selected pathway
			selectedStudent = data.extras?.get(SelectPathwaysActivity.EXTRA_SELECTED_STUDENT) as? Student
			selectedStudentPathway = data.extras?.get(SelectPathwaysActivity.EXTRA_SELECTED_STUDENTPATHWAY)  as StudentPathway?

			loadStudentAvatarAndName()
			
			// The avatar and name have already been updated, so the placeholder appears under the
			// newly chosen student's header.
			if (selectedStudentPathway == null) {
				showPlaceholderWhenStudentPathwayEmpty()
				return
			}

			// Load program and activity name to header
			loadDataToHeader()

			// From here the steps repeat the end of getStudentProgress: check for linked levels,
			// reveal the scroll view, then fetch positions.
			linkedLevels = selectedStudentPathway!!.levelArray
			if (linkedLevels.isEmpty()) {
				showPlaceholderWhenLinkedLevelEmpty()
				return
			}

			// If linked levels not empty, hide pathway holder
			placeholderLayout.visibility = View.GONE
			scrollView.visibility = View.VISIBLE

			// Get pathway positions
			fetchPathwayPositions()
		}
	}

	/**
	 * Handles taps on the level detail dialog background
	 */
	fun onLevelDialogBackgroundClicked(view: View) {
		// Do nothing
	}

}
