/*
 * Places level icons, their title labels and small handles as child views of a relative layout,
 * and draws two stroked paths beneath them: a background trail through a list of curves and a
 * water path that can be revealed over time. Callers pass level points to updateLevelPoints, then
 * curves to updatePathCurves, then call prepare to build the paths, and may call runAnimation to
 * reveal the water path. Stored coordinates are unscaled and are multiplied by scaleFactor
 * wherever they are placed or drawn. For admin users, touching an icon or handle marks it as
 * dragged; this layout's own touch listener then moves it, writes the new position into the
 * holder's point, recomputes the bend of the adjoining curves and rebuilds both paths.
 */
package com.privotra.activeworld_dev.views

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
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.utils.FloatSize
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.primelane.R

import kotlin.math.max
import kotlin.math.sqrt

class PathwaysView : RelativeLayout {

    /**
     * Private copy of the points passed to updateLevelPoints; updatePathCurves matches curve
     * starts and ends against these by truncated coordinates.
     */
    private var levelPoints = ArrayList<LevelPoint>()
    /**
     * Curves for the background trail, in drawing order; neighbouring entries are linked as in and
     * out curves of a handle.
     */
    var backgroundPathCurves = ArrayList<PathwayCurve>()
        private set

    /**
     * Stroke colour and width are only final after prepare, which overwrites the defaults set in
     * init.
     */
    val backgroundPathPaint = Paint()
    var backgroundPath = Path()
    /**
     * Multiplies every stored coordinate into pixels; updateLevelPoints can shrink it so icons and
     * titles fit the view's width.
     */
    var scaleFactor = 1f

    /**
     * waterPath holds the whole water trail, while waterDrawPath is the part actually drawn, grown
     * by runAnimation.
     */
    var waterPath = Path()
    var waterDrawPath = Path()
    val waterPathPaint = Paint()
    var waterPathCurves = ArrayList<PathwayCurve>()

    var backgroundPathColor = Color.LTGRAY
    var waterPathColor = Color.BLUE

    /**
     * Base stroke width before scaling; also offsets the second control point of each cubic in
     * setupPath.
     */
    var pathWidth = 8f
    var pathDraggerSize = 10
    var pathDraggerBackground: Drawable? = null

    var timer: CountDownTimer? = null
    /**
     * Length of the reveal animation in milliseconds, recomputed from the curve count in
     * setupWaterPath.
     */
    var drawTime: Long = 5000
    var standardSize = FloatSize(0f, 0f)
    lateinit var screenSize: FloatSize
    val viewHolders = ArrayList<PathwayViewHolder>()
    /**
     * Set by a child's touch listener on ACTION_DOWN and cleared on ACTION_UP; while set, this
     * layout's listener moves that holder's view.
     */
    var draggedViewHolder: PathwayViewHolder? = null
    /**
     * When given, its touch interception is turned off for the length of a drag so moving a view
     * does not scroll the page.
     */
    var containingScrollView: ScrollView? = null
    /**
     * Title labels are this many times as wide as their icon, and updateLevelPoints reserves that
     * width when fitting points to the view.
     */
    val maxTitleWidthMultiplier = 1.3f
    
