/*
 * Drives a countdown either with an int ValueAnimator or, when the device has animator animations
 * turned off, with an AsyncCountDownTimer, choosing once at construction. setListener routes
 * progress and lifecycle callbacks to a ProgressListener for whichever backend was chosen, and
 * start and cancel forward to that same backend. Call setListener before start so the start
 * callback is not missed.
 */
package com.lorvirio.alarmmobile.android.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context

/**
 * A wrapper that tries to use ValueAnimator but will fallback to AsyncCountDownTimer if
 * animations are turned off on the device.
 */
class CountdownAnimator(
    millisInFuture: Long,
    countDownInterval: Long,
    private val valueAnimatorMax: Int,
    interpolator: TimeInterpolator,
    context: Context
) {

    private var timer: AsyncCountDownTimer? = null
    private var valueAnimator: ValueAnimator? = null
    /**
     * Evaluated before the init block because it is declared above it; moving it below init would
     * make init read false.
     */
    private val useValueAnimator: Boolean = !AlarmAnimationUtils.areAnimatorAnimationsTurnedOffOnDevice(context)
    private var listener: ProgressListener? = null

    init {
        if (useValueAnimator) {
            valueAnimator = ValueAnimator.ofInt(0, valueAnimatorMax).apply {
                // countDownInterval is not used on this path; the animator runs for millisInFuture
                // ms and reports progress on each of its updates.
                duration = millisInFuture
                this.interpolator = interpolator
            }
        } else {
            timer = AsyncCountDownTimer(millisInFuture, countDownInterval)
            timer?.setListener(listener)
        }
    }

    fun setListener(progressListener: ProgressListener?) {
        listener = progressListener

        if (useValueAnimator) {
            // Each call adds new listeners alongside any added earlier. Progress is the animated
            // value over valueAnimatorMax, e.g. 250 of 1000 gives 0.25.
            valueAnimator?.addUpdateListener { updatedAnimation ->
                val progress = updatedAnimation.animatedValue as Int / valueAnimatorMax.toFloat()
                progressListener?.onProgress(progress)
            }
            valueAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    progressListener?.onStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    progressListener?.onEnd()
                }

                override fun onAnimationCancel(animation: Animator) {
                    progressListener?.onCancel()
                }
            })
        } else {
            timer?.setListener(progressListener)
        }
    }

    fun start() {
        if (useValueAnimator) {
            valueAnimator?.start()
        } else {
            timer?.start()
        }
    }

    fun cancel() {
        if (useValueAnimator) {
            valueAnimator?.cancel()
        } else {
            timer?.cancel()
        }
    }
}
