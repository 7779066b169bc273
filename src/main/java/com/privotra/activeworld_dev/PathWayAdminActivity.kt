/*
 * Lets an admin choose a centre and program, loads that program's levels and saved pathway layout,
 * draws them in a pathways view, and can reset or save the layout. Control runs from onCreate to
 * the centre spinner, then the program spinner, then fetchPathwayLevels, and only when levels
 * exist, to fetchPathwayPositions, which ends in setupPathways. The fields standardSize,
 * allCoords, levelCoords, bendFactors and linkedLevels are shared state. Fetches and resets fill
 * them before drawing, and saving rebuilds them from what the view currently shows.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.PathwayAdminAPI
import com.privotra.activeworld_dev.api.PathwayConstants
import com.privotra.activeworld_dev.api.PathwaysAPI
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.LevelDetails
import com.privotra.activeworld_dev.models.Program
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.FloatSize
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.PathwaysUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.LevelIconViewHolder
import com.privotra.activeworld_dev.views.LevelPoint
import com.privotra.activeworld_dev.views.PathwayCurve
import com.privotra.activeworld_dev.views.PathwaysView
import com.privotra.primelane.R
import java.util.Locale
import kotlin.math.max
import kotlinx.android.synthetic.main.activity_pathways_admin.*
import org.json.JSONArray
import org.json.JSONObject

class PathWayAdminActivity : AppCompatActivity() {

	/**
	 * Set when a centre is picked; its programs list is the one the program spinner shows.
	 */
	var selectedCentre: Centre? = null
	/**
	 * Every reset, save and fetch returns early while this is null.
	 */
	var selectedProgram: Program? = null

	/**
	 * Coordinate space of the layout, 480x640 by default; it is replaced by the server's size when
	 * saved positions exist, and the screen scale factor is measured against it.
	 */
	var standardSize: FloatSize = FloatSize(480f, 640f)
	/**
	 * Path vertices: curve i runs from allCoords[i] to allCoords[i + 1] bent by bendFactors[i], so
	 * a full path has one more coordinate than bend factors.
	 */
	var allCoords: ArrayList<PointF> = ArrayList()
	/**
	 * Paired by index with linkedLevels when level points are built.
	 */
	var levelCoords: ArrayList<PointF> = ArrayList()
	var bendFactors: ArrayList<Float> = ArrayList()

	/**
	 * Replaced by each successful levels fetch; when empty, reset and save do nothing.
	 */
	var linkedLevels: ArrayList<Level> = ArrayList()

	/**
	 * Handed to LevelInformationActivity as an extra when the info button is tapped.
	 */
	var selectedLevelDetails: LevelDetails = LevelDetails()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_pathways_admin)

		ViewUtils.applyEdgeToEdgeInsets(this)
		ViewUtils.setStatusBarColor(this)

		setupActionBar()

		val closeBtn = levelDetailDialog.findViewById<ImageView>(R.id.closeButton)
		val infoBtn = levelDetailDialog.findViewById<ImageView>(R.id.moreInfoButton)


		// Closing plays a pop-out on the dialog and a fade on its background; the background is
		// hidden only once the fade finishes.
		closeBtn.setOnClickListener {
			val popOut = AnimationUtils.loadAnimation(this, R.anim.level_dialog_pop_out)
			val fadeOut = AnimationUtils.loadAnimation(this, R.anim.level_dialog_background_fade_out)

			fadeOut.setAnimationListener(object: Animation.AnimationListener {
				override fun onAnimationStart(animation: Animation) {}

				override fun onAnimationRepeat(animation: Animation) {}

				override fun onAnimationEnd(animation: Animation) {
					levelDialogBackground.visibility = View.INVISIBLE
				}
			})

			levelDialogBackground.animation = fadeOut
			levelDetailDialog.animation = popOut

			levelDialogBackground.requestLayout()

			popOut.start()
			fadeOut.start()
		}

		infoBtn.setOnClickListener {
			val i = Intent(this, LevelInformationActivity::class.java)
			i.putExtra(LevelInformationActivity.EXTRA_LEVEL_DETAIL, selectedLevelDetails)
			startActivity(i)
		}

		pathwaysView.containingScrollView = scrollView

		// Selecting a centre is what starts the chain of spinners and fetches.
		setupCentreSpinner()
	}

	fun setupPathways() {
		val pathCurves = ArrayList<PathwayCurve>()

		// Builds one curve per bend factor, stopping when no end point remains: 4 coordinates and
		// 3 factors give 3 curves, while 3 coordinates and 3 factors give 2.
		for (i in bendFactors.indices) {
			val endIdx = i + 1
			if (allCoords.size <= endIdx) {
				break
			}

			val start = allCoords[i]
			val end = allCoords[endIdx]
			val bendFactor = bendFactors[i]
			pathCurves.add(PathwayCurve(start, end, bendFactor))
		}

		val screenSize = ViewUtils.getScreenSize(this)
		val statusBarHeight = ViewUtils.getStatusBarHeight(this)
		val actionBarHeight = ViewUtils.getActionBarHeight(this)

		// Example: a 1080x1920 screen with a 72 status bar and a 168 action bar leaves 1680;
		// 1080/480 = 2.25 and 1680/640 = 2.625, so 2.625 is used, covering both dimensions and
		// letting the width overflow.
		val availableContentHeight = screenSize.height - statusBarHeight - actionBarHeight

		val scaleFactorWidth = screenSize.width / standardSize.width
		val scaleFactorHeight = availableContentHeight / standardSize.height
		val scaleFactor = max(scaleFactorWidth, scaleFactorHeight)

		pathwaysView.standardSize = standardSize

		// Generate levels
		val levelStr = resources.getString(R.string.stage)
		val levelCoordsArr = ArrayList<LevelPoint>()

		// Levels and coordinates are paired by index; extra entries in either list are dropped.
		// Titles read as the stage text with i + 1, plus the level name on a second line when it
		// is not empty.
		for (i in levelCoords.indices) {
			if (i < levelCoords.size && i < linkedLevels.size) {
				val coord = levelCoords[i]
				val level = linkedLevels[i]
				val levelData = LevelPoint(level.iconPath, R.drawable.app_icon, coord).apply {
					title = "$levelStr ${i + 1}"

					if (level.name.isNotEmpty()) {
						title += "\n${level.name}"
					}
				}

				levelCoordsArr.add(levelData)
			}
		}

		// Establish which levels are completed and update the pathways based on this


		var newPathCurves = ArrayList<PathwayCurve>()
		var progressPathCurves = ArrayList<PathwayCurve>()

		// With no level points, both curve lists stay empty and nothing is drawn.
		if (levelCoordsArr.isNotEmpty()) {
			val lastLevel = levelCoordsArr.last()

			for (pathCurve in pathCurves) {
				newPathCurves.add(pathCurve)

				// Points are matched on truncated integer coordinates; if no curve ends at the
				// last level, every curve is kept.
				if (pathCurve.end.x.toInt() == lastLevel.x.toInt() && pathCurve.end.y.toInt() == lastLevel.y.toInt()) {
					// Keep curves only up to the last level
					break
				}
			}

			// Find the last level the user has progressed to and only include curves up to this
			val progressedLevel = levelCoordsArr.lastOrNull { it.isProgressed }

			// When no level point is marked progressed, progressPathCurves stays empty.
			progressedLevel?.let { level ->
				for (pathCurve in pathCurves) {
					progressPathCurves.add(pathCurve)

					if (pathCurve.end.x.toInt() == level.x.toInt() && pathCurve.end.y.toInt() == level.y.toInt()) {
						// We want to keep the curve which relates to the user's furthest level
						break
					}
				}
			}
		}

		val pathColor = resources.getColor(R.color.pathways_progress_foreground)
		val backgroundColor = resources.getColor(R.color.pathways_progress_background)

		// All view properties are assigned before the points and curves are pushed and prepare is
		// called.
		pathwaysView.scaleFactor = scaleFactor
		pathwaysView.backgroundPathColor = backgroundColor
		pathwaysView.waterPathCurves = progressPathCurves
		pathwaysView.waterPathColor = pathColor
		pathwaysView.updateLevelPoints(levelCoordsArr)
		pathwaysView.updatePathCurves(newPathCurves)
		pathwaysView.prepare()
	}

	// General

	fun setupActionBar() {
		// The back area of the custom action bar calls onBackPressed.
		val actBar = ActionBarUtils.setupActionBar(this, R.string.pathways)
		val root = actBar.customView
		val backBtnLayout = root.findViewById<View>(R.id.backBtnLayout)

		val backBtnDelegate = View.OnClickListener {
			onBackPressed()
		}

		backBtnLayout.setOnClickListener(backBtnDelegate)
	}

	// Other actions

	fun setupCentreSpinner() {
		// Load items into spinner
		centreSpinner.spinner.adapter = MaterialSpinnerAdapter(
			this,
			centreSpinner.spinner,
			android.R.layout.simple_dropdown_item_1line,
			UserUtils.centres
		)

		centreSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				// Position indexes UserUtils.centres, the same list handed to the adapter, and
				// rebuilds the program spinner from that centre's programs.
				selectedCentre = UserUtils.centres[position]
				setupProgramSpinner(selectedCentre!!.programs!!)
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {}
		}
	}

	fun setupProgramSpinner(programs: ArrayList<Program>) {
		// Load items into spinner
		programSpinner.spinner.adapter = MaterialSpinnerAdapter(
			this,
			programSpinner.spinner,
			android.R.layout.simple_dropdown_item_1line,
			programs
		)

		programSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				if (selectedCentre != null && selectedCentre!!.programs != null) {
					// Looks the program up in the selected centre's list, the one passed to this
					// spinner's adapter, then loads its levels.
					selectedProgram = selectedCentre!!.programs!![position]
					fetchPathwayLevels()
				}
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {}
		}
	}

	// UI actions

	fun onLevelDialogBackgroundClicked(view: View) {}

	/**
	 * Only after confirmation does this overwrite the current lists with default data and redraw;
	 * nothing reaches the server until save.
	 */
	fun resetPositionButtonClicked(view: View) {
		if (selectedProgram == null || linkedLevels.isEmpty()) {
			return
		}

		val dialog = DialogUtils.makeConfirmDialog(
			this,
			R.string.reset_position_warning,
			getString(R.string.warning)
		) { dialog, _ ->
			dialog.cancel()
			// The three lists are filled here and then read by setupPathways.
			PathwaysUtils.generateDefaultData(standardSize, allCoords, levelCoords, bendFactors)
			setupPathways()
		}

		dialog.showSafely(this)
	}

	fun savePositionButtonClicked(view: View) {
		if (selectedProgram == null || linkedLevels.isEmpty()) {
			return
		}

		val dialog = DialogUtils.makeConfirmDialog(
			this,
			R.string.save_position_confirm,
			getString(R.string.warning)
		) { dialog, _ ->
			dialog.cancel()
			savePathwayPositions()
		}

		dialog.showSafely(this)
	}

	/**
	 * Rebuilds the shared lists from the view, so any points or curves the admin moved are what
	 * gets sent.
	 */
	fun savePathwayPositions() {
		if (selectedProgram == null || linkedLevels.isEmpty()) {
			return
		}

		if (!NetworkUtils.isNetworkAvailable(this, true)) {
			return
		}

		val progressDialog = DialogUtils.showProgressDialogSafely(
			this,
			"",
			"",
			true,
			true
		)

		val allStandardSize = JSONObject().apply {
			put(PathwayConstants.WIDTH, standardSize.width.toDouble())
			put(PathwayConstants.HEIGHT, standardSize.height.toDouble())
		}

		allCoords.clear()
		levelCoords.clear()
		// Level coordinates come only from LevelIconViewHolder holders that have a point, in
		// holder order.
		for (holder in pathwaysView.viewHolders) {
			if (holder.point != null && holder is LevelIconViewHolder) {
				levelCoords.add(holder.point!!)
			}
		}

		bendFactors.clear()

		// Each background curve contributes its start and bend factor, and the last curve adds its
		// end: 3 curves give 4 coordinates and 3 factors.
		val pathCurves = pathwaysView.backgroundPathCurves
		for (p in pathCurves) {
			allCoords.add(p.start)
			bendFactors.add(p.bendFactor)
		}

		pathCurves.lastOrNull()?.let { allCoords.add(it.end) }

		val allCoordsArr = generateCoordsJsonArray(allCoords)
		val levelCoordsArr = generateCoordsJsonArray(levelCoords)
		val bendFactorsArr = JSONArray()

		for (bendFactor in bendFactors) {
			// Locale.UK fixes the decimal point; values are sent as strings with four decimals, so
			// 0.5 becomes "0.5000".
			val bendFactorStr = String.format(Locale.UK, "%.4f", bendFactor)
			bendFactorsArr.put(bendFactorStr)
		}

		val jsonObj = JSONObject()
		jsonObj.put(PathwayConstants.STANDARD_SIZE, allStandardSize)
		jsonObj.put(PathwayConstants.ALL_COORDS, allCoordsArr)
		jsonObj.put(PathwayConstants.LEVEL_COORDS, levelCoordsArr)
		jsonObj.put(PathwayConstants.BEND_FACTORS, bendFactorsArr)

		// The callback switches to the UI thread before touching dialogs; a non-null error shows
		// an alert instead of the done toast.
		PathwayAdminAPI.savePathwayPositions(
			this,
			selectedProgram!!,
			"android",
			jsonObj
		) { e ->
			runOnUiThread {
				progressDialog?.cancelSafely()

				if (e != null) {
					DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
					return@runOnUiThread
				}

				DialogUtils.showDoneToast(this, 0)
			}
		}
	}

	// Parsing

	fun generateCoordsJsonArray(coords: ArrayList<PointF>): JSONArray {
		// Each point becomes an object whose X and Y are four-decimal strings, for example
		// 12.34567 becomes "12.3457".
		val coordsArr = JSONArray()

		for (coord in coords) {
			val jsonCoord = JSONObject().apply {
				put(PathwayConstants.X, String.format(Locale.UK, "%.4f", coord.x))
				put(PathwayConstants.Y, String.format(Locale.UK, "%.4f", coord.y))
			}

			coordsArr.put(jsonCoord)
		}

		return coordsArr
	}


	// Fetch levels and positions

	fun fetchPathwayLevels() {
		// Every early return here leaves the current drawing and lists as they are.
		if (selectedProgram == null) {
			return
		}

		if (!NetworkUtils.isNetworkAvailable(this, true)) {
			return
		}

		val progressDialog = DialogUtils.showProgressDialogSafely(
			this,
			"",
			"",
			true,
			true
		)

		PathwayAdminAPI.fetchPathwayLevels(this, selectedProgram!!) { levels, e ->
			runOnUiThread {
				progressDialog?.cancelSafely()

				if (levels == null || e != null) {
					DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
					return@runOnUiThread
				}

				// Stored before the empty check, so an empty result also disables reset and save.
				linkedLevels = levels

				// An empty program shows the placeholder, and positions are fetched only when
				// there are levels.
				if (levels.isEmpty()) {
					placeholderLayout.visibility = View.VISIBLE
					pathwaysView.visibility = View.INVISIBLE
				} else {
					placeholderLayout.visibility = View.GONE
					pathwaysView.visibility = View.VISIBLE
					fetchPathwayPositions()
				}
			}
		}
	}

	fun fetchPathwayPositions() {
		if (selectedProgram == null) {
			return
		}

		if (!NetworkUtils.isNetworkAvailable(this, true)) {
			return
		}

		val progressDialog = DialogUtils.showProgressDialogSafely(
			this,
			"",
			"",
			true,
			true
		)

		// Positions are requested for the program's id and the "android" platform.
		PathwaysAPI.fetchPathwayPositions(this, selectedProgram!!.id, "android") { stdSize, coords, levelCoords, bendFactors, e, errStr ->
			runOnUiThread {
				progressDialog?.cancelSafely()

				// A non-empty server error string is shown as given and takes precedence over the
				// generic error.
				if (errStr.isNotEmpty()) {
					DialogUtils.makeAlertDialog(this, errStr).showSafely(this)
					return@runOnUiThread
				}

				if (e != null || coords == null || levelCoords == null) {
					DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
					return@runOnUiThread
				}

				// With no saved coordinates, defaults are built in the current lists and
				// standardSize is left unchanged.
				if (coords.isEmpty()) {
					// No saved positions, so generate default coords
					PathwaysUtils.generateDefaultData(this.standardSize, this.allCoords, this.levelCoords, this.bendFactors)
					setupPathways()
					return@runOnUiThread
				}

				// Saved data replaces all four fields, including standardSize, before drawing.
				this.standardSize = stdSize!!
				this.allCoords = coords
				this.levelCoords = levelCoords
				this.bendFactors = bendFactors!!

				setupPathways()
			}
		}
	}
}