    /**
     * All three constructors end in init, so the paints and the admin drag listener are set up
     * however the view is created.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Reads the screen size and handle resources, sets both paints to rounded strokes, and for
     * admin users installs the listener that performs drags.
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

        // Only admin users can drag; for others no listener is installed and icons get click
        // actions instead.
        if (UserUtils.userType == UserUtils.ADMIN_USER) {
            setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    val x = event.x.toInt()
                    val y = event.y.toInt()
                    // Event coordinates less this view's position in its parent; the moved child
                    // is centred on this point.
                    val dx = x - v.x.toInt()
                    val dy = y - v.y.toInt()
                    // Down is only consumed once a child's touch listener has set
                    // draggedViewHolder, which is when a drag starts.
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        return draggedViewHolder != null
                    }
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        val vh = draggedViewHolder ?: return false
                        var newRight = dx
                        var newBottom = dy
                        var view: View? = null
                        // A level icon is clamped so its title still fits on either side: with a
                        // title 130 wide, a card 100 wide and a screen 1080 wide, left stays
                        // between 130 and 850.
                        if (vh is LevelIconViewHolder) {
                            view = vh.itemView
                            val titleLabel = vh.titleLabel
                            val cardView = view
                            var left = dx - cardView.width / 2
                            var top = dy - cardView.height / 2
                            if (left - titleLabel.width <= 0) {
                                left = titleLabel.width
                            } else if (left + titleLabel.width + cardView.width >= screenSize.width) {
                                left = screenSize.width.toInt() - titleLabel.width - cardView.width
                            }
                            // The vertical clamp uses the taller of card and title, so neither
                            // runs past this layout's bottom.
                            val height = max(titleLabel.height, cardView.height)
                            if (top <= 0) {
                                top = 0
                            } else if (top + height >= this@PathwaysView.height) {
                                top = this@PathwaysView.height - height
                            }

                            // The title follows the side of the screen the finger is on, mirroring
                            // the side chosen in updateLevelPoints.
                            val isRight = event.x.toInt() > screenSize.width / 2
                            val layoutParams = cardView.layoutParams as LayoutParams
                            layoutParams.leftMargin = left
                            layoutParams.topMargin = top
                            newRight = left
                            newBottom = top
                            val titleLayoutParams = titleLabel.layoutParams as LayoutParams
                            // On the right half the title sits to the right of the card with no
                            // margin.
                            if (isRight) {
                                if (!titleLayoutParams.rules.contains(RIGHT_OF)) {
                                    titleLayoutParams.removeRule(ALIGN_LEFT)
                                    titleLayoutParams.addRule(RIGHT_OF, cardView.id)
                                    titleLayoutParams.leftMargin = 0
                                }
                            } else {
                                // On the left half the title is aligned to the card's left edge
                                // and shifted left by its own width, putting it beside the card.
                                if (!titleLayoutParams.rules.contains(ALIGN_LEFT)) {
                                    titleLayoutParams.removeRule(RIGHT_OF)
                                    titleLayoutParams.addRule(ALIGN_LEFT, cardView.id)
                                    titleLayoutParams.leftMargin = -titleLabel.width
                                }
                            }
                            // Margins only take effect after a new layout pass.
                            cardView.requestLayout()
                            titleLabel.requestLayout()
                        } else if (vh is PointViewHolder) {
                            // A path handle has no title, so it is only kept inside the screen
                            // width and this layout's height.
                            view = vh.view
                            var left = dx - view.width / 2
                            var top = dy - view.height / 2
                            if (left <= 0) {
                                left = 0
                            } else if (left + view.width >= screenSize.width) {
                                left = screenSize.width.toInt() - view.width
                            }
                            if (top <= 0) {
                                top = 0
                            } else if (top + view.height >= this@PathwaysView.height) {
                                top = this@PathwaysView.height - view.height
                            }
                            val layoutParams = view.layoutParams as LayoutParams
                            layoutParams.leftMargin = left
                            layoutParams.topMargin = top
                            view.requestLayout()
                            newRight = left
                            newBottom = top
                        }

                        if (vh.point != null && view != null) {
                            val point = vh.point!!
                            // The view's centre is turned back into unscaled units: with
                            // scaleFactor 0.5, left 200 and width 40 the point's x becomes 440.
                            point.x = (newRight + view.width / 2) / scaleFactor
                            point.y = (newBottom + view.height / 2) / scaleFactor
                            // The incoming curve bends according to where its start lies relative
                            // to the point, the outgoing one according to where its end lies.
                            vh.inCurve?.let {
                                it.bendFactor = calculateBendFactor(point, it.start)
                            }
                            vh.outCurve?.let {
                                it.bendFactor = calculateBendFactor(point, it.end)
                            }
                            
                            // Both paths are rebuilt from the changed points; setupWaterPath also
                            // makes the whole water path visible again.
                            setupWaterPath()
                            setupBackgroundPath()
                        }
                        return true
                    }
                    if (event.action == MotionEvent.ACTION_UP) {
                        // Ending the drag lets the scroll view intercept touches again.
                        draggedViewHolder = null
                        containingScrollView?.requestDisallowInterceptTouchEvent(false)
                        return true
                    }
                    return false
                }
            })
        }
    }

    /**
     * Applies the current colours and scaled stroke width to both paints and builds both paths;
     * call it after setting curves, colours, pathWidth and scaleFactor.
     */
    fun prepare() {
        val strokeWidth = pathWidth * scaleFactor
        backgroundPathPaint.color = backgroundPathColor
        backgroundPathPaint.strokeWidth = strokeWidth
        waterPathPaint.color = waterPathColor
        waterPathPaint.strokeWidth = strokeWidth
        setupWaterPath()
        setupBackgroundPath()
    }

