/*
 * Drives a collapsing-header effect for a dashboard list. On every scroll event it derives a
 * scroll offset from the rows. It swaps the real avatar and header for placeholder views once the
 * header would shrink to its minimum height. It also moves and scales the avatar toward the bounds
 * of a second, target avatar view. The constructor stores the views and reads the placeholders and
 * header sizes, and setupListView must then be called to attach the listener that runs scrollY,
 * the swap and interpolate in that order.
 */
package com.privotra.activeworld_dev.controllers

import android.graphics.Color
import android.graphics.RectF
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.DashboardActivity
import com.privotra.primelane.R

/**
 * avatarView is the view that gets moved and scaled; tempAvatarView is only measured, and its
 * layout bounds are where the avatar ends up at full collapse.
 */
class DashboardAnimationController(activity: DashboardActivity, welcomeLabel: TextView,
                                   avatarView: ImageView, tempAvatarView: ImageView,
                                   headerLayout: RelativeLayout, recyclerView: RecyclerView) {

    var activity : DashboardActivity

    var welcomeLabel : TextView

    var avatarView : ImageView

    var tempAvatarView : ImageView

    var headerLayout : RelativeLayout

    var recyclerView : RecyclerView

    // Place holder value
    var rootLayout : RelativeLayout
    var placeholderAvatarView: ImageView
    var placeholderHeaderView: RelativeLayout
    var placeholderDivider : View

    /**
     * Buffers reused on every interpolate call, so scrolling allocates no new rects.
     */
    val avatarRect = RectF()
    val tempAvatarRect = RectF()

    /**
     * Set after the first pivot shift, so the shift in interpolate is applied once and does not
     * accumulate.
     */
    var didSetAvatarPivot = false

    var headerHeight : Float = 0.toFloat()
    var minHeaderHeight : Float = 0f
    var minHeaderTranslation : Float = 0f
    var nextHeaderHeight : Float = 0f

    var mSmoothInterpolator = AccelerateDecelerateInterpolator()

    init {
        this.activity = activity
        this.welcomeLabel = welcomeLabel
        this.avatarView = avatarView
        this.tempAvatarView = tempAvatarView
        this.headerLayout = headerLayout
        this.recyclerView = recyclerView

        // Place holder value
        rootLayout = activity.findViewById(R.id.root_layout)
        placeholderAvatarView = activity.findViewById(R.id.place_holder_avatar_view)
        placeholderHeaderView = activity.findViewById(R.id.place_holder_header)
        placeholderDivider = activity.findViewById(R.id.place_holder_divider)

        // header height
        headerHeight = activity.resources.getDimensionPixelSize(R.dimen.dashboard_header_height_for_animation).toFloat()
        minHeaderHeight = activity.resources.getDimensionPixelSize(R.dimen.dashboard_min_header_height).toFloat()
        // A negative distance: a 300px header with a 100px minimum gives -200, and scroll progress
        // is measured against it.
        minHeaderTranslation = -headerHeight + minHeaderHeight
        // Starts at full height, so no placeholder swap happens until scrolling shrinks it.
        nextHeaderHeight = headerHeight
    }

    fun setupListView() {
        var list = ArrayList<String>()

        for (i in 0..999) {
            list.add("entry " + i)
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val scrollY = scrollY
                if (scrollY > 0)
                    nextHeaderHeight = headerHeight - scrollY

                // The visibility checks make each swap run only when the state changes, not on
                // every event; the else branch undoes the swap when the header grows back.
                if (nextHeaderHeight <= minHeaderHeight) {
                    nextHeaderHeight = minHeaderHeight

                    if (placeholderAvatarView.visibility == View.INVISIBLE) {
                        placeholderAvatarView.visibility = View.VISIBLE
                        avatarView.visibility = View.INVISIBLE
                        placeholderDivider.visibility = View.VISIBLE
                        placeholderHeaderView.setBackgroundResource(R.color.dashboard_header_background)
                    }
                } else {
                    if (placeholderAvatarView.visibility != View.INVISIBLE) {
                        placeholderAvatarView.visibility = View.INVISIBLE
                        avatarView.visibility = View.VISIBLE
                        placeholderDivider.visibility = View.INVISIBLE
                        placeholderHeaderView.setBackgroundColor(Color.TRANSPARENT)
                    }
                }

                // With the 300/100 sizes, scrollY 50 gives ty -50 and progress 0.25, and scrollY
                // 250 or more is capped at -200 for progress 1. A negative offset gives negative
                // progress, which the clamp turns into 0.
                val ty = Math.max(-scrollY, minHeaderTranslation)
                val progress = ty / minHeaderTranslation
                val fraction = clamp(progress, 0f, 1f)
                interpolate(avatarView, tempAvatarView, mSmoothInterpolator.getInterpolation(fraction), scrollY)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
    }

    private fun interpolate(avatarView1: View, avatarView2: View, interpolation: Float, scrollY: Float) {
        // Layout bounds ignore translation and scale, so each call measures from the avatar's
        // untransformed place and sets absolute values rather than adding to the last frame.
        getOnScreenRect(avatarRect, avatarView1)
        getOnScreenRect(tempAvatarRect, avatarView2)

        if (!didSetAvatarPivot) {
            didSetAvatarPivot = true
            // Lowers the pivot by the height difference between the two views.
            avatarView1.pivotY = avatarView1.pivotY + (avatarRect.height() - tempAvatarRect.height())
        }

        // scale
        val scaleX = 1f + (tempAvatarRect.width() / avatarRect.width() - 1f) * interpolation
        // Runs from 1 at interpolation 0 to the target/avatar size ratio at 1; a 100px avatar and
        // 40px target give 0.7 at 0.5.
        val scaleY = 1f + (tempAvatarRect.height() / avatarRect.height() - 1f) * interpolation

        // translation x
        val translationX = (tempAvatarRect.left + tempAvatarRect.right -
                avatarRect.left - avatarRect.right) * .5f * interpolation
        // Each half-sum is a centre, so this is the centre gap times the interpolation; centres 50
        // and 250 give a shift of 100 at 0.5.
        val translationY = (tempAvatarRect.top + tempAvatarRect.bottom - avatarRect.top -
                avatarRect.bottom) * .5f * interpolation

        avatarView1.translationX = translationX
        avatarView1.translationY = translationY
        avatarView1.scaleX = scaleX
        avatarView1.scaleY = scaleY
    }

    private fun getOnScreenRect(rect: RectF, view: View): RectF {
        rect.set(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
        return rect
    }

    /**
     * Treats every row as tall as row 0, and adds the full header height once row 0 is no longer
     * the first visible row.
     */
    val scrollY: Float
        get() {
            // Returns 0 whenever the layout manager holds no view for row 0.
            val c = recyclerView.layoutManager!!.findViewByPosition(0) ?: return 0f
            val firstVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            var top = c.top

            val headerHeight = if (firstVisiblePosition >= 1) this.headerHeight.toInt() else 0
            Log.e("Dashboard Animation", "y = " + (-top + firstVisiblePosition * c.height + headerHeight) + " _ firstVisiblePosition = " + firstVisiblePosition)
            Log.e("Dashboard Animation", "top = " + top + " _ headerHeight = " + headerHeight)

            // When the first visible row is 0 and its top is at -40, the result is 40. The cast
            // above throws unless the list uses a LinearLayoutManager.
            return (-top + firstVisiblePosition * c.height + headerHeight).toFloat()
        }

    /**
     * clamp(1.3, 0, 1) is 1 and clamp(-0.2, 0, 1) is 0.
     */
    fun clamp(value: Float, min: Float, max: Float): Float {
        return Math.max(min, Math.min(value, max))
    }
}
