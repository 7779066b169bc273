/*
 * A RelativeLayout that places level icons with titles as child views and draws two stroked routes
 * behind them: a gray background route and a blue water route that can be revealed gradually.
 * Callers are expected to run updateLevelPoints first, then updatePathCurves (which looks up the
 * level points and their holders), then prepare to size the paints and build both Paths;
 * runAnimation then grows the water route over drawTime. All stored coordinates are unscaled and
 * are multiplied by scaleFactor when views and paths are built. For admin users, a child's touch
 * listener records draggedViewHolder on ACTION_DOWN. This layout's own listener then moves that
 * view, writes the new centre back to the shared point, recomputes the bend of both neighbouring
 * curves and rebuilds the paths.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.primelane.R
import com.privotra.primelane.utils.FloatSize
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.ViewUtils

class PathwaysView : RelativeLayout {

    /**
     * Level points in unscaled coordinates, replaced by updateLevelPoints and searched by
     * updatePathCurves to decide which curve starts already have an icon.
     */
    private var levelPoints: ArrayList<LevelPoint> = arrayListOf()

    /**
     * Set by a child's ACTION_DOWN listener and cleared on ACTION_UP; while it is non-null, this
     * layout's touch listener moves that holder's view.
     */
    var draggedViewHolder: PathwayViewHolder? = null
    /**
     * When set, its interception is turned off for the length of a drag so the moves reach this
     * layout, and turned back on at release.
     */
    var containingScrollView: ScrollView? = null

    /**
     * Holds the caller's list itself rather than a copy, so bend factors changed while dragging
     * are written into the caller's curves.
     */
    var backgroundPathCurves: ArrayList<PathwayCurve> = arrayListOf()
        private set
    val backgroundPathPaint = Paint()

    /**
     * Assigned in init; horizontal clamps and the left-or-right title choice compare against its
     * width, not this view's width.
     */
    lateinit var screenSize: FloatSize

    /**
     * Replaced by a new Path in setupBackgroundPath whenever curves, scale or a dragged point
     * change.
     */
    var backgroundPath = Path()
    /**
     * Multiplies every stored coordinate and the stroke width before anything is placed or drawn.
     * updateLevelPoints may shrink it so that icons and titles fit, and dragged positions are
     * divided by it to get back to stored units.
     */
    var scaleFactor = 1f

    /**
     * waterPath is the full water route. waterDrawPath is what onDraw strokes: the same object
     * after setupWaterPath, or a separate Path that runAnimation grows piece by piece.
     */
    var waterPath = Path()
    var waterDrawPath = Path()
    val waterPathPaint = Paint()
    /**
     * Read by setupWaterPath; this class only reads the list and never fills it.
     */
    var waterPathCurves: ArrayList<PathwayCurve> = arrayListOf()

    /**
     * Copied into the paints only by prepare, so a change shows up only after prepare runs again.
     */
    var backgroundPathColor = Color.LTGRAY
    var waterPathColor = Color.BLUE

    /**
     * Stroke width in unscaled units; prepare and setupPath multiply it by scaleFactor, and
     * setupPath also uses it to push the second control point outward.
     */
    var pathWidth = 8f

    /**
     * Pixel side of the square handles placed at curve starts that have no level icon; init
     * replaces the default with a dimension resource.
     */
    var pathDraggerSize = 10
    var pathDraggerBackground: Drawable? = null

    /**
     * Reveal duration in milliseconds. setupWaterPath sets it to 1000 ms for each water curve
     * after the first, so 4 curves give 3000 ms.
     */
    var drawTime: Long = 5000
    var timer: CountDownTimer? = null

    var standardSize = FloatSize(0f, 0f)

    /**
     * Holders for level icons and path handles in creation order; updateLevelPoints clears it, and
     * updatePathCurves only adds to it.
     */
    val viewHolders: ArrayList<PathwayViewHolder> = arrayListOf()

    /**
     * Title width as a multiple of the icon width. updateLevelPoints also reserves this much room
     * to the right of each icon when it checks whether the content fits.
     */
    val maxTitleWidthMultiplier = 1.3f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Shared by all three constructors: reads the screen size and handle resources, gives both
     * paints the same round-capped stroke style, and installs the drag handler for admin users.
     * The widths of 10 set here last only until prepare applies pathWidth times scaleFactor.
     */
    fun init() {

        screenSize = ViewUtils.getScreenSize(context)

        pathDraggerSize = context.resources.getDimensionPixelSize(R.dimen.pathway_path_dragger_size)

        pathDraggerBackground = context.resources.getDrawable(R.drawable.pathway_dragger)

        backgroundPathPaint.color = backgroundPathColor
        backgroundPathPaint.strokeWidth = 10f
        backgroundPathPaint.isAntiAlias = true
        backgroundPathPaint.strokeCap = Paint.Cap.ROUND
        backgroundPathPaint.strokeJoin = Paint.Join.ROUND
        backgroundPathPaint.style = Paint.Style.STROKE

        waterPathPaint.color = waterPathColor
        waterPathPaint.strokeWidth = 10f
        waterPathPaint.isAntiAlias = true
        waterPathPaint.strokeCap = Paint.Cap.ROUND
        waterPathPaint.strokeJoin = Paint.Join.ROUND
        waterPathPaint.style = Paint.Style.STROKE
        // A layout without a background skips onDraw, where both paths are drawn.
        setWillNotDraw(false)

        // Only admin users can drag; other users get the click actions attached to icons in
        // updateLevelPoints.
        if (UserUtils.getUserType() == UserUtils.ADMIN_USER) {
            setOnTouchListener { view, event ->

                val touchX = event.x.toInt()
                val touchY = event.y.toInt()

                val viewX = view.x.toInt()
                val viewY = view.y.toInt()

                // event.x is already local to this layout, and the layout's own offset in its
                // parent is subtracted as well, so with an offset of 0 the touch point is used
                // unchanged.
                val distanceX = touchX - viewX
                val distanceY = touchY - viewY

                // ACTION_DOWN is consumed once the child's own listener has recorded which holder
                // is being dragged, so the moves and the release come here.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    return@setOnTouchListener draggedViewHolder != null
                }

                if (event.action == MotionEvent.ACTION_MOVE) {
                    // Nothing happens when no child has claimed the gesture, and the event is left
                    // unconsumed.
                    val viewHolder = draggedViewHolder ?: return@setOnTouchListener false

                    var viewX = 0
                    var viewY = 0

                    var neededChildView: View? = null

                    if (viewHolder is LevelIconViewHolder) {
                        neededChildView = viewHolder.itemView

                        val titleLabel = viewHolder.titleLabel
                        val iconImageView = neededChildView as CardView

                        // Centres the icon under the finger: a touch at 300 with a 100-wide icon
                        // gives a left margin of 250.
                        viewX = distanceX - iconImageView.width / 2
                        viewY = distanceY - iconImageView.height / 2

                        // Keeps room for the title on either side. The margin is at least the
                        // title width, and icon plus title must end before the screen edge. With a
                        // 130 title, a 100 icon and a 1080 screen, the margin stays between 130
                        // and 850.
                        viewX = if (viewX - titleLabel.width <= 0) {
                            titleLabel.width
                        } else if (viewX + titleLabel.width + iconImageView.width >= screenSize.width) {
                            screenSize.width.toInt() - titleLabel.width - iconImageView.width
                        } else {
                            viewX
                        }

                        // The vertical clamp uses the taller of title and icon, so both stay
                        // within this layout's height.
                        val maxY = Math.max(titleLabel.height, iconImageView.height)

                        viewY = if (viewY <= 0) {
                            0
                        } else if (viewY + maxY >= height) {
                            height - maxY
                        } else {
                            viewY
                        }

                        // The title follows the finger, going to the right of the icon in the
                        // right half of the screen and to its left otherwise.
                        val shiftTitleToRight = touchX > screenSize.width / 2

                        val iconLayoutParam = iconImageView.layoutParams as LayoutParams

                        iconLayoutParam.leftMargin = viewX
                        iconLayoutParam.topMargin = viewY

                        val titleLayoutParam = titleLabel.layoutParams as LayoutParams

                        // RIGHT_OF with a zero margin puts the title just right of the icon;
                        // ALIGN_LEFT with a negative margin equal to the title width puts it just
                        // left.
                        if (shiftTitleToRight && !titleLayoutParam.rules.contains(RIGHT_OF)) {
                            titleLayoutParam.removeRule(ALIGN_LEFT)
                            titleLayoutParam.addRule(RIGHT_OF, iconImageView.id)
                            titleLayoutParam.leftMargin = 0
                        } else if (!titleLayoutParam.rules.contains(ALIGN_LEFT)) {
                            titleLayoutParam.removeRule(RIGHT_OF)
                            titleLayoutParam.addRule(ALIGN_LEFT, iconImageView.id)
                            titleLayoutParam.leftMargin = -titleLabel.width
                        }

                        iconImageView.requestLayout()
                        titleLabel.requestLayout()
                    } else if (viewHolder is PointViewHolder) {
                        // Path handles have no title, so they are only centred on the finger and
                        // clamped to the screen width and this layout's height.
                        neededChildView = viewHolder.view

                        viewX = distanceX - neededChildView.width / 2
                        viewY = distanceY - neededChildView.height / 2

                        viewX = if (viewX <= 0) {
                            0
                        } else if (viewX + neededChildView.width >= screenSize.width) {
                            screenSize.width.toInt() - neededChildView.width
                        } else {
                            viewX
                        }

                        viewY = if (viewY <= 0) {
                            0
                        } else if (viewY + neededChildView.height >= height) {
                            height - neededChildView.height
                        } else {
                            viewY
                        }

                        val layoutParam = neededChildView.layoutParams as LayoutParams

                        layoutParam.leftMargin = viewX
                        layoutParam.topMargin = viewY

                        neededChildView.requestLayout()
                    }

                    // Only holders with a point change geometry. The moved view's centre is
                    // divided by scaleFactor so the stored point stays unscaled: a margin of 250,
                    // a width of 100 and a scale of 0.5 give x = 600.
                    if (draggedViewHolder!!.point != null && neededChildView != null) {

                        draggedViewHolder!!.point!!.x = (viewX + neededChildView.width / 2).toFloat() / scaleFactor
                        draggedViewHolder!!.point!!.y = (viewY + neededChildView.height / 2).toFloat() / scaleFactor

                        // Each neighbouring curve is bent against its other endpoint. If inCurve
                        // or outCurve is null, the safe-call assignment is skipped and its right
                        // side is never evaluated, so the !! inside is not reached.
                        draggedViewHolder!!.inCurve?.bendFactor = calculateBendFactor(draggedViewHolder!!.point!!, draggedViewHolder!!.inCurve!!.start)
                        draggedViewHolder!!.outCurve?.bendFactor = calculateBendFactor(draggedViewHolder!!.point!!, draggedViewHolder!!.outCurve!!.end)

                        // Rebuilding also points waterDrawPath at the full water path, so the
                        // whole water route shows after a drag.
                        setupWaterPath()
                        setupBackgroundPath()
                    }

                    return@setOnTouchListener true
                } else if (event.action == MotionEvent.ACTION_UP) {
                    // Release ends the drag and lets the ScrollView intercept touches again.
                    draggedViewHolder = null
                    if (containingScrollView != null) {
                        containingScrollView!!.requestDisallowInterceptTouchEvent(false)
                    }

                    return@setOnTouchListener true
                } else {
                    return@setOnTouchListener false
                }
            }
        }
    }

    /**
     * Call once curves and scaleFactor are final. It applies colours and the scaled stroke width
     * to both paints, then builds both paths; a pathWidth of 8 at scale 0.5 strokes 4 px wide.
     */
    fun prepare() {
        val realPathWidth = pathWidth.times(scaleFactor)

        backgroundPathPaint.color = backgroundPathColor
        backgroundPathPaint.strokeWidth = realPathWidth

        waterPathPaint.color = waterPathColor
        waterPathPaint.strokeWidth = realPathWidth

        setupWaterPath()
        setupBackgroundPath()
    }

    /**
     * Starts a new path at the first curve's scaled start and chains the curves through setupPath,
     * passing each returned point into the next call. Only the first call gets null, which selects
     * its first-curve branch. An empty list leaves an empty path.
     */
    fun setupBackgroundPath() {
        backgroundPath = Path()

        if (backgroundPathCurves.isNotEmpty()) {
            backgroundPath.moveTo(backgroundPathCurves[0].start.x.times(scaleFactor), backgroundPathCurves[0].start.y.times(scaleFactor))
        }

        var previousHandlePoint: PointF? = null

        for ((index, pathCurve) in backgroundPathCurves.withIndex()) {
            val isLastCurve = index == backgroundPathCurves.size - 1
            previousHandlePoint = setupPath(backgroundPath, pathCurve, isLastCurve, previousHandlePoint)
        }

    }

    /**
     * Chains the water curves the same way as setupBackgroundPath and also derives drawTime from
     * their count.
     */
    fun setupWaterPath() {

        waterPath = Path()

        if (waterPathCurves.isNotEmpty()) {
            waterPath.moveTo(waterPathCurves[0].start.x.times(scaleFactor), waterPathCurves[0].start.y.times(scaleFactor))

            drawTime = 1000L * (waterPathCurves.count() - 1)
        }

        var previousHandlePoint: PointF? = null

        for ((index, pathCurve) in waterPathCurves.withIndex()) {
            val isLastCurve = index == waterPathCurves.size - 1
            previousHandlePoint = setupPath(waterPath, pathCurve, isLastCurve, previousHandlePoint)
        }

        // From here on, waterDrawPath and waterPath are the same object, so the full route is
        // drawn until runAnimation gives waterDrawPath a new Path.
        waterDrawPath = waterPath
    }

    /**
     * Adds one curve to path so that joints between curves are rounded. A cubic runs from start to
     * end. Its first control point is offset from the midpoint along the normal by bendFactor
     * times the chord length, and the second sits half a stroke width further out. The first curve
     * is added from 0 to 80% of its length (or to its end if it is also the last). Each later curve draws a quadratic from the current
     * point (80% of the previous curve), through the shared vertex, to its own 20% point. It then
     * adds its span from 20% to 80%, or to 100% for the last curve.
     */
    fun setupPath(path: Path, pathCurve: PathwayCurve, isLastCurve: Boolean, previousQuadPoint: PointF? = null): PointF {

        val startX = pathCurve.start.x.times(scaleFactor)
        val startY = pathCurve.start.y.times(scaleFactor)

        val endX = pathCurve.end.x.times(scaleFactor)
        val endY = pathCurve.end.y.times(scaleFactor)

        // Stroke width in pixels, used to push the second control point half a stroke past the
        // bend point.
        val realWidth = pathWidth.times(scaleFactor)

        // Filled only in the first-curve branch. Later calls return (0,0) from it, and callers
        // only check the returned point against null.
        val currentH = floatArrayOf(0f, 0f)
        var linePath = Path()
        // 这是一条直线，设置他的中点和中点所在法线的 点
        var midPoint = PointF(0.5f.times((startX + endX)), 0.5f.times(startY + endY))
        // 法线向量
        var midVector = PointF(-(startY - endY), startX - endX)
        // 当前 法线 单位向量
        var length = Math.sqrt((midVector.x.times(midVector.x) + midVector.y.times(midVector.y)).toDouble()).toFloat()
        // A curve whose start equals its end has zero length; it gets a zero unit normal instead
        // of a division by zero.
        val midVectorE = if (length > 0) PointF(midVector.x.div(length), midVector.y.div(length)) else PointF(0f, 0f)
        // 基于法线增长的bend点
        val bendPoint = PointF(midPoint.x.plus(midVector.x.times(pathCurve.bendFactor)), midPoint.y.plus(midVector.y.times(pathCurve.bendFactor)))
        // Example: start (0,0), end (100,0) and bendFactor 0.3 give a normal of (0,-100) and a
        // bend point of (50,-30). With a scaled stroke of 8 the second control point is (50,-34).
        val currentP = PointF(0f, 0f)
        currentP.x = bendPoint.x.plus(0.5f.times(realWidth).times(midVectorE.x))
        currentP.y = bendPoint.y.plus(0.5f.times(realWidth).times(midVectorE.y))
        // linePath only serves for measuring; path receives pieces cut from it, never linePath
        // itself.
        linePath.moveTo(startX, startY)
        linePath.cubicTo(bendPoint.x, bendPoint.y, currentP.x, currentP.y, endX, endY)
        // 到这里所有路线获取完毕
        if (null == previousQuadPoint) {
            val tempPath = Path()
            // 计算距离
            val pathMeasure = PathMeasure(linePath, false)

            // A 200 px curve stops at 160 px. The last 40 px are left for the rounded joint that
            // the next curve draws.
            val newLength = pathMeasure.length.times(if (isLastCurve) 1f else 0.8f)

            // 存处理点
            pathMeasure.getPosTan(newLength, currentH, null)

            // With startWithMoveTo set to true, the piece begins with its own move, so it starts
            // exactly at the curve's start.
            pathMeasure.getSegment(0f, newLength, tempPath, true)

            path.addPath(tempPath)
        } else {
            val handleH = floatArrayOf(0f, 0f)

            // 计算距离
            val pathMeasure = PathMeasure(linePath, false)

            // On a 200 px curve the joint ends at the 40 px point.
            val amountLength = pathMeasure.length.times(0.2f)
            // 存处理点
            pathMeasure.getPosTan(amountLength, handleH, null)
            // The shared vertex is used only as a control point, so the stroke rounds the corner
            // without passing through it.
            path.quadTo(startX, startY, handleH[0], handleH[1])
            val tempPath = Path()
            // A curve that is not last stops at 80% and leaves its tail for the next joint; the
            // last curve runs to its endpoint so the route ends there.
            pathMeasure.getSegment(amountLength, if (!isLastCurve) pathMeasure.length.times(0.8f) else pathMeasure.length, tempPath, true)
            path.addPath(tempPath)
        }

        return PointF(currentH[0], currentH[1])
    }

    /**
     * Empties waterDrawPath and ticks every 33 ms for drawTime. Each tick appends the slice of
     * waterPath from the last revealed distance to the current fraction of its length and redraws.
     * With drawTime 3000 on a 900 px path, 1500 ms in reveals up to 450 px.
     */
    fun runAnimation() {

        waterDrawPath = Path()

        timer = object : CountDownTimer(drawTime, 33) {
            // Length already revealed; each slice starts here so that slices do not overlap.
            internal var start = 0.0f
            internal var measure = PathMeasure()

            internal var segmentPath = Path()

            override fun onTick(millisUntilFinished: Long) {

                measure.setPath(waterPath, false)

                // Elapsed time over total time, times the path length.
                val stopDistance = (drawTime - millisUntilFinished) / drawTime.toFloat() * measure.length

                measure.getSegment(start, stopDistance, segmentPath, true)

                start = stopDistance

                waterDrawPath.addPath(segmentPath)

                this@PathwaysView.invalidate()
            }

            // Appends whatever is left from the last tick to the full length, so the route is
            // complete even if the last tick fell short.
            override fun onFinish() {

                measure.getSegment(start, measure.length, segmentPath, true)

                waterDrawPath.addPath(segmentPath)

                this@PathwaysView.invalidate()

                timer!!.cancel()
            }

        }

        timer!!.start()
    }

    /**
     * The background is stroked first so the water route draws on top of it; a null canvas draws
     * nothing.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) return

        canvas.drawPath(backgroundPath, backgroundPathPaint)
        canvas.drawPath(waterDrawPath, waterPathPaint)
    }

    /**
     * Rebuilds all children for the given level points; removeAllViews also removes path handles.
     * It copies the list, shrinks scaleFactor if needed, then inflates a round card and a title
     * label for each point and links them to a holder. The width check reads the laid-out width,
     * so call it once the view has been measured.
     */
    fun updateLevelPoints(levelPoints: ArrayList<LevelPoint>) {
        removeAllViews()
        viewHolders.clear()

        this.levelPoints.clear()
        this.levelPoints.addAll(levelPoints)

        var extremeX = 0f

        for (point in this.levelPoints) {
            val realX = point.x * scaleFactor
            val realWidth = point.width * scaleFactor

            // Right edge a point needs: its centre plus half the icon plus a title 1.3 icons wide.
            // x 900 with width 100 gives 900 + 50 + 130 = 1080.
            val containedX = realX + (realWidth / 2) + realWidth * maxTitleWidthMultiplier

            if (extremeX < containedX) {
                extremeX = containedX
            }
        }

        // The scale only ever shrinks here: needing 1200 px in a 1080 px view multiplies
        // scaleFactor by 0.9. The factor is kept, so later calls start from the reduced value.
        if (extremeX.toInt() > width) {
            scaleFactor *= (width / extremeX)
        }

        for ((index, point) in this.levelPoints.withIndex()) {

            val realX = point.x * scaleFactor
            val realY = point.y * scaleFactor

            val realWidth = point.width * scaleFactor
            val realHeight = point.height * scaleFactor

            val content = RelativeLayout.LayoutParams(realWidth.toInt(), realHeight.toInt())

            // The icon is centred on the point. Half its width is also the corner radius, so a
            // square card shows as a circle.
            val correctionX = realWidth / 2
            content.leftMargin = (realX - correctionX).toInt()
            content.topMargin = (realY - (realHeight / 2)).toInt()

            val cardView: CardView = inflate(context, R.layout.pathways_level_item_view, null) as CardView

            // Each card gets an id derived from its index; the title's ALIGN_TOP, RIGHT_OF and
            // ALIGN_LEFT rules anchor to it.
            cardView.id = index + 123
            cardView.layoutParams = content
            cardView.radius = correctionX

            val iconImageView = cardView.findViewById<ImageView>(R.id.imageView)

            // A remote image is preferred over a resource. Picasso resizes it to the icon width
            // with height 0, which keeps the aspect ratio. Levels not yet progressed are shown in
            // grayscale once the image is set.
            if (point.imagePath.count() > 0) {
                Picasso.get().load(point.imagePath).clearCache().resize(realWidth.toInt(), 0).into(iconImageView, object : Callback {

                    override fun onSuccess() {
                        if (!point.isProgressed) {
                            setImageViewToBlackWhite(iconImageView)
                        }
                    }

                    // If loading fails, the icon keeps whatever the inflated layout shows.
                    override fun onError(e: Exception?) {

                    }
                })
            } else if (point.imageResId != 0) {
                iconImageView.setImageResource(point.imageResId)

                if (!point.isProgressed) {
                    setImageViewToBlackWhite(iconImageView)
                }
            }

            addView(cardView)

            val titleWidth = realWidth.toInt() * maxTitleWidthMultiplier

            val titleLabelLayoutParam = LayoutParams(titleWidth.toInt(), LayoutParams.WRAP_CONTENT)
            titleLabelLayoutParam.addRule(ALIGN_TOP, cardView.id)

            // The title side is chosen the same way as during a drag: right of the icon when the
            // scaled x is past half the screen width.
            val shouldShowTitleOnTheRight = realX > screenSize.width / 2

            if (shouldShowTitleOnTheRight) {
                titleLabelLayoutParam.addRule(RIGHT_OF, cardView.id)
                titleLabelLayoutParam.leftMargin = 0
            } else {
                titleLabelLayoutParam.addRule(ALIGN_LEFT, cardView.id)
                titleLabelLayoutParam.leftMargin = -titleWidth.toInt()
            }

            var titleLabel = inflate(context, R.layout.pathways_level_item_title_label, null) as TextView

            titleLabel.layoutParams = titleLabelLayoutParam
            titleLabel.text = point.title

            if (point.isProgressed) {
                titleLabel.setTextColor(context.resources.getColor(R.color.colorPrimary))
            }

            // Real title sizes exist only after layout. The listener runs once, centres the title
            // vertically against the card and, for a left-hand title, swaps the estimated margin
            // for the measured width.
            titleLabel.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    titleLabel.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    titleLabelLayoutParam.topMargin = (cardView.height - titleLabel.height) / 2

                    if (titleLabelLayoutParam.leftMargin < 0) {
                        titleLabelLayoutParam.leftMargin = -titleLabel.width
                    }

                    titleLabel.requestLayout()
                }

            })

            addView(titleLabel)

            // point.viewHolder keeps a link back to this holder so that updatePathCurves can
            // attach the curves next to this icon.
            val viewHolder = LevelIconViewHolder(cardView, titleLabel)

            viewHolder.point = point.point
            point.viewHolder = viewHolder

            viewHolders.add(viewHolder)

            if (UserUtils.getUserType() == UserUtils.ADMIN_USER) {
                // Returning false lets ACTION_DOWN fall through to this layout's listener, which
                // then takes the rest of the gesture because draggedViewHolder is now set.
                cardView.setOnTouchListener { view, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        draggedViewHolder = viewHolder
                        containingScrollView?.requestDisallowInterceptTouchEvent(true)
                    }

                    return@setOnTouchListener false
                }
            } else {
                // For non-admin users the point's action, if it has one, becomes the card's click
                // handler.
                point.action?.let {
                    cardView.setOnClickListener(it)
                }
            }
        }
    }

    /**
     * Takes over the curve list and links every curve start to a view. A start that lands on a
     * level point reuses that icon's holder; any other start gets a handle, draggable for admins
     * and an invisible view otherwise. Because levelPoints and their holders come from
     * updateLevelPoints, that call must come first.
     */
    fun updatePathCurves(pathCurves: ArrayList<PathwayCurve>) {
        // Reset to 0 so the layout can shrink to its new content before the height is captured
        // again at the end.
        minimumHeight  = 0
        backgroundPathCurves.clear()

        backgroundPathCurves = pathCurves

        if (UserUtils.getUserType() == UserUtils.ADMIN_USER) {
            for ((index, pathCurve) in backgroundPathCurves.withIndex()) {
                // The match compares truncated unscaled ints, so a point at (100.7, 50.2) matches
                // a curve starting at (100.2, 50.9).
                var matchPoint = levelPoints.firstOrNull {
                    it.x.toInt() == pathCurve.start.x.toInt() && it.y.toInt() == pathCurve.start.y.toInt()
                }

                if (matchPoint == null) {
                    val realX = (pathCurve.start.x * scaleFactor)
                    val realY = (pathCurve.start.y * scaleFactor)

                    val correctionX = pathDraggerSize.toFloat() / 2
                    val correctionY = pathDraggerSize.toFloat() / 2

                    // The handle is centred on the scaled curve start: size 10 at (200,300) with
                    // scale 1 gives margins of 195 and 295.
                    val viewLayoutParam = LayoutParams(pathDraggerSize, pathDraggerSize)
                    viewLayoutParam.leftMargin = (realX - correctionX).toInt()
                    viewLayoutParam.topMargin = (realY - correctionY).toInt()

                    var view = View(context)
                    view.layoutParams = viewLayoutParam

                    view.background = pathDraggerBackground

                    val viewHolder = PointViewHolder(view)

                    // point is the curve's own start object, so moving the handle moves that
                    // curve's start directly.
                    viewHolder.point = pathCurve.start
                    viewHolder.outCurve = pathCurve
                    // The first curve has no predecessor, so its start only gets an outCurve.
                    if (index > 0) {
                        viewHolder.inCurve = backgroundPathCurves[index - 1]
                    }

                    view.setOnTouchListener { view, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            draggedViewHolder = viewHolder
                            containingScrollView?.requestDisallowInterceptTouchEvent(true)
                        }

                        return@setOnTouchListener false
                    }

                    addView(view)

                    viewHolders.add(viewHolder)
                } else {
                    if (null != matchPoint.viewHolder) {
                        matchPoint.viewHolder!!.outCurve = pathCurve

                        if (index > 0) {
                            matchPoint.viewHolder!!.inCurve = backgroundPathCurves[index - 1]
                        }
                    }
                }
            }

            // The last level point ends a curve without starting one, so the loop gave it no
            // inCurve. The last curve whose end matches it as truncated ints is attached here
            // instead.
            if (backgroundPathCurves.isNotEmpty() && levelPoints.count() > 1) {
                val lastPoint = levelPoints.last()
                if (lastPoint.viewHolder?.inCurve == null) {

                    val lastPathCurve = backgroundPathCurves.lastOrNull {
                        it.end.x.toInt() == lastPoint.x.toInt() && it.end.y.toInt() == lastPoint.y.toInt()
                    }

                    if (lastPathCurve != null) {
                        lastPoint.viewHolder?.inCurve = lastPathCurve
                    }
                }
            }

        } else {
            for ((index, pathCurve) in backgroundPathCurves.withIndex()) {
                val matchPoint = levelPoints.firstOrNull {
                    it.x.toInt() == pathCurve.start.x.toInt() && it.y.toInt() == pathCurve.start.y.toInt()
                }

                if (matchPoint == null) {
                    val realX = (pathCurve.start.x * scaleFactor)
                    val realY = (pathCurve.start.y * scaleFactor)

                    val correctionX = pathDraggerSize.toFloat() / 2
                    val correctionY = pathDraggerSize.toFloat() / 2

                    val viewLayoutParam = LayoutParams(pathDraggerSize, pathDraggerSize)
                    viewLayoutParam.leftMargin = (realX - correctionX).toInt()
                    viewLayoutParam.topMargin = (realY - correctionY).toInt()

                    // INVISIBLE views still take part in layout, so these sit at the curve starts
                    // without being drawn.
                    val view = View(context)
                    view.layoutParams = viewLayoutParam
                    view.visibility = View.INVISIBLE


                    addView(view)

                }
            }
        }

        // After the next layout the current height becomes minimumHeight, so later content changes
        // cannot make the view shorter. The listener removes itself and runs only once.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@PathwaysView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                minimumHeight = this@PathwaysView.height
            }

        })
    }

    /**
     * Gives a bend in the range -0.3 to 0.3. Its size is the shorter axis distance over the longer
     * one, times 0.3, and its sign depends on the quadrant and on which axis dominates. It returns
     * 0 for a null endpoint or when x or y values share their integer part, which covers nearly
     * straight horizontal or vertical lines.
     */
    fun calculateBendFactor(draggedPoint: PointF, connectedPoint: PointF?): Float {
        if (connectedPoint == null) return 0f

        val otherX = connectedPoint.x
        val otherY = connectedPoint.y

        val draggedX = draggedPoint.x
        val draggedY = draggedPoint.y

        if (otherX.toInt() == draggedX.toInt() || otherY.toInt() == draggedY.toInt()) return 0f

        val distanceX = Math.abs(otherX - draggedX)
        val distanceY = Math.abs(otherY - draggedY)

        var bendCoef = 1f

        // With the other end at (0,0), dragged (100,50) gives 0.5 and so 0.15, while dragged
        // (50,100) gives -0.5 and so -0.15.
        if (otherX < draggedX) {
            bendCoef = if (otherY < draggedY) {
                if (distanceX >= distanceY) {
                    Math.abs(distanceY / distanceX)
                } else {
                    -Math.abs(distanceX / distanceY)
                }
            } else {
                if (distanceX >= distanceY) {
                    -Math.abs(distanceY / distanceX)
                } else {
                    Math.abs(distanceX / distanceY)
                }
            }
        } else {
            bendCoef = if (otherY < draggedY) {
                if (distanceX >= distanceY) {
                    -Math.abs(distanceY / distanceX)
                } else {
                    Math.abs(distanceX / distanceY)
                }
            } else {
                if (distanceX >= distanceY) {
                    Math.abs(distanceY / distanceX)
                } else {
                    -Math.abs(distanceX / distanceY)
                }
            }
        }

        val maxCoef = 0.3f

        bendCoef *= maxCoef

        // The ratio never exceeds 1, so the scaled value already lies within ±0.3; the clamp
        // states that range explicitly.
        if (bendCoef > maxCoef) {
            bendCoef = maxCoef
        } else if (bendCoef < -maxCoef) {
            bendCoef = -maxCoef
        }

        return bendCoef
    }

    /**
     * Only the way the view draws its image changes; the loaded drawable stays as it was.
     */
    private fun setImageViewToBlackWhite(view: ImageView) {
        val matrix = ColorMatrix()
        matrix.setSaturation(0F)  //0 means grayscale
        val filter = ColorMatrixColorFilter(matrix)
        view.colorFilter = filter
    }
}