    /**
     * Builds a new path starting at the first curve's scaled start and appends each curve through
     * setupPath; with no curves the path stays empty.
     */
    fun setupBackgroundPath() {
        backgroundPath = Path()
        if (backgroundPathCurves.isNotEmpty()) {
            backgroundPathCurves.first().also {
                backgroundPath.moveTo(it.start.x * scaleFactor, it.start.y * scaleFactor)
            }
        }
        var nextPoint: PointF? = null
        for (i in 0 until backgroundPathCurves.size) {
            val last = i == backgroundPathCurves.size - 1
            val pathCurve = backgroundPathCurves[i]
            // setupPath's result is fed back in, so the first curve takes the plain branch and
            // every later one is joined to the path.
            nextPoint = setupPath(backgroundPath, pathCurve, last, nextPoint)
        }
    }

    /**
     * Same construction as the background path, applied to waterPathCurves.
     */
    fun setupWaterPath() {
        waterPath = Path()
        if (waterPathCurves.isNotEmpty()) {
            waterPathCurves.first().also {
                waterPath.moveTo(it.start.x * scaleFactor, it.start.y * scaleFactor)
                // One second per join between curves: four curves give a 3000 ms animation; with
                // no curves the previous value stays.
                drawTime = (waterPathCurves.size-1)*1000L
            }
        }
        var nextPoint: PointF? = null
        for (i in 0 until waterPathCurves.size) {
            val last = i == waterPathCurves.size - 1
            val pathCurve = waterPathCurves[i]
            nextPoint = setupPath(waterPath, pathCurve, last, nextPoint)
        }
        // The drawn copy starts out as the full path, so the water shows in full until
        // runAnimation clears it.
        waterDrawPath = Path(waterPath);
    }

