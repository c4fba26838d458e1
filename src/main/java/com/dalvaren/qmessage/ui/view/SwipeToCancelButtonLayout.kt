/*
 * Implements a button whose draggable child can be slid horizontally, with a release below the
 * halfway point of the track treated as a cancel. A ViewDragHelper moves only the drag child, and
 * its horizontal clamp passes each offset to processPosition, which stores the fraction of the
 * track and swaps the icon and time label when that fraction crosses one half. Every touch event
 * reaching onTouchEvent goes both to the helper and to processEvent. A press invokes onStart and
 * shows the panes; a release or cancel invokes onCancel or onFinish from the last stored fraction,
 * then resets the visuals. Child views are bound in onFinishInflate, so members that touch them
 * need inflation to have finished first.
 */
package com.dalvaren.qmessage.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.customview.widget.ViewDragHelper

import com.dalvaren.qmessage.R

import kotlin.math.max
import kotlin.math.min

class SwipeToCancelButtonLayout : FrameLayout {

    companion object {
        /**
         * Fraction of the track, counted from the time label's right edge. A release below it
         * calls onCancel; at or above it calls onFinish.
         */
        private const val DELETE_THRESHOLD = 0.5F
    }

    private fun updateBackPane(dragLeft: Int) {
        val startTranslation = dragLeft - time.right
        backPane.translationX = startTranslation.coerceAtLeast(0).toFloat()

    }

    /**
     * Callbacks run only from processEvent: onStart on a press, and on a release or cancel exactly
     * one of onCancel or onFinish.
     */
    var onCancel: (() -> Unit)? = null
    var onFinish: (() -> Unit)? = null
    var onStart: (() -> Unit)? = null

