/*
 * Switches between page views by playing slide animations, with slideToNext and slideToPrevious
 * moving currentPageIndex. At either end the index stops, or it wraps when isLoop is set. Each
 * move starts the outgoing page's slide-out and posts the incoming slide-in on the main looper
 * nextPageDelay ms later. The outgoing page becomes GONE when its animation ends. The incoming
 * page is made VISIBLE at its start, then brought to front and reported to animationEndListener
 * when it finishes.
 */
package com.privotra.activeworld_dev.controllers

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.R

class PaginationController(var activity: AppCompatActivity,
                           var parentView: ViewGroup, pageViews: ArrayList<View>,
                           loop: Boolean = false) {
    /**
     * When null, slides still finish; only the callback is skipped.
     */
    var animationEndListener : OnAnimationEndListener? = null

    // Loop through views or not
    var isLoop = false

    /**
     * Milliseconds counted from the start of the slide-out, not its end.
     */
    var nextPageDelay : Long = 100

    var pageViews : ArrayList<View>

    /**
     * Updated before the animations start, so while they run it already names the incoming page.
     */
    var currentPageIndex = 0

    init {
        this.pageViews = pageViews
        this.isLoop = loop
    }

    fun slideToNext() {
        // Kept so the outgoing view can still be found after currentPageIndex moves.
        val currentIndex = currentPageIndex

        // Set next current page
        if (currentIndex >= pageViews.size - 1) {
            // At the last page without looping, nothing animates. With looping the index wraps, so
            // 3 pages go from 2 to 0; with a single page, that one view slides out and back in.
            if (!isLoop) {
                currentPageIndex = pageViews.size -1
                return
            } else {
                currentPageIndex = 0
            }
        } else {
            currentPageIndex++
        }

        val currentView = pageViews.get(currentIndex)
        val nextView = pageViews.get(currentPageIndex)

        val animationSliderOut = AnimationUtils.loadAnimation(activity.baseContext, R.anim.pagination_slide_out)
        val animationSlideIn = AnimationUtils.loadAnimation(activity.baseContext, R.anim.pagination_slide_in)

        animationSliderOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(arg0: Animation) {
                // Start the incoming page after a short delay
                val handler = Handler(Looper.getMainLooper())
                // The handler schedules the incoming slide-in, so its start depends only on this
                // delay, not on how long the slide-out runs.
                handler.postDelayed( { -> nextView.startAnimation(animationSlideIn) }, nextPageDelay)
            }
            override fun onAnimationEnd(arg0: Animation) {
                // Hiding only at the end keeps the outgoing page visible for its whole slide-out.
                currentView.visibility = View.GONE
            }
            override fun onAnimationRepeat(arg0: Animation) {
            }
        })

        animationSlideIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(arg0: Animation) {
                nextView.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(arg0: Animation) {
                // Raises the new page above its siblings in the parent, then reports the new page
                // first and the page just left second.
                nextView.bringToFront()
                if (animationEndListener != null)
                    animationEndListener!!.onAnimationEnd(nextView, currentView)
            }
            override fun onAnimationRepeat(arg0: Animation) {
            }
        })

        currentView.startAnimation(animationSliderOut)
    }

    fun slideToPrevious() {
        val currentIndex = currentPageIndex

        // Set previous current page
        if (currentIndex <= 0) {
            if (!isLoop) {
                currentPageIndex = 0
                return
            } else {
                currentPageIndex = pageViews.size -1
            }
        } else {
            currentPageIndex--
        }

        val currentView = pageViews.get(currentIndex)
        val previousView = pageViews.get(currentPageIndex)

        val animationSliderOut = AnimationUtils.loadAnimation(activity, R.anim.pagination_reverse_slide_out)
        val animationSlideIn = AnimationUtils.loadAnimation(activity, R.anim.pagination_reverse_slide_in)

        animationSliderOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(arg0: Animation) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed( { -> previousView.startAnimation(animationSlideIn) }, nextPageDelay)
            }
            override fun onAnimationEnd(arg0: Animation) {
                currentView.visibility = View.GONE
            }
            override fun onAnimationRepeat(arg0: Animation) {
            }
        })

        animationSlideIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(arg0: Animation) {
                previousView.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(arg0: Animation) {
                previousView.bringToFront()
                if (animationEndListener != null)
                    animationEndListener!!.onAnimationEnd(previousView, currentView)
            }
            override fun onAnimationRepeat(arg0: Animation) {
            }
        })

        currentView.startAnimation(animationSliderOut)
    }

    /**
     * Called once per completed slide, after the incoming page's slide-in ends; the arguments are
     * the new page, then the page just left.
     */
    interface OnAnimationEndListener {
        fun onAnimationEnd(currentView: View, previousView: View)
    }
}