    // Adds the curve to the path: the first curve up to 80% of its length (or to the end if it is also the last), later ones joined
    // to the path by a quad from their start and drawn from 20% up to 80% (or to the end for the last one).
    fun setupPath(path: Path, pathCurve: PathwayCurve, isLastCurve: Boolean, previousQuadPoint: PointF? = null): PointF {
        val x0 = pathCurve.start.x * scaleFactor
        val y0 = pathCurve.start.y * scaleFactor
        val x1 = pathCurve.end.x * scaleFactor
        val y1 = pathCurve.end.y * scaleFactor
        val strokeWidth = pathWidth * scaleFactor

        val mid = PointF((x0 + x1) * 0.5f, (y0 + y1) * 0.5f)
        // A vector at right angles to the chord, as long as the chord, so bendFactor is a fraction
        // of the chord length.
        val perp = PointF(-(y0 - y1), x0 - x1)
        val len = sqrt(perp.x * perp.x + perp.y * perp.y)
        // A zero-length curve has no direction, so the unit normal falls back to zero and c2
        // equals c1.
        val norm = if (len > 0f) {
            PointF(perp.x / len, perp.y / len)
        } else {
            PointF(0f, 0f)
        }
        // From (0,0) to (100,0): perp is (0,-100), so with bendFactor 0.3 c1 is (50,-30); with
        // stroke 8, c2 lies 4 further along the normal at (50,-34).
        val c1 = PointF(mid.x + perp.x * pathCurve.bendFactor, mid.y + perp.y * pathCurve.bendFactor)
        val c2 = PointF(c1.x + norm.x * strokeWidth * 0.5f, c1.y + norm.y * strokeWidth * 0.5f)

        val posTan = FloatArray(2)
        val curvePath = Path()
        curvePath.moveTo(x0, y0)
        curvePath.cubicTo(c1.x, c1.y, c2.x, c2.y, x1, y1)

        if (previousQuadPoint == null) {
            val segmentPath = Path()
            val pathMeasure = PathMeasure(curvePath, false)

            // The last 20% is left out so the next curve's join can round the corner, unless no
            // curve follows.
            val segmentLength = pathMeasure.length * (if (isLastCurve) 1f else 0.8f)
            // Fills posTan with the position at the segment's end, which becomes the returned
            // point.
            pathMeasure.getPosTan(segmentLength, posTan, null)

            pathMeasure.getSegment(0f, segmentLength, segmentPath, true)
            path.addPath(segmentPath)
        } else {
            val quadEnd = FloatArray(2)
            val pathMeasure = PathMeasure(curvePath, false)
            val segmentStart = pathMeasure.length * 0.2f
            pathMeasure.getPosTan(segmentStart, quadEnd, null)
            // A quad from the path's current end to the point 20% along this curve, with the
            // shared corner at x0,y0 as control, rounds the turn between curves.
            path.quadTo(x0, y0, quadEnd[0], quadEnd[1])

            val segmentPath = Path()
            val length = pathMeasure.length
            pathMeasure.getSegment(segmentStart, if (!isLastCurve) length * 0.8f else length, segmentPath, true)
            path.addPath(segmentPath)
        }

        // posTan is only filled in the first branch; in the joining branch the point returned is
        // (0,0).
        return PointF(posTan[0], posTan[1])
    }

