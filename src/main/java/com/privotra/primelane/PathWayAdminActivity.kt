/*
 * An admin screen that loads a program's pathway layout, draws it, and saves edited positions back
 * to the server. Choosing a centre fills the program spinner, and choosing a program starts
 * fetchPathwayLevels. When levels come back, that call chains into fetchPathwayPositions, which
 * fills the layout lists from the server or from generated defaults before setupPathways builds
 * curves and level points for PathwaysView. Saving goes the other way: it rebuilds the lists from
 * the view's current holders and curves, serializes them with four decimals, and posts them. The
 * lists and linkedLevels are fields shared by all these steps, and network results touch them only
 * inside runOnUiThread.
 */
package com.privotra.primelane

import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.api.PathwayAdminAPI
import com.privotra.primelane.api.PathwayConstants
import com.privotra.primelane.api.PathwaysAPI
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.Level
import com.privotra.primelane.models.LevelDetails
import com.privotra.primelane.models.Program
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.FloatSize
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.PathwaysUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.LevelIconViewHolder
import com.privotra.primelane.views.LevelPoint
import com.privotra.primelane.views.MaterialSpinnerAdapter
import com.privotra.primelane.views.PathwayCurve
import com.privotra.primelane.views.PathwayViewHolder
import com.privotra.primelane.views.PathwaysView
import java.io.Serializable
import java.util.Locale
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Layout state lives in mutable fields. Network callbacks, setupPathways and the save path all
 * read and replace these fields, always on the main thread.
 */
class PathWayAdminActivity : AppCompatActivity() {