    /**
     * Sensitivity 1.0 keeps the helper's default touch slop. Only the child named drag can be
     * captured.
     */
    private val mDragHelper : ViewDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child == drag
        }
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {

            // The drag child may travel from the time label's right edge to flush against this
            // layout's right edge. For example, time.right 100, width 500 and drag.width 100 give
            // a track from 100 to 400.
            val minLeft = time.right
            val maxLeft = width - drag.width
            val finalLeft = min(max(left, minLeft), maxLeft)
            // Called from the clamp, so state and icon updates happen on every drag move, before
            // the helper positions the view.
            processPosition(maxLeft - minLeft, finalLeft - minLeft)
            return finalLeft

        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            drag.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        }
    })

    /**
     * Bound in onFinishInflate. Reading any of these earlier throws
     * UninitializedPropertyAccessException, and that includes setTimeText.
     */
    private lateinit var time: TextView
    private lateinit var drag: LinearLayout
    private lateinit var icon: ImageView
    private lateinit var text: TextView
    private lateinit var backPane: FrameLayout
    private lateinit var imageButton: ImageView
    fun setTimeText(timeText: String) {
        time.text = timeText
    }

    /**
     * Starts at 1 (the right end) and is reset to 1 on each release, so every gesture begins on
     * the finish side of the threshold.
     */
    private var percent = 1.0F

    constructor(context: Context) : super(context, null) {
        inflate(context,R.layout.layout_swipe_to_cancel_button,this)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context,R.layout.layout_swipe_to_cancel_button,this)
    }

    /**
     * Stops the helper's tracking only. It does not run processEvent, so neither onCancel nor
     * onFinish fires.
     */
    fun cancelDrag() {
        mDragHelper.cancel()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev?.action ?: return super.onInterceptTouchEvent(ev)
        return when (action) {
            // Up and cancel are never intercepted. Clearing the helper here leaves the next
            // gesture starting from a fresh state.
            MotionEvent.ACTION_UP -> {
                mDragHelper.cancel()
                false
            }
            MotionEvent.ACTION_CANCEL -> {
                mDragHelper.cancel()
                false
            }
            else -> {
                return mDragHelper.shouldInterceptTouchEvent(ev)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val event = event ?: return super.onTouchEvent(event)
        mDragHelper.processTouchEvent(event)
        processEvent(event)
        // Returning true keeps this view receiving the rest of the gesture after a down event.
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        drag = findViewById(R.id.drag)
        backPane = findViewById(R.id.back_pane)
        text = findViewById(R.id.text)
        icon = findViewById(R.id.icon)
        time = findViewById(R.id.time)
        imageButton = findViewById(R.id.image_button)
    }

    private fun processEvent(event: MotionEvent){
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onStart?.invoke()
                // Visibility is also set right away on the next line, so the fade-in can be seen;
                // the onEnd callback only repeats it.
                startFadeInAnimation(backPane, durationMillis = 300, onEnd = {backPane.visibility = VISIBLE})
                backPane.visibility = VISIBLE
                text.visibility = VISIBLE
                icon.visibility = VISIBLE
                time.visibility = VISIBLE
                imageButton.backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.red))
                imageButton.setImageResource(R.drawable.ic_stop)
            }
            MotionEvent.ACTION_UP ,
            MotionEvent.ACTION_CANCEL -> {

                // Uses the fraction from the last clamp call. A tap with no drag leaves it at 1,
                // so onFinish runs.
                if(percent < DELETE_THRESHOLD){
                    onCancel?.invoke()
                }else{
                    onFinish?.invoke()
                }
                drag.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_RELEASE)
                text.visibility = GONE
                time.visibility = INVISIBLE
                text.alpha = 1F
                // Text alpha and percent are restored, so the next press starts fully visible and
                // in the finish state.
                percent = 1F
                // The icon goes back to the mic image only after the fade ends, so the swap is not
                // seen mid-fade.
                startFadeOutAnimation(icon, onEnd = {
                    icon.visibility = INVISIBLE
                    icon.setImageResource(R.drawable.ic_mic)

                })
                startFadeOutAnimation(backPane, onEnd = {backPane.visibility = INVISIBLE})
                imageButton.backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.dalvaren_green))
                imageButton.setImageResource(R.drawable.ic_mic)
            }
        }
    }

    // Switches between the delete and record states when the drag crosses the threshold.
    private fun processPosition(width : Int, current: Int){
        // With the 100 to 400 track, left 250 gives current 150 and a width of 300, so the
        // fraction is 0.5. Left 200 gives about 0.33, which switches to the delete icon.
        val newPercent = max(0, current) / width.toFloat()
        // Each branch fires only on the move that crosses the threshold, not on every move on one
        // side. This keeps the haptic tap to one per crossing.
        if(newPercent < DELETE_THRESHOLD && percent >= DELETE_THRESHOLD){
            drag.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            icon.setImageResource(R.drawable.ic_delete)
            time.visibility = INVISIBLE
        }
        if(newPercent > DELETE_THRESHOLD && percent <= DELETE_THRESHOLD){
            drag.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            icon.setImageResource(R.drawable.ic_mic)
            time.visibility = VISIBLE
        }
        percent = newPercent
        // The text fades in step with the fraction as the drag moves left.
        text.alpha = percent
    }


    /**
     * AlphaAnimation animates drawing only and does not change the view's alpha or visibility, so
     * callers use onEnd to set the final visibility.
     */
    private fun startFadeOutAnimation(view: View, durationMillis: Long = 500,
                                      onStart:( Animation? ) -> Unit = {},
                                      onEnd: ( Animation? )-> Unit = {},
                                      onRepeat: ( Animation? ) -> Unit = {}) {
        val fadeOut = AlphaAnimation(1.0f, 0.0f).apply {
            duration = durationMillis
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) = onStart(animation)
                override fun onAnimationEnd(animation: Animation?) = onEnd(animation)
                override fun onAnimationRepeat(animation: Animation?) = onRepeat(animation)
            })
        }
        view.startAnimation(fadeOut)
    }


    private fun startFadeInAnimation(view: View, durationMillis: Long = 500,
                                     onStart:( Animation? ) -> Unit = {},
                                     onEnd: ( Animation? )-> Unit = {},
                                     onRepeat: ( Animation? ) -> Unit = {}) {
        val fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
            duration = durationMillis
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) = onStart(animation)
                override fun onAnimationEnd(animation: Animation?) = onEnd(animation)
                override fun onAnimationRepeat(animation: Animation?) = onRepeat(animation)
            })
        }
        view.startAnimation(fadeIn)
    }
}