    /**
     * Clears the drawn water path and regrows it along waterPath over drawTime, ticking about
     * every 33 ms.
     */
    fun runAnimation() {
        waterDrawPath = Path()

        timer = object : CountDownTimer(drawTime, 33) {
            internal var start = 0f
            internal var measure = PathMeasure()
            internal var segmentPath = Path()
            override fun onTick(millisUntilFinished: Long) {
                // The path is measured again on each tick, so a rebuilt waterPath is picked up
                // mid-animation.
                measure.setPath(waterPath, false)
                // Fraction of drawTime elapsed: at 1500 ms left of 3000 the path is drawn to half
                // its length.
                val progress = (drawTime - millisUntilFinished).toFloat() / drawTime
                val len = measure.length
                val end = len * progress
                measure.getSegment(start, end, segmentPath, true)
                // The next tick continues from here, so each tick only adds the piece between the
                // previous end and the new one.
                start = end
                waterDrawPath.addPath(segmentPath)
                invalidate()
            }

            override fun onFinish() {
                // Appends whatever the ticks left undrawn, so the path always ends complete.
                measure.setPath(waterPath, false)
                measure.getSegment(start, measure.length, segmentPath, true)
                waterDrawPath.addPath(segmentPath)
                invalidate()
                cancel()
            }
        }.also { it.start() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background is drawn first so the water path lies on top of it.
        canvas.drawPath(backgroundPath, backgroundPathPaint)
        canvas.drawPath(waterDrawPath, waterPathPaint)
    }


    /**
     * Removes every child, including handles made by updatePathCurves, then adds a card and a
     * title label per point; call it before updatePathCurves.
     */
    fun updateLevelPoints(levelPoints: ArrayList<LevelPoint>) {
        removeAllViews()
        viewHolders.clear()

        this.levelPoints.clear()
        this.levelPoints.addAll(levelPoints)

        var maxRight = 0f
        this.levelPoints.forEach { point ->
            val x = point.x*scaleFactor
            val width = point.width*scaleFactor
            // A point's rightmost extent is its icon's right edge plus the width reserved for a
            // title on that side.
            val pointRight = x+width/2+width*maxTitleWidthMultiplier
            if(maxRight<pointRight){
                maxRight = pointRight
            }
        }
        // Compared with this view's width: a point at x 900 with width 100 reaches 1080, so in a
        // view 1000 wide scaleFactor is multiplied by about 0.926.
        if(maxRight.toInt()>width){
            scaleFactor *= width/maxRight
        }

        this.levelPoints.forEachIndexed { i, point ->
            val x = point.x*scaleFactor
            val y = point.y*scaleFactor
            val width = point.width*scaleFactor
            val height = point.height*scaleFactor
            val levelIconView = LayoutParams(width.toInt(), height.toInt()).also {
                // Margins centre the card on the point's scaled position.
                it.leftMargin = (x - width / 2).toInt()
                it.topMargin = (y - height / 2).toInt()
            }.let {
                (View.inflate(context, R.layout.pathways_level_item_view, null) as CardView).also { card ->
                    card.id = 123 + i
                    card.layoutParams = it
                    // Half the width as corner radius makes a square card round.
                    card.radius = width / 2
                    val iconImageView: ImageView = card.findViewById(R.id.imageView)
                    // A remote image takes precedence over a resource id; with neither, the
                    // inflated layout's own image stays.
                    if (point.imagePath.isNotEmpty()) {
                        clearCache(Picasso.get()
                            .load(point.imagePath))
                            .resize(width.toInt(), 0)
                            .onlyScaleDown()
                            .into(iconImageView, object: Callback{
                                override fun onSuccess() {
                                    // Levels not yet reached are shown grey once the image has
                                    // loaded.
                                    if (!point.isProgressed) {
                                        iconImageView.setImageViewToBlackWhite()
                                    }
                                }

                                override fun onError(e: Exception?) {

                            } })
                    } else if (point.imageResId != 0) {
                        iconImageView.setImageResource(point.imageResId)
                        if (!point.isProgressed) {
                            iconImageView.setImageViewToBlackWhite()
                        }
                    }
                    addView(card)
                }
            }
            val levelTitleLabel = LayoutParams(
                (width.toInt() * maxTitleWidthMultiplier).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(ALIGN_TOP, levelIconView.id)
                // Icons on the right half of the screen get their title on the right, others on
                // the left.
                if (x > screenSize.width / 2) {
                    it.addRule(RIGHT_OF, levelIconView.id)
                    it.leftMargin = 0
                } else {
                    it.addRule(ALIGN_LEFT, levelIconView.id)
                    // it.width is the fixed label width set above; it is replaced by the measured
                    // width after layout.
                    it.leftMargin = -it.width
                }
            }.let {
                (View.inflate(context, R.layout.pathways_level_item_title_label, null) as TextView).also { label ->
                    label.layoutParams = it
                    label.text = point.title
                    if (point.isProgressed) {
                        label.setTextColor(context.resources.getColor(R.color.colorPrimary))
                    }
                    label.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Removed first so the adjustment runs on the first layout only.
                            label.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // Centres the label vertically on the card: a 100-tall card and a
                            // 40-tall label give a top margin of 30.
                            it.topMargin = (levelIconView.height - label.height) / 2
                            // A negative margin means the label is on the left, so it is shifted
                            // by its real measured width.
                            if(it.leftMargin<0){
                                it.leftMargin = -label.width
                            }
                            label.requestLayout()
                        }
                    })
                    addView(label)
                }
            }
            // The holder joins card and label; linking it to the level point lets updatePathCurves
            // attach curves to it.
            val holder = LevelIconViewHolder(levelIconView, levelTitleLabel)
            holder.point = point.point
            point.viewHolder = holder
            viewHolders.add(holder)
            if (UserUtils.userType == UserUtils.ADMIN_USER) {
                levelIconView.setOnTouchListener(object: OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        if(event!!.action == MotionEvent.ACTION_DOWN) {
                            // Marks this icon as the one being dragged; the rest of the drag is
                            // handled by this layout's listener.
                            draggedViewHolder = holder
                            containingScrollView?.requestDisallowInterceptTouchEvent(true)
                        }
                        return false; //so that it also gets onClick event
                    }
                });

            } else if (point.action != null) {
                // Non-admin users get the level's click action.
                levelIconView.setOnClickListener(point.action!!)
            }
        }
    }

    /**
     * Stores the new curves and adds a handle at each curve start that has no level icon, linking
     * every holder to the curves entering and leaving it.
     */
    fun updatePathCurves(pathCurves: ArrayList<PathwayCurve>) {
        // Reset before the new content is laid out; after layout the measured height is kept as
        // the minimum.
        minimumHeight = 0
        backgroundPathCurves.clear()
        backgroundPathCurves = pathCurves

        if (UserUtils.userType == UserUtils.ADMIN_USER) {
            for (i in backgroundPathCurves.indices) {
                val pathCurve = backgroundPathCurves[i]
                var levelPoint: LevelPoint? = null
                // Coordinates are compared unscaled and truncated, so a level at (120.7, 40.2)
                // matches a curve starting at (120.1, 40.9).
                levelPoint = levelPoints.find { lp ->
                    lp.x.toInt() == pathCurve.start.x.toInt() && lp.y.toInt() == pathCurve.start.y.toInt()
                }
                if(levelPoint==null) {
                    val x = pathCurve.start.x*scaleFactor
                    val y = pathCurve.start.y*scaleFactor
                    // The handle is centred on the curve's scaled start.
                    val left: Float = (x - pathDraggerSize.toFloat() / 2)
                    val top: Float = (y - pathDraggerSize.toFloat() / 2)
                    val draggerView = View(context)
                    val layoutParams = LayoutParams(pathDraggerSize, pathDraggerSize)
                    layoutParams.leftMargin = left.toInt()
                    layoutParams.topMargin = top.toInt()
                    draggerView.layoutParams = layoutParams
                    draggerView.background = pathDraggerBackground

                    val holder = PointViewHolder(draggerView)
                    // The handle's point is the curve's own start, so dragging the handle moves
                    // the curve directly.
                    holder.point = pathCurve.start
                    holder.outCurve = pathCurve
                    if (i > 0) {
                        // The previous curve ends at this handle, so it is the incoming curve; the
                        // first curve has none.
                        holder.inCurve = backgroundPathCurves[i - 1]
                    }
                    draggerView.setOnTouchListener(object: OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            if(event!!.action == MotionEvent.ACTION_DOWN) {
                                draggedViewHolder = holder
                                containingScrollView?.requestDisallowInterceptTouchEvent(true)
                            }
                            return false; //so that it also gets onClick event
                        }
                    });
                    addView(draggerView)
                    viewHolders.add(holder)
                } else {
                    // A level icon at a curve start takes that curve as outgoing and the previous
                    // one as incoming.
                    levelPoint.viewHolder?.let {
                        it.outCurve = pathCurve
                        if (i > 0) {
                            it.inCurve = backgroundPathCurves[i - 1]
                        }
                    }
                }
            }

            // No curve starts at the last level point, so its incoming curve is found by the last
            // curve ending there.
            if(!backgroundPathCurves.isEmpty() && levelPoints.size>1) {
                val lp = levelPoints.last()
                lp.viewHolder?.let {
                    if (it.inCurve == null) {
                        val pathCurve = backgroundPathCurves.findLast { pc ->
                            pc.end.x.toInt() == lp.x.toInt() && pc.end.y.toInt() == lp.y.toInt()
                        }
                        if(pathCurve!=null) {
                            it.inCurve = pathCurve
                        }
                    }
                }
            }
        } else {
            for (pathCurve in backgroundPathCurves) {
                var levelPoint: LevelPoint? = null
                levelPoint = levelPoints.find { lp ->
                    lp.x.toInt() == pathCurve.start.x.toInt() && lp.y.toInt() == pathCurve.start.y.toInt()
                }
                if(levelPoint==null) {
                    val x = pathCurve.start.x*scaleFactor
                    val y = pathCurve.start.y*scaleFactor
                    val left: Float = (x - pathDraggerSize.toFloat() / 2)
                    val top: Float = (y - pathDraggerSize.toFloat() / 2)
                    val draggerView = View(context)
                    val layoutParams = LayoutParams(pathDraggerSize, pathDraggerSize)
                    layoutParams.leftMargin = left.toInt()
                    layoutParams.topMargin = top.toInt()
                    draggerView.layoutParams = layoutParams
                    // Non-admin users get no handles, but invisible views, unlike gone ones, still
                    // take part in layout, so the layout's size covers these points.
                    draggerView.visibility = View.INVISIBLE
                    addView(draggerView)
                }
            }
        }

        // Runs once after the next layout and fixes the current height as minimumHeight.
        viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                minimumHeight = height
            }
        })
    }

    /**
     * Returns a bend in the range -0.3 to 0.3 from where the dragged point lies relative to the
     * connected one, or 0 without a connected point.
     */
    fun calculateBendFactor(draggedPoint: PointF, connectedPoint: PointF?):Float {
        if (connectedPoint == null) return 0f
        val lx = connectedPoint.x
        val ly = connectedPoint.y
        val px = draggedPoint.x
        val py = draggedPoint.y
        // Points sharing a truncated x or y give a straight curve.
        if (lx.toInt() == px.toInt() || ly.toInt() == py.toInt()) return 0f

        val dx = Math.abs((lx - px))
        val dy = Math.abs((ly - py))
        // The ratio of the smaller to the larger distance, so its size never exceeds 1; the sign
        // depends on the quadrant and on which distance is larger.
        var tangent = 0f
        if (lx < px) {
            if (ly < py) {
                // Connected at (0,0), dragged at (100,50): dx 100 is at least dy 50, giving
                // tangent 0.5 and a bend of 0.15; dragged at (50,100) gives -0.5 and -0.15.
                if (dx >= dy)
                    tangent = Math.abs(dy / dx)
                else
                    tangent = -Math.abs(dx / dy)
            } else {
                if (dx >= dy)
                    tangent = -Math.abs(dy / dx)
                else
                    tangent = Math.abs(dx / dy)
            }
        } else {
            if (ly < py) {
                if (dx >= dy)
                    tangent = -Math.abs(dy / dx)
                else
                    tangent = Math.abs(dx / dy)
            } else {
                if (dx >= dy)
                    tangent = Math.abs(dy / dx)
                else
                    tangent = -Math.abs(dx / dy)
            }
        }
        val r = 0.3f
        // Scales the tangent to the bend used in setupPath, where it offsets c1 by that fraction
        // of the chord.
        val bendFactor = tangent * r
        if (bendFactor > r) { return r } else if (bendFactor < -r) { return -r } else { return bendFactor }
    }

    /**
     * Zero saturation in a colour filter shows the image in greys without changing the bitmap.
     */
    private fun ImageView.setImageViewToBlackWhite() {
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0f)
        this.colorFilter = ColorMatrixColorFilter(colorMatrix)
    }
}
