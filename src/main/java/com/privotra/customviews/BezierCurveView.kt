/*
 * Animates a glowing heartbeat trace across the view. onSizeChanged fixes the baseline at half the
 * height and starts the shared path there. Each onDraw then appends one point, moves the head
 * along a flat run or a four-part spike, and calls invalidate so drawing repeats frame after
 * frame. Once the head passes the width, the canvas is shifted left so the head stays at the right
 * edge. The Bezier coordinates read from attributes are drawn by drawFirstLine, which builds its
 * own path.
 */
package com.privotra.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class BezierCurveView : View {

    var color = 0
    var startX = 0
    var startY = 0
    var x1 = 0
    var y1 = 0
    var x2 = 0
    var y2 = 0
    var endX = 0
    var endY = 0

    private var screenW = 0
    private var screenH = 0

    private var initialScreenW = 0f
    private var initialX = 0f
    private var plusX = 0f

    private var xD = 0f
    private var yD = 0f
    private var TX = 0f

    private var translate = false

    private var paint = Paint()
    private var path = Path()
    private var flash = 0


    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        paint.color = Color.RED
        paint.strokeWidth = 10f
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.STROKE
        path = Path()

        TX = 0f
        translate = false
        flash = 0

        // The coordinates are plain integers used directly as pixels, and each defaults to 0 when
        // missing.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.BezierCurveView)

            this.startX = array.getInt(R.styleable.BezierCurveView_bcv_start_x, 0)
            this.startY = array.getInt(R.styleable.BezierCurveView_bcv_start_y, 0)
            this.x1 = array.getInt(R.styleable.BezierCurveView_bcv_x1, 0)
            this.y1 = array.getInt(R.styleable.BezierCurveView_bcv_y1, 0)
            this.x2 = array.getInt(R.styleable.BezierCurveView_bcv_x2, 0)
            this.y2 = array.getInt(R.styleable.BezierCurveView_bcv_y2, 0)
            this.endX = array.getInt(R.styleable.BezierCurveView_bcv_end_x, 0)
            this.endY = array.getInt(R.styleable.BezierCurveView_bcv_end_y, 0)
            array.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        screenW = w
        screenH = h

        xD = 0f
        yD = screenH / 2f
        val moveY = yD
        initialScreenW = screenW.toFloat()
        // For a width of 1080, initialX = 540 + 270 = 810 and plusX = 45, so the first spike spans
        // 810 to 990.
        initialX = (screenW / 2 + screenW / 4).toFloat()
        plusX = (screenW / 24).toFloat()
        path.moveTo(0f, moveY)
    }

    private fun drawHeartBeat(canvas: Canvas) {
        // flash counts 1 to 100 and then resets. Frames 1–9 and 21–29 are drawn thick and bright
        // red, and the other 82 thin and dark, giving two quick pulses per 100 frames.
        ++flash
        if (flash < 10 || flash in 21..29) {
            paint.strokeWidth = 16f
            paint.color = Color.RED
            paint.setShadowLayer(12f, 0f, 0f, Color.RED)
        } else {
            paint.strokeWidth = 10f
            paint.color = Color.argb(255, 153, 0, 0)
            paint.setShadowLayer(7f, 0f, 0f, Color.RED)
        }
        if (flash == 100) {
            flash = 0
        }
        path.lineTo(xD, yD)
        // Scrolls the drawing left once the line reaches the right edge. TX then follows the
        // line's head so it stays at the edge.
        if (translate) {
            TX = xD - initialScreenW // width for lines to move
        }
        canvas.translate(-TX, 0f)
        // Spike pieces move x by only 2 per frame, so the rises and falls are steep, while the
        // flat runs advance 8 per frame.
        if (xD < initialX) {
            xD += 8f // move to right
        } else if (xD < initialX + plusX) {
            xD += 2f // move to right
            yD -= 8f // move to up
        } else if (xD < initialX + 2 * plusX) {
            xD += 2f // move to right
            yD += 14f // move to down
        } else if (xD < initialX + 3 * plusX) {
            xD += 2f // move to right
            yD -= 12f // move to up
        } else if (xD < initialX + 4 * plusX) {
            xD += 2f // move to right
            yD += 6f // move to down
        } else if (xD < initialScreenW) {
            xD += 8f // move to right
        } else {
            // Reached once xD is past both the spike and the view width. xD does not move this
            // frame, and pushing initialX one width further places the next spike exactly one
            // width after the last, for example 810 and then 1890.
            translate = true
            initialX = initialX + initialScreenW
        }
        canvas.drawPath(path, paint)
        // Requests another draw, which drives the animation without any timer.
        invalidate()
    }

    private fun drawFirstLine(canvas: Canvas) {
        // Draws the same cubic curve twice, white and then blue, both with stroke width 14 because
        // the width is not changed between them.
        path = Path()
        path.reset()
        paint.color = Color.WHITE
        paint.strokeWidth = 14f
        path.moveTo(startX.toFloat(), startY.toFloat())
        path.cubicTo(x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat(), endX.toFloat(), endY.toFloat())
        canvas.drawPath(path, paint)
        path.reset()
        paint.color = Color.BLUE
        path.moveTo(startX.toFloat(), startY.toFloat())
        path.cubicTo(x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat(), endX.toFloat(), endY.toFloat())
        canvas.drawPath(path, paint)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawHeartBeat(canvas)
    }
}
