/*
 * Shows one student's progress along a pathway: a chain of curves through level icons drawn by
 * PathwaysView, with the progressed stretch in a second colour. Data loads in a fixed chain of
 * callbacks, each run on the UI thread: loadData either fetches the logged-in student's own
 * profile or the student list, then getStudentProgress picks a pathway, then fetchPathwayPositions
 * gets the coordinates, and setupPathways turns them into curves and points. The fields
 * selectedStudent, selectedStudentPathway, linkedLevels and the coordinate lists are the state
 * these steps hand to each other. Tapping a level fetches its details and flies a dialog out from
 * the icon to the screen centre. The header opens SelectPathwaysActivity, whose result rejoins the
 * chain just before fetchPathwayPositions.
 */
package com.privotra.activeworld_dev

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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.primelane.R
import com.privotra.activeworld_dev.api.InstructorChildProfileAPI
import com.privotra.activeworld_dev.api.PathwaysAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.LevelDetails
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentPathway
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.FloatSize
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.PathwaysUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.LevelPoint
import com.privotra.activeworld_dev.views.PathwayCurve
import com.privotra.activeworld_dev.views.PathwaysView

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.math.abs
import kotlin.math.max

/**
 * Each network step overwrites the fields below and then calls the next step, so they always
 * describe the most recent successful response, not a consistent snapshot.
 */
class PathWayActivity : AppCompatActivity() {
    companion object {
        /**
         * Request code passed by gotoSelectPathway and matched again in onActivityResult; both
         * must use this same value.
         */
        val SELECT_PATHWAY = 1
        val EXTRA_STUDENT = "EXTRA_STUDENT"
    }

