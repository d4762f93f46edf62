/*
 * A pill-shaped selector that shows one list of strings two ways: as horizontally swipeable pages
 * and as a dropdown spinner, kept in step with each other. A drag widens the background and shows
 * the listener's overlay. Once scrolling has been idle for 200 ms, the overlay hides, the
 * background shrinks to the current page's text width, and any pending page selection is reported.
 * Tapping a page widens the pill and opens the spinner 350 ms later, and the user's spinner pick
 * is reported through selected(). Nothing is shown or attached until setElements runs;
 * removeListeners detaches everything again.
 */
package com.lorvirio.alarmmobile.android.view.spinner_swipe_view

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowId
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager
import com.lorvirio.alarmmobile.android.view.SameSelectionBrandedSpinner
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class SpinnerSwipeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), SwipeAdapterDelegate, AlarmRTLViewPager.OnTouchEventInterceptListener {

    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var background: ImageView

    private lateinit var viewPager: AlarmRTLViewPager
    private lateinit var spinner: SameSelectionBrandedSpinner
    private lateinit var viewPagerAdapter: SwipeViewPagerAdapter
    private lateinit var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private var onPageChangeListener: ViewPager.OnPageChangeListener? = null
    private var listener: OnItemSelectedListener? = null
    /**
     * Set to true only just before the spinner is opened from a tap, and reset before every
     * programmatic setSelection. This way, in swipe mode, the spinner callback that follows a
     * programmatic change only collapses and does not report a selection a second time.
     */
    private var isUserActionOnSpinner = false
    private var elements: List<String> = ArrayList()
    private var spinnerHandler = Handler()
    /**
     * Holds the selection from a swipe that has not been reported yet. It runs once the scroll
     * goes idle, and selected() clears it.
     */
    private var onSelectedRunnable: Runnable? = null
    private var expanded = false
    /**
     * Holds only the delayed idle work. Any new drag or settle cancels it, so the overlay stays up
     * while the pages are still moving.
     */
    private var stopScrollingHandler = Handler()
    /**
     * Controls whether pages respond to touch and whether a drag widens the pill. supportsSwipe is
     * separate and chooses between pager mode and spinner-only mode.
     */
    private var isSwipeEnabled = true
    private var supportsSwipe = true

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int, viewPagerHandledSelection: Boolean, useAnimation: Boolean)

        fun showOverlay()

        fun hideOverlay()
    }

    init {

        LayoutInflater.from(context).inflate(R.layout.layout_spinner_swipe_view, this).run {

            constraintLayout = findViewById(R.id.constraint_layout_pill) as ConstraintLayout
            this@SpinnerSwipeView.background = findViewById<ImageView>(R.id.background) as ImageView

            // Runs after background is found, because setColorBackground tints that view.
            setColorBackground(AlarmMobile.getApplicationInstance().brandingManager.spinnerSwipeColor)

            viewPager = findViewById(R.id.view_pager) as AlarmRTLViewPager
            spinner = findViewById(R.id.spinner_drop) as SameSelectionBrandedSpinner

            // The adapter reads its page count and titles back from elements through this view,
            // acting as SwipeAdapterDelegate.
            viewPagerAdapter = SwipeViewPagerAdapter(viewPager, this@SpinnerSwipeView)
            viewPager.adapter = viewPagerAdapter

            onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Spaces the pages a full view width apart.
                    viewPager.pageMargin = width
                    collapse()

                    // Layout passes with zero width keep the listener attached, so the margin and
                    // collapse run again once a real width exists.
                    if (width > 0)
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
            viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)

            // Created here but attached to the pager only in setElements, after the programmatic
            // setCurrentItem.
            onPageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Landing back on the adapter's selectedItem queues nothing. For example, with
                    // selectedItem 2, swiping to 3 queues selected(3, true), but returning to 2
                    // before idle clears it.
                    onSelectedRunnable = if (viewPagerAdapter.selectedItem == position)
                        null
                    else
                        object : Runnable {

                            override fun run() {
                                selected(position, true)
                            }
                        }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    when (state) {
                        ViewPager.SCROLL_STATE_IDLE -> onStateIdle()
                        ViewPager.SCROLL_STATE_DRAGGING -> {
                            if (isSwipeEnabled && !expanded) {
                                expand()
                            }
                            listener?.showOverlay()
                            // Cancels a pending idle collapse, so a drag that starts within the
                            // 200 ms keeps the pill open.
                            stopScrollingHandler.removeCallbacksAndMessages(null)
                        }
                        else -> {
                            listener?.showOverlay()
                            stopScrollingHandler.removeCallbacksAndMessages(null)
                        }
                    }
                }

                private fun onStateIdle() {
                    stopScrollingHandler.postDelayed(object : Runnable {
                        override fun run() {
                            hideOverlay()
                            collapse()
                            // Runs after collapse; selected() then sets onSelectedRunnable back to
                            // null.
                            onSelectedRunnable?.run()
                        }
                    }, 200)
                }
            }
        }
    }

    /**
     * Registered when the dropdown is opened. When the window regains focus, it collapses the pill
     * and unregisters itself, so it fires once per opening.
     */
    private val onMainWindowFocusChangeObserver = object : WindowId.FocusObserver() {
        override fun onFocusLost(p0: WindowId?) {
        }

        override fun onFocusGained(p0: WindowId?) {
            collapse()
            spinner.windowId?.unregisterFocusObserver(this)
        }
    }

    override fun getItemsCount() = elements.count()
    override fun getItemTitle(position: Int) = elements[position]

    /**
     * Reached from a page tap or an accessibility click. Removing the callback before posting
     * means several taps within 350 ms open the spinner only once.
     */
    override fun onItemClick() {
        expand()
        spinnerHandler.removeCallbacks(spinnerClickRunnable)
        spinnerHandler.postDelayed(spinnerClickRunnable, 350)
    }

    private val spinnerClickRunnable = object : Runnable {
        override fun run() {
            // the next spinner selection is treated as made by the user
            isUserActionOnSpinner = true
            spinner.performClick()
            spinner.windowId?.registerFocusObserver(onMainWindowFocusChangeObserver)
        }
    }

    /**
     * The first notify updates the page count before setCurrentItem. setCurrentItem is called
     * while the page listeners are cleared, so the initial position queues no selection.
     */
    fun setElements(alarmApplication: AlarmApplication, elements: List<String>, selectedItem: Int) {
        this.elements = elements
        viewPagerAdapter.notifyDataSetChanged()

        viewPager.clearOnPageChangeListeners()
        viewPager.setCurrentItem(selectedItem, false)
        // onPageSelected later compares new pages against this value.
        viewPagerAdapter.selectedItem = selectedItem
        viewPagerAdapter.notifyDataSetChanged()
        onPageChangeListener?.apply {
            viewPager.addOnPageChangeListener(this)
        }

        val mSpinnerAdapter = BrandedSpinnerAdapter(alarmApplication, spinner, elements)
        spinner.adapter = mSpinnerAdapter
        // The spinner's callback for this programmatic selection therefore only collapses in swipe
        // mode.
        isUserActionOnSpinner = false
        spinner.setSelection(selectedItem, false)
        if (isSwipeEnabled) {
            viewPager.enableSwipe()
        } else {
            viewPager.disableSwipe()
        }
        viewPager.setOnTouchEventInterceptListener(this)

        // With an empty list in swipe mode, neither branch runs, so the earlier accessibility
        // settings and click listener stay in place.
        if (elements.isNotEmpty() && supportsSwipe) {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            // viewPager.currentItem is the selectedItem just set, as far as the pager's page count
            // allows.
            contentDescription = resources.getString(R.string.accessibility_switch_system, elements[viewPager.currentItem])
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (isAccessibilityFocused) {
                        onItemClick()
                    }
                }
            })
        } else if (!supportsSwipe) {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            setOnClickListener(null)
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                collapse()
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // In swipe mode, only picks that follow a tap-opened spinner are reported. In
                // spinner-only mode, every selection callback is reported.
                if (supportsSwipe) {
                    if (isUserActionOnSpinner) {
                        selected(position, false)
                    } else {
                        collapse()
                    }
                } else {
                    selected(position, false)
                }
            }
        }
    }

    private fun setListener(mListener: OnItemSelectedListener) {
        listener = mListener
    }

    /**
     * The listener and swipe flag are stored first, so the base overload enables or disables
     * paging according to the new flag.
     */
    fun setElements(alarmApplication: AlarmApplication, elements: List<String>, selectedItem: Int, mListener: OnItemSelectedListener, isSwipeEnable: Boolean) {
        setListener(mListener)
        isSwipeEnabled = isSwipeEnable
        setElements(alarmApplication, elements, selectedItem)
    }

    /**
     * onPageChangeListener stays stored, so a later setElements attaches it again. The global
     * layout listener is not added back.
     */
    fun removeListeners() {
        listener = null
        viewPager.clearOnPageChangeListeners()
        viewPager.setOnTouchEventInterceptListener(null)
        setOnClickListener(null)
        spinner.onItemSelectedListener = null
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Replaces only the spinner's adapter; the pages still come from elements.
     */
    fun setAdapter(adapter: ArrayAdapter<Any>) {
        spinner.adapter = adapter
    }

    fun hideOverlay() {
        listener?.hideOverlay()
    }

    /**
     * Called by the pager as its intercept hook; it does nothing here.
     */
    override fun onInterceptTouchEvent() {
    }

    /**
     * In swipe mode, this records the position in the pager adapter, hides the overlay and moves
     * the spinner to the pager's current page. Before that move it resets isUserActionOnSpinner,
     * so the spinner's callback collapses instead of reporting again. viewPagerHandledSelection
     * tells the listener which mode handled the pick.
     */
    fun selected(position: Int, useAnimation: Boolean) {
        var viewPagerHandledSelection = false
        if (supportsSwipe) {
            viewPagerAdapter.setSelectedItemPosition(position)
            listener?.hideOverlay()
            isUserActionOnSpinner = false
            spinner.setSelection(viewPager.currentItem)
            onSelectedRunnable = null
            viewPagerHandledSelection = true
        }
        listener?.onItemSelected(position, viewPagerHandledSelection, useAnimation)
    }

    fun expand() {
        // widen the background to the full width of the pill layout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        val transition = AutoTransition()
        transition.duration = 150
        TransitionManager.beginDelayedTransition(constraintLayout, transition)
        // Uses the pill layout's measured width, animated over 150 ms.
        constraintSet.constrainWidth(background.id, constraintLayout.measuredWidth)
        constraintSet.applyTo(constraintLayout)
        expanded = true
    }

    fun collapse() {
        val transition = AutoTransition()
        transition.duration = 150
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // The width of the current page's text. Until a page has been measured, this is the
        // adapter's cached value, which starts at 0.
        val width = viewPagerAdapter.measuredWidth
        TransitionManager.beginDelayedTransition(constraintLayout, transition)
        constraintSet.constrainWidth(background.id, width)
        constraintSet.applyTo(constraintLayout)
        expanded = false
    }

    /**
     * setElements and the spinner callback read supportsSwipe, so calling this before setElements
     * sets up accessibility for the chosen mode. In swipe mode the spinner is INVISIBLE rather
     * than GONE, so it keeps its place in the layout.
     */
    fun setSupportsSwipe(supports: Boolean) {
        if (supports) {
            background.visibility = View.VISIBLE
            viewPager.visibility = View.VISIBLE
            spinner.visibility = View.INVISIBLE
        } else {
            background.visibility = View.GONE
            viewPager.visibility = View.GONE
            spinner.visibility = View.VISIBLE
        }
        supportsSwipe = supports
    }

    fun setSwipeEnabled(enabled: Boolean) {
        isSwipeEnabled = enabled
        if (enabled) {
            viewPager.enableSwipe()
        } else {
            viewPager.disableSwipe()
        }
    }

    /**
     * Tints the background view; this runs at init with the branding colour.
     */
    fun setColorBackground(color: Int) {
        background.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Applies the same page spacing as the first layout pass, and can be called again after the
     * width changes.
     */
    fun setMargin() {
        viewPager.pageMargin = width
    }
}
