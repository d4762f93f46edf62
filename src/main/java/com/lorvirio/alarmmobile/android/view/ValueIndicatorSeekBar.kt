/*
 * Shows an integer setting as a slider stepping from min to max, with an optional text label that
 * follows the thumb. update() loads a SliderSettingPresentable: it picks the active SeekBar, sets
 * the top margin, the range and the current value, and sets the tick marks. The SeekBar's progress
 * is a step index, (value - min) / step. While dragging, onProgressChanged moves the label. When
 * the drag ends, onStopTrackingTouch reports settingId and the value to the callback given through
 * setSettingValueChanged.
 */
package com.lorvirio.alarmmobile.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.lorvirio.alarmmobile.android.R.styleable
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SliderSettingPresentable
import com.lorvirio.alarmmobile.android.util.ScreenUtils
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils

import kotlin.math.roundToInt

class ValueIndicatorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    private val indicatorLinearLayout: LinearLayout
    private val indicatorTextView: TextView
    private var seekBar: SeekBar
    private var indicatorEnabled: Boolean = false
    private var max = 100
    private var step = 1
    private var currentVal: Int = 0
    private var min: Int = 0
    private var settingId: String = "-1"
    private var settingValueChanged: (String, Int) -> Unit = { _, _ -> Unit }
    private var usingPreNougatTickSlider: Boolean = false

    init {
        inflate(context, R.layout.value_indicator_seek_bar, this)
        indicatorLinearLayout = findViewById(R.id.seek_bar_indicator)
        indicatorTextView = findViewById(R.id.seek_bar_value)
        seekBar = findViewById(R.id.seek_bar)
        seekBar.setOnSeekBarChangeListener(this)
        orientation = VERTICAL

        val styledAttrs = context.obtainStyledAttributes(
                attrs,
                styleable.ValueIndicatorSeekBar
        )

        // Only styleable index 0 is read. Any other attribute index is ignored.
        styledAttrs.indexCount.let { attrCount ->
            for (i in 0 until attrCount) {
                when (val attr = styledAttrs.getIndex(i)) {
                    // Index 0 of the styleable is the value-indicator-enabled flag
                    0 -> {
                        indicatorEnabled = styledAttrs.getBoolean(attr, false)
                    }
                }
            }
        }
        styledAttrs.recycle()

        // The widths are zero before layout, so the first pre-draw re-applies the progress and
        // label position, then removes this listener so it runs once.
        seekBar.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                seekBar.viewTreeObserver.removeOnPreDrawListener(this)
                updateSeekBarProgress()
                return true
            }
        })

        setIndicatorTouchListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setIndicatorTouchListener() {
        // The lambda reads the seekBar property on each touch, so events reach whichever bar is
        // active. It shifts x left by half the label's width and pins y to the bar, so dragging
        // the label drags the thumb.
        indicatorLinearLayout.setOnTouchListener { _, motionEvent ->
            motionEvent.setLocation(
                    motionEvent.rawX - indicatorLinearLayout.width * 0.5f,
                    seekBar.y
            )
            seekBar.dispatchTouchEvent(motionEvent)
        }
    }

    @SuppressLint("NewApi")
    fun update(setting: SliderSettingPresentable) {
        settingId = setting.uniqueMobileSettingId

        // The bars are swapped only when the needed bar differs from the active one. A pre-Nougat
        // device with tick marks gets the alternate bar. Otherwise the standard bar is restored.
        if (!usingPreNougatTickSlider &&
                setting.visibilityTickMarks &&
                !BaseVersionUtils.isVersionAtLeastNougat()
        ) {
            setPreNougatTickSlider(true)
        } else if (usingPreNougatTickSlider &&
                (!setting.visibilityTickMarks || BaseVersionUtils.isVersionAtLeastNougat())
        ) {
            setPreNougatTickSlider(false)
        }

        seekBar.isEnabled = setting.hasPermissionToClick()
        indicatorEnabled = setting.visibilityValueIndicator
        indicatorLinearLayout.setVisibilityVisibleOrGone(indicatorEnabled)

        val layoutParams = seekBar.layoutParams as ViewGroup.MarginLayoutParams

        // Only the top margin changes: it comes from a dimension resource when the label is shown,
        // and is 4 dp otherwise.
        layoutParams.setMargins(
                layoutParams.leftMargin,
                if (indicatorEnabled) {
                    context.resources.getDimension(R.dimen.setting_slider_value_top_margin).roundToInt()
                } else {
                    ScreenUtils.dpToPixels(4).toInt()
                },
                layoutParams.rightMargin,
                layoutParams.bottomMargin
        )

        seekBar.layoutParams = layoutParams

        min = setting.minValue
        max = setting.maxValue
        step = setting.step
        // Progress counts steps: min 10, max 50 and step 5 give a seekBar.max of 8. Integer
        // division drops a final partial step.
        seekBar.max = (max - min) / step
        // A null or empty current value starts the slider at min.
        setCurrentValue(if (BaseStringUtils.isNullOrEmpty(setting.currentValue)) min else setting.currentValue.toInt())

        // The tickMark property is set only on Nougat and later. Before Nougat, the alternate bar
        // stands in for tick marks instead.
        if (setting.visibilityTickMarks && BaseVersionUtils.isVersionAtLeastNougat()) {
            seekBar.tickMark = context.getDrawable(R.drawable.seek_bar_tick_mark)
        } else if (BaseVersionUtils.isVersionAtLeastNougat()) {
            seekBar.tickMark = null
        }
    }

    /**
     * This runs for programmatic progress changes as well as drags, so the label follows both.
     */
    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        updateIndicatorProgress(getSliderValueFromProgress(progress))
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
    }

    /**
     * The value is stored and reported only when a drag ends, not on each change. A null bar
     * counts as progress 0, which is min.
     */
    override fun onStopTrackingTouch(bar: SeekBar?) {
        currentVal = getSliderValueFromProgress(bar?.progress ?: 0)
        settingValueChanged.invoke(settingId, getSliderValueFromProgress(bar?.progress ?: 0))
    }

    fun setSettingValueChanged(newSettingValueChanged: (String, Int) -> Unit) {
        settingValueChanged = newSettingValueChanged
    }

    private fun setCurrentValue(newCurrentVal: Int) {
        // A value off the step grid is snapped by integer division, which truncates toward zero.
        // With min 0 and step 5, 12 becomes 10 and -7 becomes -5. The when block then clamps -5 up
        // to 0.
        currentVal = if (((newCurrentVal - min) % step) != 0) {
            min + step * ((newCurrentVal - min) / step)
        } else {
            newCurrentVal
        }

        when {
            currentVal < min -> currentVal = min
            currentVal > max -> currentVal = max
        }

        updateSeekBarProgress()
    }

    private fun updateSeekBarProgress() {
        seekBar.progress = (currentVal - min) / step
        updateIndicatorProgress(currentVal)
    }

    private fun updateIndicatorProgress(value: Int) {
        if (indicatorEnabled) {
            indicatorTextView.text = value.toString()
            val width = (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight).toFloat()
            // The x position is the value's fraction of the range times the track width (bar width
            // minus padding). For value 30 in 10..50 on a 400 px track, that is 0.5 * 400 = 200. A
            // range with max <= min places the label at 0.
            var pos = if (max > min) {
                (value - min) / (max - min).toFloat()
            } else {
                0f
            } * width
            // Mirror the indicator position for right-to-left layouts
            indicatorLinearLayout.x =
                if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    seekBar.x + width - pos + seekBar.thumbOffset / 8f
                } else {
                    pos.toInt() + seekBar.x + seekBar.thumbOffset / 8f
                }
        }
    }

    /**
     * This is the inverse of the progress formula: progress 3 with min 10 and step 5 gives 25.
     */
    private fun getSliderValueFromProgress(progress: Int): Int = min + (progress * step)

    /**
     * This hides the active bar, activates the other bar from the layout and re-attaches the
     * listener. Range, value and enabled state are not copied here, which is why update() sets
     * them after calling this.
     */
    private fun setPreNougatTickSlider(newUsePreNougatTickSlider: Boolean) {
        usingPreNougatTickSlider = newUsePreNougatTickSlider
        seekBar.setVisibilityVisibleOrGone(false)
        seekBar =
            if (newUsePreNougatTickSlider) findViewById(R.id.seek_bar_pre_api_24) else findViewById(R.id.seek_bar)
        seekBar.setVisibilityVisibleOrGone(true)
        seekBar.setOnSeekBarChangeListener(this)
    }

}