    var selectedCentre: Centre? = null
    var selectedProgram: Program? = null
    /**
     * Reference canvas that all coordinates are expressed in. It stays 480x640 unless the server
     * returns a saved layout with its own size, and scaling in setupPathways is measured against
     * it.
     */
    var standardSize: FloatSize = FloatSize(480f, 640f)
    /**
     * Endpoints of consecutive curves: curve i runs from allCoords[i] to allCoords[i + 1]. So n
     * bend factors need n + 1 points.
     */
    var allCoords: ArrayList<PointF> = arrayListOf()
    /**
     * One point per level, paired by index with linkedLevels.
     */
    var levelCoords: ArrayList<PointF> = arrayListOf()
    /**
     * One bend value per curve, paired by index with the curve's start point in allCoords.
     */
    var bendFactors: ArrayList<Float> = arrayListOf()
    var linkedLevels: ArrayList<Level> = arrayListOf()
    /**
     * Handed to LevelInformationActivity as a Serializable extra when the more-info button is
     * tapped.
     */
    var selectedLevelDetails: LevelDetails = LevelDetails()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pathways_admin)
        ViewUtils.setStatusBarColor(this)

        setupActionBar()

        // Both buttons are looked up inside the levelDetailDialog view rather than the whole
        // layout.
        val closeDetailButton = findViewById<View>(R.id.levelDetailDialog).findViewById<ImageView>(R.id.closeButton)
        val moreInfoButton = findViewById<View>(R.id.levelDetailDialog).findViewById<ImageView>(R.id.moreInfoButton)

        closeDetailButton.setOnClickListener() {
            val popOutAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_pop_out)

            val fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_background_fade_out)

            // The background is made invisible only once its fade-out ends, so it stays on screen
            // while the animations play.
            fadeOutAnimation.setAnimationListener(object: Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    findViewById<RelativeLayout>(R.id.levelDialogBackground).visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animation) {

                }

            })

            // Each animation is attached to its view and then both are started together, so the
            // dialog pops out while the background fades.
            findViewById<RelativeLayout>(R.id.levelDialogBackground).animation = fadeOutAnimation
            findViewById<View>(R.id.levelDetailDialog).animation = popOutAnimation

            findViewById<RelativeLayout>(R.id.levelDialogBackground).requestLayout()

            popOutAnimation.start()
            fadeOutAnimation.start()

        }

        moreInfoButton.setOnClickListener() {
            val intent = Intent(this, LevelInformationActivity::class.java)
            // The cast picks the Serializable overload of putExtra; it throws ClassCastException
            // if LevelDetails does not implement Serializable.
            intent.putExtra(LevelInformationActivity.EXTRA_LEVEL_DETAIL, selectedLevelDetails as Serializable)
            startActivity(intent)
        }

        findViewById<PathwaysView>(R.id.pathwaysView).setContainingScrollView(findViewById(R.id.scrollView))

        // The centre spinner is set up last because its selection drives the whole load chain that
        // fills the pathway.
        setupCentreSpinner()
    }

    /**
     * Must run after allCoords, levelCoords, bendFactors and linkedLevels are filled. It rebuilds
     * everything the view draws from those fields, so calling it again fully replaces the previous
     * drawing.
     */
    fun setupPathways() {
        var curves: ArrayList<PathwayCurve> = arrayListOf()

        val coordsCount = bendFactors.size

        for (i in 0 until coordsCount) {
            // Stops when the end point is missing. For example, 3 bend factors with only 3 coords
            // yields 2 curves.
            if (allCoords.size <= i + 1) break
            val start = allCoords[i]
            val end = allCoords[i + 1]
            val bendFactor = bendFactors[i]

            curves.add(PathwayCurve(start, end, bendFactor))
        }

        val screenSize: FloatSize = ViewUtils.getScreenSize(this)
        val statusBarHeight: Int = ViewUtils.getStatusBarHeight(this)
        val actionBarHeight: Int = ViewUtils.getActionBarHeight(this)

        // Screen height excludes the status and action bars. For example, a 1080x1920 screen with
        // bars of 60 and 140 gives scaleX = 1080/480 = 2.25 and scaleY = 1720/640 = 2.6875.
        val scaleX: Float = screenSize.width.toFloat() / standardSize.width
        val scaleY: Float = (screenSize.height.toFloat() - statusBarHeight - actionBarHeight) / standardSize.height

        // The larger factor wins (2.6875 above), so the scaled layout covers both dimensions and
        // may overflow the other one.
        val scaleFactor: Float = max(scaleX, scaleY)

        findViewById<PathwaysView>(R.id.pathwaysView).setStandardSize(standardSize)

        val stageHeaderString: String = resources.getString(R.string.stage)
        var levelPoints: ArrayList<LevelPoint> = arrayListOf()

        for (i in levelCoords.indices) {
            val levelNumber = i + 1

            // Points are built only for min(levelCoords, linkedLevels) entries, so extra coords or
            // levels are dropped.
            if (i >= linkedLevels.size) break
            val coord: PointF = levelCoords[i]
            val level = linkedLevels[i]

            val iconPath = level.iconPath
            val levelPoint: LevelPoint = LevelPoint(iconPath, R.drawable.app_icon, coord)
            // Titles read as the stage string, a space and the 1-based number, plus the level name
            // on a second line when it is not empty.
            levelPoint.title = stageHeaderString + " " + levelNumber

            val hasLevelTitle: Boolean = level.name.isNotEmpty()
            if (hasLevelTitle) {
                levelPoint.title = levelPoint.title + "\n" + level.name
            }

            levelPoints.add(levelPoint)
        }

        var forwardCurves: ArrayList<PathwayCurve> = arrayListOf()
        var backwardCurves: ArrayList<PathwayCurve> = arrayListOf()

        // With no level points, both curve lists stay empty.
        if (levelPoints.isNotEmpty()) {
            val finalPoint = levelPoints.last()

            for (curve in curves) {
                forwardCurves.add(curve)
                // Curves are taken in order up to the one ending at the last level point,
                // comparing truncated ints. For example, an end at (120.7, 300.2) matches a point
                // at (120.1, 300.9). If no curve matches, every curve is included.
                if (curve.end.x.toInt() == finalPoint.x.toInt() && curve.end.y.toInt() == finalPoint.y.toInt()) {
                    break
                }
            }

            // The progressed path runs from the first curve to the one ending at the last
            // progressed point. It stays empty when no point is progressed.
            var levelPoint = levelPoints.findLast { it.isProgressed }
            if (levelPoint != null) {
                for (curve in curves) {
                    backwardCurves.add(curve)
                    if (curve.end.x.toInt() == levelPoint.x.toInt() && curve.end.y.toInt() == levelPoint.y.toInt()) {
                        break
                    }
                }
            }
        }

        val progressedPathColor = resources.getColor(R.color.pathways_progress_foreground)
        val unprogressedPathColor = resources.getColor(R.color.pathways_progress_background)

        // All settings and data are pushed before prepare(). The progressed curves are drawn in
        // the foreground colour over the background path colour.
        findViewById<PathwaysView>(R.id.pathwaysView).setScaleFactor(scaleFactor)
        findViewById<PathwaysView>(R.id.pathwaysView).setBackgroundPathColor(unprogressedPathColor)
        findViewById<PathwaysView>(R.id.pathwaysView).setWaterPathCurves(backwardCurves)
        findViewById<PathwaysView>(R.id.pathwaysView).setWaterPathColor(progressedPathColor)
        findViewById<PathwaysView>(R.id.pathwaysView).updateLevelPoints(levelPoints)
        findViewById<PathwaysView>(R.id.pathwaysView).updatePathCurves(forwardCurves)
        findViewById<PathwaysView>(R.id.pathwaysView).prepare()
    }

    fun setupActionBar() {
        val customTitle = ActionBarUtils.setupActionBar(this, R.string.pathways).customView

        val backButton = customTitle.findViewById<View>(R.id.backButton)
        backButton.setOnClickListener() {
            onBackPressed()
        }
    }

    fun setupCentreSpinner() {
        // The adapter shows UserUtils.centres and the listener indexes that same list by position,
        // so both must keep the same order.
        findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter = MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.centreSpinner).spinner, android.R.layout.simple_dropdown_item_1line, UserUtils.centres)
        findViewById<LabelSpinner>(R.id.centreSpinner).setOnItemSelectedListener(object :
            android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long,
            ) {
                selectedCentre = UserUtils.centres[pos]
                // Both !! assertions throw if nothing is at that position or the centre's programs
                // list is null.
                val programs = selectedCentre!!.programs
                setupProgramSpinner(programs!!)
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {

            }
        })
    }

    fun setupProgramSpinner(programs: ArrayList<Program>) {
        // The adapter uses the passed list, but the listener reads selectedCentre.programs. The
        // two are the same list when called from the centre listener.
        findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter = MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.programSpinner).spinner, android.R.layout.simple_dropdown_item_1line, programs)
        findViewById<LabelSpinner>(R.id.programSpinner).setOnItemSelectedListener(object :
            android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long,
            ) {
                // Guards against a program selection arriving with no centre or program list.
                if (selectedCentre == null || selectedCentre!!.programs == null) return

                selectedProgram = selectedCentre!!.programs!!.get(pos)
                // Every program selection refetches levels and, through them, positions.
                fetchPathwayLevels()
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {

            }
        })
    }

    /**
     * Ignored until a program with levels is loaded. On confirm, the default layout is regenerated
     * into the three lists in place and redrawn. Nothing reaches the server until the save button
     * is used.
     */
    fun resetPositionButtonClicked(view: View) {
        if (selectedProgram == null || linkedLevels.isEmpty()) return

        val title = getString(R.string.warning)
        val alertDialog = DialogUtils.makeConfirmDialog(this, R.string.reset_position_warning, title) { dialog, which ->
            dialog.cancel()
            PathwaysUtils.generateDefaultData(standardSize, allCoords, levelCoords, bendFactors)
            setupPathways()
        }

        alertDialog.showSafely(this)
    }

    /**
     * Same guard as reset; the actual upload happens only after the user confirms.
     */
    fun savePositionButtonClicked(view: View) {
        if (selectedProgram == null || linkedLevels.isEmpty()) return

        val title = getString(R.string.warning)
        val alertDialog = DialogUtils.makeConfirmDialog(this, R.string.save_position_confirm, title) { dialog, which ->
            dialog.cancel()
            savePathwayPositions()
        }

        alertDialog.showSafely(this)
    }

    /**
     * Positions are read back from the view rather than from the fields, so any changes made in
     * the view are what gets saved.
     */
    fun savePathwayPositions() {
        if (selectedProgram == null || linkedLevels.isEmpty()) return
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        // The dialog may be null, hence the safe call when it is dismissed.
        var progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        val sizeObject = JSONObject()
        sizeObject.put(PathwayConstants.WIDTH, standardSize.width)
        sizeObject.put(PathwayConstants.HEIGHT, standardSize.height)

        // The fields are cleared and rebuilt from the view before upload, so they match the view
        // even if the request fails.
        allCoords.clear()
        levelCoords.clear()

        for (point in findViewById<PathwaysView>(R.id.pathwaysView).viewHolders) {
            // Only LevelIconViewHolder holders with a non-null point become level coords, in the
            // view's holder order.
            if (point is PathwayViewHolder && point.point != null) {
                if (point is LevelIconViewHolder) {
                    val viewHolderPoint: PointF = point.point!!
                    levelCoords.add(viewHolderPoint)
                }
            }
        }

        bendFactors.clear()
        val curves = findViewById<PathwaysView>(R.id.pathwaysView).backgroundPathCurves
        // Each curve contributes its start and bend, and the last curve adds its end. For example,
        // 4 curves give 5 coords and 4 bend factors, the shape setupPathways expects.
        for (curve: PathwayCurve in curves) {
            allCoords.add(curve.start)
            bendFactors.add(curve.bendFactor)
        }
        curves.lastOrNull()?.let { allCoords.add(it.end) }

        val allCoordsArray: JSONArray = generateCoordsJsonArray(allCoords)
        val levelCoordsArray: JSONArray = generateCoordsJsonArray(levelCoords)
        val bendFactorsArray: JSONArray = JSONArray()

        // Use only 4 decimal places for the bend factors.
        for (i in 0 until bendFactors.size) {
            // Locale.US keeps a dot as the decimal separator. Values are sent as strings, so 0.35
            // becomes "0.3500".
            val roundNumber: String = String.format(Locale.US, "%.4f", bendFactors[i])
            bendFactorsArray.put(roundNumber)
        }

        val body = JSONObject()
        body.put(PathwayConstants.STANDARD_SIZE, sizeObject)
        body.put(PathwayConstants.ALL_COORDS, allCoordsArray)
        body.put(PathwayConstants.LEVEL_COORDS, levelCoordsArray)
        body.put(PathwayConstants.BEND_FACTORS, bendFactorsArray)

        // The callback receives only an error; null means the save succeeded.
        PathwayAdminAPI.savePathwayPositions(this, selectedProgram!!, "android", body) { e ->
            runOnUiThread {
                progressDialog?.run { cancelSafely() }

                if (e != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
                else {
                    DialogUtils.showDoneToast(this, 0)
                }
            }
        }
    }

    @Throws(JSONException::class)
    fun generateCoordsJsonArray(coords: ArrayList<PointF>): JSONArray {
        val coordsArray: JSONArray = JSONArray()

        for (point in coords) {
            val pointObject: JSONObject = JSONObject()
            pointObject.put(PathwayConstants.X, String.format(Locale.US, "%.4f", point.x))
            pointObject.put(PathwayConstants.Y, String.format(Locale.US, "%.4f", point.y))
            coordsArray.put(pointObject)
        }

        return coordsArray
    }

    /**
     * First step of the load chain after a program is chosen.
     */
    fun fetchPathwayLevels() {
        if (selectedProgram == null) return
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        var progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        PathwayAdminAPI.fetchPathwayLevels(this, selectedProgram!!) { levels, e ->
            runOnUiThread {
                progressDialog?.run { cancelSafely() }

                // On failure, the previous linkedLevels and drawing are left untouched.
                if (levels == null || e != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
                else {
                    linkedLevels = levels

                    // With no levels, the placeholder is shown and positions are not fetched. The
                    // view is made INVISIBLE rather than GONE, so it keeps its layout space.
                    if (levels.isEmpty()) {
                        findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                        findViewById<PathwaysView>(R.id.pathwaysView).visibility = View.INVISIBLE
                    }
                    else {
                        findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                        findViewById<PathwaysView>(R.id.pathwaysView).visibility = View.VISIBLE
                        fetchPathwayPositions()
                    }
                }
            }
        }
    }

    fun fetchPathwayPositions() {
        if (selectedProgram == null) return
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        var progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // The lambda parameters shadow the fields of the same names, hence the
        // this@PathWayAdminActivity qualifiers below.
        PathwaysAPI.fetchPathwayPositions(this, selectedProgram!!.id, "android") { size, allCoords, levelCoords, bendFactors, e, errorMessage ->
            runOnUiThread {
                progressDialog?.run { cancelSafely() }

                // A server-supplied message takes precedence over the generic error alert.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                }
                else if (e != null || allCoords == null || levelCoords == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
                else {
                    // Empty coords mean no saved layout. Defaults are generated into the existing
                    // fields, and standardSize is kept as is.
                    if (allCoords.isEmpty()) {
                        PathwaysUtils.generateDefaultData(standardSize, this@PathWayAdminActivity.allCoords, this@PathWayAdminActivity.levelCoords, this@PathWayAdminActivity.bendFactors)

                        setupPathways()
                    }
                    else {
                        // The !! assertions throw if the server returns coords without a size or
                        // bend factors.
                        this@PathWayAdminActivity.standardSize = size!!
                        this@PathWayAdminActivity.allCoords = allCoords
                        this@PathWayAdminActivity.levelCoords = levelCoords
                        this@PathWayAdminActivity.bendFactors = bendFactors!!

                        setupPathways()
                    }
                }
            }
        }
    }

    fun onLevelDialogBackgroundClicked(view: View) {

    }
}
