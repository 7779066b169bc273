/*
 * Moves through a list of page views one step at a time with slide animations, and tracks the page
 * shown in currentPageIndex. Each move updates the index at once and starts the slide-out
 * animation on the old page. When that animation starts, it posts the slide-in animation for the
 * new page after nextPageDelay. The old page is hidden when its animation ends. The new page
 * becomes visible when its animation starts; when it ends, the page is brought to the front and
 * animationEndListener, if set, receives both views.
 */
package com.privotra.primelane.utils

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.R

class PaginationController(
    var activity: AppCompatActivity, var parentView: ViewGroup,
    var pageViews: ArrayList<View>, var isLoop: Boolean = false
) {
    /**
     * Index into pageViews. It already points at the new page while the transition is still
     * running.
     */
    var currentPageIndex = 0

    /**
     * Milliseconds between the start of the slide-out and the start of the slide-in.
     */
    var nextPageDelay: Long = 100
    var animationEndListener: OnAnimationEndListener? = null

    interface OnAnimationEndListener {
        fun onAnimationEnd(currentView: View, previousView: View)
    }

    /**
     * On the last page without isLoop, the index stays and nothing animates. With isLoop it wraps:
     * with three pages, index 2 goes to 0. With one page and isLoop, the old and new views are the
     * same view.
     */
    fun slideToNext() {
        val prevIndex = currentPageIndex
        if (currentPageIndex >= pageViews.size - 1) {
            if (!isLoop) {
                currentPageIndex = pageViews.size - 1
                return
            }
            currentPageIndex = 0
        } else {
            currentPageIndex++
        }

        val prevView = pageViews[prevIndex]
        val currentView = pageViews[currentPageIndex]

        // slide the previous page out, then slide the current page in after a delay
        val animationSlideOut =
            AnimationUtils.loadAnimation(activity.baseContext, R.anim.pagination_slide_out)
        val animationSlideIn =
            AnimationUtils.loadAnimation(activity.baseContext, R.anim.pagination_slide_in)
        animationSlideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(arg0: Animation) {
                prevView.visibility = View.GONE
            }

            override fun onAnimationRepeat(arg0: Animation) {}
            override fun onAnimationStart(arg0: Animation) {
                // Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one, such as the main thread.
                Handler().postDelayed({
                    currentView.startAnimation(animationSlideIn)
                }, nextPageDelay)
            }
        })

        animationSlideIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(arg0: Animation) {
                currentView.bringToFront()

                if (animationEndListener != null) {
                    animationEndListener!!.onAnimationEnd(currentView, prevView)
                }
            }

            override fun onAnimationRepeat(arg0: Animation) {}

            override fun onAnimationStart(arg0: Animation) {
                currentView.visibility = View.VISIBLE
            }
        })
        prevView.startAnimation(animationSlideOut)
    }

    /**
     * Mirrors slideToNext with the reverse animations. At index 0 without isLoop nothing animates;
     * with isLoop, three pages wrap from index 0 to 2.
     */
    fun slideToPrevious() {
        val prevIndex = currentPageIndex
        if (currentPageIndex <= 0) {
            if (!isLoop) {
                currentPageIndex = 0
                return
            }
            currentPageIndex = pageViews.size - 1
        } else {
            currentPageIndex--
        }

        val prevView = pageViews[prevIndex]
        val currentView = pageViews[currentPageIndex]

        // slide the previous page out, then slide the current page in after a delay
        val animationSlideOut =
            AnimationUtils.loadAnimation(activity, R.anim.pagination_reverse_slide_out)
        val animationSlideIn =
            AnimationUtils.loadAnimation(activity, R.anim.pagination_reverse_slide_in)
        animationSlideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(arg0: Animation) {
                prevView.visibility = View.GONE
            }

            override fun onAnimationRepeat(arg0: Animation) {}
            override fun onAnimationStart(arg0: Animation) {
                Handler().postDelayed({
                    currentView.startAnimation(animationSlideIn)
                }, nextPageDelay)
            }
        })

        animationSlideIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(arg0: Animation) {
                currentView.bringToFront()
                if (animationEndListener != null) {
                    animationEndListener!!.onAnimationEnd(currentView, prevView)
                }
            }

            override fun onAnimationRepeat(arg0: Animation) {}

            override fun onAnimationStart(arg0: Animation) {
                currentView.visibility = View.VISIBLE
            }
        })
        prevView.startAnimation(animationSlideOut)
    }
}
