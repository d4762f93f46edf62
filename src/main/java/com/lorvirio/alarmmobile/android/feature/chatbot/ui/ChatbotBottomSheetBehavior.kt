/*
 * Drives a chatbot bottom sheet whose content is a ConstraintLayout, and keeps the hosted
 * ChatbotFragment's list sized to the sheet's position. setupChatbot must run first: it stores the
 * view binding and the minimize and reset callbacks, collapses the sheet and wires the buttons.
 * The minimizable flag ties the design together: it shows or hides the drag handle, turns dragging
 * on or off, and decides whether a collapse calls the minimize callback or the reset callback.
 * Closing hides the soft keyboard first and may hand the collapse to CloseChatbotResultReceiver.
 */
package com.lorvirio.alarmmobile.android.feature.chatbot.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lorvirio.alarmmobile.android.databinding.ChatbotBottomSheetBinding
import com.lorvirio.alarmmobile.android.feature.chatbot.ui.fragment.ChatbotFragment
import com.lorvirio.alarmmobile.android.feature.chatbot.util.CloseChatbotResultReceiver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

class ChatbotBottomSheetBehavior : BottomSheetBehavior<ConstraintLayout> {

    /**
     * Null until setupChatbot runs, so every view access below is null-safe and does nothing
     * before setup.
     */
    private var chatbotBinding: ChatbotBottomSheetBinding? = null