    /**
     * Set by the loadData callback, by fetchStudentData or by onActivityResult; its id is what
     * getStudentProgress is called with.
     */
    var selectedStudent: Student? = null
    /**
     * Supplies programId and activityId for the level-detail and position requests, levelArray for
     * linkedLevels, and levelProgressedDict for which points are drawn as progressed.
     */
    var selectedStudentPathway: StudentPathway? = null
    /**
     * Reference canvas that every coordinate is expressed in; setupPathways divides the real
     * screen by it to get the scale factor, and the server may replace it.
     */
    var standardSize = FloatSize(480.0f, 640.0f)
    /**
     * Path vertices in order; each consecutive pair becomes one curve in setupPathways.
     */
    var allCoords = arrayListOf<PointF>()
    /**
     * Positions of the level icons, matched by index with linkedLevels.
     */
    var levelCoords = arrayListOf<PointF>()
    /**
     * bendFactors[i] shapes the curve from allCoords[i] to allCoords[i + 1].
     */
    var bendFactors = arrayListOf<Float>()
    var linkedLevels = arrayListOf<Level>()
    var studentPathways = arrayListOf<StudentPathway>()
    /**
     * Details of the level whose dialog was last filled; until a level is tapped it is an empty
     * LevelDetails, and that is what the more-info button would send.
     */
    var selectedLevelDetails: LevelDetails = LevelDetails()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pathways)

        ViewUtils.applyEdgeToEdgeInsets(this)

        //make action bar
        ActionBarUtils.setupActionBar(this, R.string.student_progress)

        //headerLayout
        val headerLayout = findViewById<View>(R.id.headerLayout) as LinearLayout
        // Header tap opens pathway selection; the choice returns through onActivityResult.
        headerLayout.setOnClickListener { gotoSelectPathway()   }

        ViewUtils.setStatusBarColor(this)

        // The lookups are scoped to levelDetailDialog because tempLevelDetailDialog contains views
        // with the same ids, and a plain findViewById could return the hidden copy.
        val closeButton = findViewById<View>(R.id.levelDetailDialog).findViewById(R.id.closeButton) as ImageView
        val moreInfoButton = findViewById<View>(R.id.levelDetailDialog).findViewById(R.id.moreInfoButton) as ImageView

        // Close plays pop-out on the dialog and fade-out on the background together; the
        // background is hidden only when the fade ends, so it keeps blocking taps until then.
        closeButton.setOnClickListener {
            val popOutAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_pop_out)
            val fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_background_fade_out)
            fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    findViewById<RelativeLayout>(R.id.levelDialogBackground).visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

            })

            // Each animation is attached with the view's animation property and then started;
            // requestLayout makes the background go through a pass so the attached animations
            // begin drawing.
            findViewById<RelativeLayout>(R.id.levelDialogBackground).animation = fadeOutAnimation
            findViewById<View>(R.id.levelDetailDialog).animation = popOutAnimation
            findViewById<RelativeLayout>(R.id.levelDialogBackground).requestLayout()
            popOutAnimation.start()
            fadeOutAnimation.start()
        }

        // Sends whatever selectedLevelDetails holds, which is set only after a successful detail
        // fetch in loadDataForLevelDetailDialog.
        moreInfoButton.setOnClickListener {
            val intent = Intent(this, LevelInformationActivity::class.java)
            intent.putExtra(LevelInformationActivity.EXTRA_LEVEL_DETAIL, selectedLevelDetails)
            this.startActivity(intent)
        }

        //level dialog background
        findViewById<RelativeLayout>(R.id.levelDialogBackground).setOnClickListener {
            // Having a listener makes the background consume taps, so touches meant to dismiss or
            // ignore the dialog do not reach the pathway icons underneath.
            onLevelDialogBackgroundClicked(it)
        }

        // Starts the load chain only after every listener above is in place.
        this.loadData()
    }

    /**
     * Builds curves and level points from the coordinate fields and pushes them, with colours and
     * scale, into PathwaysView; called only after fetchPathwayPositions has set the fields.
     */
    fun setupPathways() {
        val pathCurves = arrayListOf<PathwayCurve>()

        // One curve per bend factor, stopping when no end vertex remains; for example 5 vertices
        // with 6 bend factors yield 4 curves, and 5 vertices with 2 bend factors yield 2.
        for (i in 0 until bendFactors.size) {
            if (this.allCoords.size <= i + 1) {
                break
            }

            val startPos = this.allCoords[i]
            val endPos = this.allCoords[i + 1]
            val bendFactor = this.bendFactors[i]

            pathCurves.add(PathwayCurve(startPos, endPos, bendFactor))
        }

        val screenSize = ViewUtils.getScreenSize(this)
        // The usable height excludes the status and action bars; the larger ratio is kept so the
        // drawing fills both directions. Example: a 1080×2160 screen with 300 px of bars gives
        // 1080/480 = 2.25 and 1860/640 ≈ 2.91, so 2.91 is used.
        val displayScaleFactorWidth = screenSize.width / this.standardSize.width
        val displayScaleFactorHeight =
            (screenSize.height - ViewUtils.getStatusBarHeight(this) - ViewUtils.getActionBarHeight(this)) / this.standardSize.height
        val displayScaleFactor = max(displayScaleFactorWidth, displayScaleFactorHeight)

        findViewById<PathwaysView>(R.id.pathwaysView).standardSize = standardSize
        val stageTitle = resources.getString(R.string.stage)

        val levelPoints = arrayListOf<LevelPoint>()
        // The number of points is the smaller of levelCoords and linkedLevels, so extra
        // coordinates or extra levels are silently dropped.
        for (i in 0 until this.levelCoords.size) {
            if (i >= this.linkedLevels.size) {
                break
            }

            val pos = this.levelCoords[i]
            val linkedLevel = this.linkedLevels[i]
            var point = LevelPoint(linkedLevel.iconPath, R.drawable.app_icon, pos)
            point.isProgressed = false
            // A level counts as progressed only if the pathway has a progress map and it holds
            // true for this level's id; a missing map or missing entry both mean not progressed.
            if (this.selectedStudentPathway != null) {
                val levelProgressedDict = this.selectedStudentPathway!!.levelProgressedDict
                if (levelProgressedDict != null) {
                    val isProgressed = levelProgressedDict[linkedLevel.id]
                    point.isProgressed = if (isProgressed != null) isProgressed else false
                }
            }
            // Titles are the localized stage word plus a 1-based index, e.g. "Stage 3", with the
            // level name on a second line only when it is non-empty.
            point.title = stageTitle + " " + (i + 1)
            if (linkedLevel.name.count() > 0) {
                point.title += "\n" + linkedLevel.name
            }

            // The tapped icon view is forwarded so the detail dialog can start its fly-out from
            // that icon's centre.
            point.action = View.OnClickListener { levelIconView -> this.loadDataForLevelDetailDialog(linkedLevel, levelIconView) }
            levelPoints.add(point)
        }

        val allPathCurves = arrayListOf<PathwayCurve>()
        val progressedPathCurves = arrayListOf<PathwayCurve>()

        // With no level points both curve lists stay empty, so the view gets nothing to draw.
        if (levelPoints.isNotEmpty()) {
            //all
            val lastLevel = levelPoints!!.last()
            // Keeps curves from the start up to and including the one ending on the last level
            // point, comparing truncated integer coordinates; if no curve ends exactly there,
            // every curve is kept.
            for (curve in pathCurves) {
                allPathCurves.add(curve)
                if (curve.end.x.toInt() == lastLevel.x.toInt() && curve.end.y.toInt() == lastLevel.y.toInt()) {
                    break
                }
            }

            // The first and last progressed points bound the highlighted stretch; when they are
            // the same point, or no point is progressed, no highlighted curves are made.
            val lastProgressedLevel = levelPoints.firstOrNull { l -> l.isProgressed }
            val latestReachableProgressedLevel = levelPoints.lastOrNull { l -> l.isProgressed }
            if (latestReachableProgressedLevel != null && lastProgressedLevel != null && lastProgressedLevel != latestReachableProgressedLevel) {
                var hasProgressed = false

                // Collects curves from the one starting at the first progressed point through the
                // one ending at the last. With levels at vertices 1, 3 and 5 and levels 1 and 3
                // progressed, the curves 1→2 and 2→3 are added. If no curve starts exactly on the
                // first point, nothing is collected.
                for (curve in pathCurves) {
                    if (curve.start.x.toInt() == lastProgressedLevel.x.toInt() && curve.start.y.toInt() == lastProgressedLevel.y.toInt()) {
                        hasProgressed = true
                    }

                    if (hasProgressed) {
                        progressedPathCurves.add(curve)
                    }

                    if (curve.end.x.toInt() == latestReachableProgressedLevel.x.toInt() && curve.end.y.toInt() == latestReachableProgressedLevel.y.toInt()) {
                        break
                    }
                }
            }
        }

        val waterColor = resources.getColor(R.color.pathways_progress_foreground)
        val backgroundPathColor = resources.getColor(R.color.pathways_progress_background)

        // All view properties are assigned before prepare, which runs last on the values set here.
        findViewById<PathwaysView>(R.id.pathwaysView).scaleFactor = displayScaleFactor
        findViewById<PathwaysView>(R.id.pathwaysView).backgroundPathColor = backgroundPathColor
        findViewById<PathwaysView>(R.id.pathwaysView).waterPathCurves = progressedPathCurves
        findViewById<PathwaysView>(R.id.pathwaysView).waterPathColor = waterColor
        findViewById<PathwaysView>(R.id.pathwaysView).updateLevelPoints(levelPoints)
        findViewById<PathwaysView>(R.id.pathwaysView).updatePathCurves(allPathCurves)

        //final draw
        findViewById<PathwaysView>(R.id.pathwaysView).prepare()
    }

    /**
     * Does nothing without a selected pathway or network. On success it fills both the visible
     * dialog and its hidden twin, then waits for the twin to be laid out before animating, so the
     * final size is known first.
     */
    fun loadDataForLevelDetailDialog(level: Level, levelIconView: View) {
        if (this.selectedStudentPathway == null) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val levelImage = findViewById<View>(R.id.levelDetailDialog).findViewById(R.id.levelImageView) as ImageView
        val levelNameLabel = findViewById<View>(R.id.levelDetailDialog).findViewById(R.id.levelNameLabel) as TextView
        val levelDescriptionLabel = findViewById<View>(R.id.levelDetailDialog).findViewById(R.id.levelDescriptionLabel) as TextView
        val competenciesLabel = findViewById<View>(R.id.levelDetailDialog).findViewById(R.id.competenciesLabel) as TextView

        // The hidden twin gets the same description and competency text so its measured height
        // matches the real dialog's final height; popUpLevelDetailDialog centres on that height.
        val tempLevelDescriptionLabel = findViewById<View>(R.id.tempLevelDetailDialog).findViewById(R.id.levelDescriptionLabel) as TextView
        val tempCompetenciesLabel = findViewById<View>(R.id.tempLevelDetailDialog).findViewById(R.id.competenciesLabel) as TextView

        //show loading animation
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        //call api
        PathwaysAPI.getLevelDetails(
            this,
            level.id,
            this.selectedStudentPathway!!.programId,
            this.selectedStudentPathway!!.activityId
        ) { levelDetails, e, errorMessage ->
            runOnUiThread(Runnable {
                // The spinner is dismissed before any branch, so every outcome clears it.
                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                // A server error message takes precedence over any returned details.
                if (errorMessage.count() > 0) {
                    val alert = DialogUtils.makeAlertDialog(this, errorMessage)
                    showSafely(alert, this)
                    return@Runnable
                }

                if (e == null && levelDetails != null) {
                    //load image
                    if (levelDetails.iconPath.count() > 0) {
                        // The icon load clears the image cache and resizes to the class image
                        // width; the else branch cancels any pending load so an earlier level's
                        // icon cannot arrive late into this dialog.
                        val builder = Picasso.get().load(levelDetails.iconPath)
                        builder.clearCache().resizeWithWidthResId(R.dimen.class_image_size).into(levelImage)
                    } else {
                        Picasso.get().cancelRequest(levelImage)
                        levelImage.setImageDrawable(null)
                    }

                    //this is to prevent flashing when rearranging width and height
                    findViewById<View>(R.id.tempLevelDetailDialog).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            this@PathWayActivity.findViewById<View>(R.id.tempLevelDetailDialog).viewTreeObserver.removeOnGlobalLayoutListener(
                                this
                            )
                            popUpLevelDetailDialog(levelIconView)
                        }
                    })

                    levelNameLabel.text = levelDetails.name
                    levelDescriptionLabel.text = levelDetails.description
                    tempLevelDescriptionLabel.text = levelDetails.description
                    val competFor = PathwaysUtils.formatCompetencyText(this, level.competencies)
                    competenciesLabel.text = competFor
                    tempCompetenciesLabel.text = competFor
                    // Competencies come from the tapped level, not the response, and are copied
                    // into the details so LevelInformationActivity receives them.
                    levelDetails.competencies = level.competencies

                    this.selectedLevelDetails = levelDetails

                    //pop up dialog
                    findViewById<View>(R.id.tempLevelDetailDialog).requestLayout()
                    findViewById<View>(R.id.tempLevelDetailDialog).invalidate()
                    return@Runnable
                }

                // Reached when the request reported an exception or returned no details without a
                // message.
                val alert = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                showSafely(alert, this)
            })
        }
    }

    /**
     * Needs the twin dialog already measured, which the caller's layout listener guarantees. It
     * places the dialog at the icon centre, then animates its margins to the centre of the
     * background while scaling it in and fading the background.
     */
    fun popUpLevelDetailDialog(levelIconView: View) {
        val screenSize = ViewUtils.getScreenSize(this)
        val animDurationDt = this.resources.getInteger(R.integer.pathways_dialog_anim_duration).toLong()

        val screenH = screenSize.height / 2
        val statusBarH = ViewUtils.getStatusBarHeight(this)
        val actionBarH = ViewUtils.getActionBarHeight(this)

        //position should match level icon
        val location = IntArray(2)
        levelIconView.getLocationInWindow(location)
        val animStartLocationX = location[0] + (levelIconView.width / 2)
        // getLocationInWindow gives window coordinates, while the margins are measured inside the
        // background layout, so the bar heights are subtracted to convert between them.
        val animStartLocationY = location[1] + (levelIconView.height / 2) - actionBarH - statusBarH

        val animEndLocationX = (findViewById<RelativeLayout>(R.id.levelDialogBackground).width - findViewById<View>(R.id.levelDetailDialog).width) / 2
        // The end X uses the real dialog's width, but the end Y uses the twin's height because
        // only the twin has just been measured with the new text.
        val animEndLocationY = (findViewById<RelativeLayout>(R.id.levelDialogBackground).height - findViewById<View>(R.id.tempLevelDetailDialog).height) / 2

        //set initial position (make sure to position at the center, so need to 1) measure temp view, 2) use its variable to position animated view)
        val params = findViewById<View>(R.id.levelDetailDialog).layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = animStartLocationX
        params.topMargin = animStartLocationY
        findViewById<View>(R.id.levelDetailDialog).requestLayout()

        //ensure the timer runs according to the distance to flyout, 600ms is max, 300ms is min
        var finalDuration = animDurationDt * (abs(animEndLocationY - animStartLocationY).toFloat() / screenH)
        if (finalDuration < 300) {
            finalDuration = 300.0f
        }
        else if (finalDuration > 600) {
            finalDuration = 600.0f
        }

        //prepare animations
        val xValueAnimator = ValueAnimator.ofInt(animStartLocationX, animEndLocationX).apply {
            duration = finalDuration.toLong()
            addUpdateListener { updatedAnimation ->
                params.leftMargin = updatedAnimation.animatedValue as Int
                findViewById<View>(R.id.levelDetailDialog).requestLayout()
            }
        }
        val yValueAnimator = ValueAnimator.ofInt(animStartLocationY, animEndLocationY).apply {
            duration = finalDuration.toLong()
            addUpdateListener { updatedAnimation ->
                params.topMargin = updatedAnimation.animatedValue as Int
                findViewById<View>(R.id.levelDetailDialog).requestLayout()
            }
        }
        val popInAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_pop_in)
        val fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.level_dialog_background_fade_in)
        popInAnimation.duration = finalDuration.toLong()
        fadeInAnimation.duration = finalDuration.toLong()
        // When the fade ends, the background is left fully opaque and visible as its resting open
        // state.
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                findViewById<RelativeLayout>(R.id.levelDialogBackground).alpha = 1.0f
                findViewById<RelativeLayout>(R.id.levelDialogBackground).visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        //trigger
        findViewById<RelativeLayout>(R.id.levelDialogBackground).animation = fadeInAnimation
        findViewById<View>(R.id.levelDetailDialog).animation = popInAnimation
        // Made visible at once rather than at the fade's end so it blocks taps during the fly-out.
        findViewById<RelativeLayout>(R.id.levelDialogBackground).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.levelDialogBackground).requestLayout()
        popInAnimation.start()
        fadeInAnimation.start()
        xValueAnimator.start()
        yValueAnimator.start()
    }

    fun gotoSelectPathway() {
        val intent = Intent(this, SelectPathwaysActivity::class.java)
        this.startActivityForResult(intent, SELECT_PATHWAY)
    }

    /**
     * Falls back to the blank avatar for an empty path or a failed load; it also clears the
     * program and activity labels, which loadDataToHeader fills once a pathway is chosen.
     */
    fun loadStudentAvatarAndName() {
        //name
        findViewById<TextView>(R.id.childNameLabel).text = this.selectedStudent?.name ?: ""

        //image
        val avatarPath = this.selectedStudent?.imagePath ?: ""
        if (avatarPath.count() == 0) {
            findViewById<CircleImageView>(R.id.avatarView).setImageResource(R.drawable.blank_avatar)
        } else {
            val builder = Picasso.get().load(avatarPath)
            builder.clearCache().error(R.drawable.blank_avatar).resizeWithWidthResId(R.dimen.class_image_size).into(findViewById<CircleImageView>(R.id.avatarView))
        }

        findViewById<TextView>(R.id.programLabel).text = ""
        findViewById<TextView>(R.id.activityLabel).text = ""
    }

    fun loadDataToHeader() {
        findViewById<TextView>(R.id.programLabel).text = this.selectedStudentPathway?.programName ?: ""
        findViewById<TextView>(R.id.activityLabel).text = this.selectedStudentPathway?.activityName ?: ""
    }

    /**
     * Unlike the empty-student case, this leaves the header and the add-student label state alone,
     * so the student's name stays visible.
     */
    fun showPlaceholderWhenStudentPathwayEmpty() {
        findViewById<TextView>(R.id.placeholderLabel).text = resources.getString(R.string.no_pathway_to_show)
        findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.addStudentHolderLabel).visibility = View.GONE
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
    }

    /**
     * Same layout changes as showPlaceholderWhenStudentPathwayEmpty; only the message differs.
     */
    fun showPlaceholderWhenLinkedLevelEmpty() {
        //handle no added to any levels
        findViewById<TextView>(R.id.placeholderLabel).text = resources.getString(R.string.no_linked_level)
        findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.addStudentHolderLabel).visibility = View.GONE
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
    }

    /**
     * A student user loads only their own profile by stored profile id, and every other user goes
     * through the student list. Both paths end in getStudentProgress.
     */
    fun loadData() {
        if (UserUtils.isStudent()) {
            val profileId = ApiUtils.getProfileId(this)
            // Without a stored profile id nothing can be fetched, so an error is shown and the
            // chain stops.
            if (profileId.count() == 0) {
                val alert = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                showSafely(alert, this)
                return
            }

            val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

            InstructorChildProfileAPI.fetchStudent(this, profileId.toInt()) { student, e, errorMessage ->
                runOnUiThread(Runnable {
                    //hide activity indicator
                    if (progressDialog != null) {
                        cancelSafely(progressDialog)
                    }

                    if (errorMessage.count() > 0) {
                        val alert = DialogUtils.makeAlertDialog(this, errorMessage)
                        showSafely(alert, this)
                        return@Runnable
                    }

                    if (e == null && student != null) {
                        findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                        findViewById<TextView>(R.id.addStudentHolderLabel).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.headerLayout).visibility = View.VISIBLE
                        findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE

                        this.selectedStudent = student
                        // Stored globally so fetchStudentData and onActivityResult can later fall
                        // back to this same student.
                        UserUtils.selectedStudentForPathway = student

                        this.loadStudentAvatarAndName()

                        this.getStudentProgress(this, this.selectedStudent!!.id)
                        return@Runnable
                    }

                    val alert = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    showSafely(alert, this)
                })
            }
        }
        else {
            this.fetchStudentData()
        }
    }

    /**
     * An empty list shows the placeholder with the add-student hint and hides the header.
     * Otherwise it selects a student and continues to getStudentProgress.
     */
    fun fetchStudentData() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        //show loading animation
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        //call api
        StudentListAPI.fetchStudents(this) { fetchedStudents, _, e, errorMessage ->
            runOnUiThread(Runnable {
                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                if (errorMessage.count() > 0) {
                    val alert = DialogUtils.makeAlertDialog(this, errorMessage)
                    showSafely(alert, this)
                    return@Runnable
                }

                if (e == null && fetchedStudents != null) {
                    if (fetchedStudents.isEmpty()) {
                        findViewById<TextView>(R.id.placeholderLabel).text = resources.getString(R.string.no_pathway_to_show)
                        findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.addStudentHolderLabel).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.headerLayout).visibility = View.GONE
                        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
                        return@Runnable
                    }

                    findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.addStudentHolderLabel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.headerLayout).visibility = View.VISIBLE
                    findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE

                    // A previously stored student wins over the list, even if it is not among the
                    // fetched students; otherwise the first fetched student is used.
                    this.selectedStudent = if (UserUtils.selectedStudentForPathway != null) UserUtils.selectedStudentForPathway else fetchedStudents[0]
                    this.loadStudentAvatarAndName()
                    this.getStudentProgress(this, this.selectedStudent!!.id)
                    return@Runnable
                }

                val alert = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                showSafely(alert, this)
            })
        }
    }

    /**
     * Loads the student's pathways, restores the previous choice when it still exists and stops at
     * a placeholder for no pathways or no linked levels. Otherwise it continues to
     * fetchPathwayPositions.
     */
    fun getStudentProgress(context: Context, studentId: Int) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        //show loading animation
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        //call api
        PathwaysAPI.getStudentProgression(context, studentId) { studentCreatorsPathways, e, errorMessage ->
            runOnUiThread(Runnable {
                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                if (errorMessage.count() > 0) {
                    val alert = DialogUtils.makeAlertDialog(this, errorMessage)
                    showSafely(alert, this)
                    return@Runnable
                }

                if (studentCreatorsPathways != null && e == null) {
                    // Stored even when empty, so studentPathways always reflects the latest
                    // response.
                    this.studentPathways = studentCreatorsPathways
                    if (studentCreatorsPathways.isEmpty()) {
                        this.showPlaceholderWhenStudentPathwayEmpty()
                        return@Runnable
                    }

                    //show the last selection
                    if (UserUtils.selectedStudentPathway != null) {
                        // Matches the earlier choice by both programId and activityId; if no
                        // pathway matches, the first one is used, as when nothing was stored.
                        this.selectedStudentPathway = studentCreatorsPathways.firstOrNull {
                            p ->
                            p.programId == UserUtils.selectedStudentPathway!!.programId && p.activityId == UserUtils.selectedStudentPathway!!.activityId
                        }

                        if (this.selectedStudentPathway == null) {
                            this.selectedStudentPathway = this.studentPathways[0]
                        }
                    }
                    else {
                        this.selectedStudentPathway = this.studentPathways[0]
                    }

                    this.linkedLevels = this.selectedStudentPathway!!.levelArray

                    // The header is filled before the empty-levels check, so program and activity
                    // names show even over the placeholder.
                    this.loadDataToHeader()

                    //guard
                    if (this.linkedLevels.isEmpty()) {
                        this.showPlaceholderWhenLinkedLevelEmpty()
                        return@Runnable
                    }

                    //ok
                    findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                    findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE

                    //fetch positions
                    this.fetchPathwayPositions()
                    return@Runnable
                }

                val alert = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                showSafely(alert, this)
            })
        }
    }

    /**
     * Positions are requested per program with a platform string. On success it either replaces
     * the coordinate fields or falls back to default data, then calls setupPathways.
     */
    fun fetchPathwayPositions() {
        if (this.selectedStudentPathway == null) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        //show loading animation
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        //call api
        PathwaysAPI.fetchPathwayPositions(this, this.selectedStudentPathway!!.programId, "android")
        { standardSize, allCoords, levelCoords, bendFactors, e, errorMessage ->
            runOnUiThread(Runnable {
                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                if (errorMessage.count() > 0) {
                    val alert = DialogUtils.makeAlertDialog(this, errorMessage)
                    showSafely(alert, this)
                    return@Runnable
                }

                if (e == null && allCoords != null && levelCoords != null) {
                    //fetched
                    if (allCoords.isEmpty()) {
                        //there is no server setting path and nodes yet, asign default settings for rendering ui
                        PathwaysUtils.generateDefaultData(this.standardSize, this.allCoords, this.levelCoords, this.bendFactors)
                        this.setupPathways()
                        return@Runnable
                    }

                    // Server values replace the fields only on this branch; standardSize and
                    // bendFactors are asserted non-null because a non-empty layout is expected to
                    // include them.
                    this.standardSize = standardSize!!
                    this.allCoords = allCoords
                    this.levelCoords = levelCoords
                    this.bendFactors = bendFactors!!

                    //do populate
                    this.setupPathways()
                    return@Runnable
                }

                val alert = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                showSafely(alert, this)
            })
        }
    }

    /**
     * Only a successful SELECT_PATHWAY result is handled; cancelled or other results leave the
     * screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SELECT_PATHWAY -> {
                    if (data == null) {
                        return
                    }

                    //correct studentCreatorsPathways passed back, proceed getting positions
                    this.selectedStudent = data.extras?.get(SelectPathwaysActivity.EXTRA_SELECTED_STUDENT) as? Student
                    if (this.selectedStudent == null) {
                        this.selectedStudent = UserUtils.selectedStudentForPathway
                    }
                    this.loadStudentAvatarAndName()

                    // A missing pathway shows the empty-pathway placeholder. Otherwise the same
                    // checks as the tail of getStudentProgress run, and the chain continues at
                    // fetchPathwayPositions.
                    this.selectedStudentPathway = data.extras?.get(SelectPathwaysActivity.EXTRA_SELECTED_STUDENTPATHWAY) as StudentPathway?
                    if (this.selectedStudentPathway == null) {
                        this.showPlaceholderWhenStudentPathwayEmpty()
                        return
                    }

                    this.loadDataToHeader()

                    this.linkedLevels = this.selectedStudentPathway!!.levelArray

                    //guard
                    if (this.linkedLevels.isEmpty()) {
                        this.showPlaceholderWhenLinkedLevelEmpty()
                        return
                    }

                    //ok
                    findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                    findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE

                    //fetch positions
                    this.fetchPathwayPositions()
                    return
                }
            }
        }
    }

    fun onLevelDialogBackgroundClicked(view: View) {
        //by default a transparent view will still get events, disabling touch here
    }
}