    var isMinimizable = false
        private set
    /**
     * Both are lateinit, so a collapse or state callback reaching them before setupChatbot throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var minimizeBehavior: () -> Unit
    private lateinit var resetBehavior: () -> Unit

    internal val chatbotFragment: ChatbotFragment?
        get() = chatbotBinding?.chatbotFragmentContainer?.getFragment()

    /**
     * Runs once: it unregisters itself on the first layout pass, after the handle has a measured
     * height (handleHeight is 0 before that).
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            chatbotBinding?.barDragCollapseExpand?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            chatbotFragment?.setInitialChatbotHandleHeight(handleHeight)
        }
    }

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Skipping super means the sheet never takes pre-scroll distance from the nested scrolling
     * list, so it moves only by drag, fling or an explicit state change.
     */
    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ConstraintLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Do nothing here
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: ConstraintLayout,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // To ensure that only one scroll can be achieved at a time, whichever is taking place at a
        // time, the other is disabled
        return if (!canScrollRecycler(target, velocityY.toInt())) {
            super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
        } else {
            // Return false so that the fling isn't consumed by the sheet
            // and is instead left to the recycler.
            false
        }
    }

    override fun onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams()
        // Removes the one-shot listener in case no layout pass happened, so it is not left
        // registered once the behavior leaves its view.
        chatbotBinding?.barDragCollapseExpand?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: ConstraintLayout, state: Parcelable) {
        super.onRestoreInstanceState(parent, child, state)
        // The restored state picks the ratio: 0.5 for half-expanded, 1 for any other state,
        // collapsed included.
        chatbotFragment?.setInitialChatbotRatio(if (this.state == STATE_HALF_EXPANDED) 0.5F else 1F)
    }

    fun setupChatbot(
        chatbotBinding: ChatbotBottomSheetBinding,
        isMinimizable: Boolean,
        minimizeBehavior: () -> Unit,
        resetBehavior: () -> Unit
    ) {
        this.chatbotBinding = chatbotBinding
        this.minimizeBehavior = minimizeBehavior
        this.resetBehavior = resetBehavior
        state = STATE_COLLAPSED
        // With fit-to-contents off, BottomSheetBehavior offers a half-expanded state, which
        // halfExpandChatbot and the callback rely on.
        isFitToContents = false
        this.peekHeight = 0 // Ensure no peek height
        enableDisableMinimizable(isMinimizable)

        addBottomSheetCallback(ChatbotCallback())

        // Minimizable is cleared first so the collapse ends in resetBehavior, not
        // minimizeBehavior.
        chatbotBinding.closeButton.setOnClickListener {
            setMinimizable(false)
            closeChatbot()
        }
        chatbotBinding.minimizeButton.setOnClickListener {
            minimize()
        }

        chatbotBinding.barDragCollapseExpand.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    fun openChatbot() {
        state = STATE_EXPANDED
    }

    fun halfExpandChatbot() {
        state = STATE_HALF_EXPANDED
    }

    /**
     * Setting minimizable first means the collapse skips the reset callback, and the
     * STATE_COLLAPSED callback calls minimizeBehavior instead.
     */
    fun minimize() {
        setMinimizable(true)
        closeChatbot()
    }

    internal fun setMinimizable(isMinimizable: Boolean) {
        enableDisableMinimizable(isMinimizable)
        if (isMinimizable) {
            chatbotFragment?.scrollToBottom()
        }
    }

    /**
     * Also reached from CloseChatbotResultReceiver once the keyboard hide request completes.
     */
    internal fun setChatbotCollapsed() {
        state = STATE_COLLAPSED
        if (!isMinimizable) {
            resetBehavior.invoke()
        }
    }

    private fun enableDisableMinimizable(isMinimizable: Boolean) {
        // The handle is GONE and takes no space, while the minimize button is INVISIBLE and keeps
        // its place in the layout.
        chatbotBinding?.barDragCollapseExpand?.visibility = if (isMinimizable) View.VISIBLE else View.GONE
        chatbotBinding?.minimizeButton?.visibility = if (isMinimizable) View.VISIBLE else View.INVISIBLE
        this.isMinimizable = isMinimizable
        this.isDraggable = isMinimizable
    }

    @SuppressLint("SwitchIntDef")
    private inner class ChatbotCallback : BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                STATE_COLLAPSED -> {
                    if (isMinimizable) {
                        minimizeBehavior.invoke()
                    }
                }
                // Reaching half-expanded, for example through halfExpandChatbot, makes the sheet
                // minimizable, and the list gets ratio 0.5 with no handle offset.
                STATE_HALF_EXPANDED -> {
                    if (!isMinimizable) {
                        setMinimizable(true)
                    }
                    chatbotFragment?.onRecyclerHeightChange(0.5f, 0)
                }
                STATE_EXPANDED -> chatbotFragment?.onRecyclerHeightChange(1.0f, handleHeight)
                else -> {
                    /* Do nothing */
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // slideOffset goes from 0 when collapsed to 1 when expanded and is passed straight
            // through as the list's height ratio.
            chatbotFragment?.onRecyclerHeightChange(slideOffset, handleHeight)
        }
    }

    // Whether the nested scrolling view can scroll in the given direction while the sheet is at rest
    private fun canScrollRecycler(target: View, dy: Int): Boolean {
        // The fling velocity is cut to an Int, so -800 checks upward scrolling, and a velocity of
        // -0.6 becomes 0, which View treats as downward.
        val canScroll = target.canScrollVertically(dy)
        // The recycler only takes the fling when the sheet is neither being dragged nor settling
        return if (canScroll && state != STATE_DRAGGING && state != STATE_SETTLING) {
            true
        } else {
            false
        }
    }

    fun closeChatbot() {
        val activity = chatbotBinding?.root ?: return
        // If the service is missing, the cast gives null, wasKeyboardShown becomes false and the
        // sheet collapses at once.
        val isInputMethodManger = activity.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The receiver holds only a weak reference to this behavior, so a pending keyboard result
        // does not keep it alive.
        val wasKeyboardShown = isInputMethodManger?.hideSoftInputFromWindow(
            activity.windowToken,
            0,
            CloseChatbotResultReceiver(WeakReference(this))
        ) ?: false
        // If the keyboard hide request was sent, the sheet state change is deferred
        // and handled in the result receiver in CloseChatbotResultReceiver.
        if (!wasKeyboardShown) {
            setChatbotCollapsed()
        }
    }

    internal val handleHeight: Int
        get() = chatbotBinding?.barDragCollapseExpand?.height?.takeIf { isMinimizable } ?: 0

    companion object {
    }
}
