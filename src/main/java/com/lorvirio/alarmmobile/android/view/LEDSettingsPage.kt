/*
 * Hosts the LED settings controls, which are inflated from one layout: a color picker, a
 * brightness slider, and on/off toggles for the device LED and the IR LED, plus an options section
 * that the caller can show or hide. The views are looked up once during construction and kept in
 * fields. Each init method then fills one control with the caller's current value and listener and
 * makes it visible, so only the sections the caller initializes are revealed.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

class LEDSettingsPage : LinearLayout
{
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)
    {}

    private val colorPicker: GradientView
    private val intensityLayout: ConstraintLayout
    private val ledOptionsLayout: LinearLayout
    private val deviceLEDToggle: BasicSettingToggleLayout
    private val irLEDToggle: BasicSettingToggleLayout

    init
    {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the lookups below search among them.
        val view = inflate(context, R.layout.doorbell_led_settings_page, this)
        colorPicker = view.findViewById(R.id.color_picker)
        intensityLayout = view.findViewById(R.id.led_intensity_layout)
        ledOptionsLayout = view.findViewById(R.id.led_options_layout)
        deviceLEDToggle = view.findViewById(R.id.device_led_toggle)
        irLEDToggle = view.findViewById(R.id.ir_led_toggle)
    }

    fun showLedOptionsLayout()
    {
        ledOptionsLayout.visibility = View.VISIBLE
    }

    fun hideLedOptionsLayout()
    {
        ledOptionsLayout.visibility = View.GONE
    }

    fun initLEDColorPicker(color: String, onColorChangedListener: GradientView.OnColorChangedListener)
    {
        colorPicker.visibility = View.VISIBLE
        colorPicker.apply()
        {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for an unrecognized string, so color must be a valid color
            // text.
            setColor(Color.parseColor(color))
            setOnColorChangedListener(onColorChangedListener)
        }
    }

    fun initLEDBrightnessSlider(intensity: Int, max: Int, tintColor: Int, onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener)
    {
        intensityLayout.findViewById<TextView>(R.id.settings_title).setText(R.string.brightness)
        intensityLayout.findViewById<ImageView>(R.id.settings_image_view).run {
            setImageResource(R.drawable.icn_brightness_max)
            BaseBrandingUtils.setImageViewTint(this, tintColor)
        }

        // Max is assigned before progress because SeekBar clamps progress to the current max: with
        // the default max of 100, an intensity of 150 under a new max of 255 would otherwise be
        // stored as 100. The listener is attached last, so setting the initial progress is not
        // reported through it.
        intensityLayout.findViewById<SeekBar>(R.id.settings_seekbar).apply {
            this.max = max
            progress = intensity
            setOnSeekBarChangeListener(onSeekBarChangeListener)
        }

        intensityLayout.visibility = View.VISIBLE
    }

    fun initIRLED(isChecked: Boolean, settingStringId: Int, onCheckChangeListener: CompoundButton.OnCheckedChangeListener)
    {
        initLED(irLEDToggle, isChecked, settingStringId, onCheckChangeListener)
    }

    fun initDeviceLED(isChecked: Boolean, settingStringId: Int, onCheckChangeListener: CompoundButton.OnCheckedChangeListener)
    {
        initLED(deviceLEDToggle, isChecked, settingStringId, onCheckChangeListener)
    }

    // Both toggle initializers use this method and differ only in which toggle layout they pass.
    private fun initLED(ledLayout: BasicSettingToggleLayout, isChecked: Boolean, settingStringId: Int, onCheckChangeListener: CompoundButton.OnCheckedChangeListener)
    {
        ledLayout.toggle.setOnCheckedChangeListener(onCheckChangeListener)
        ledLayout.setTitleText(settingStringId)
        ledLayout.setToggleOnOff(isChecked)
        ledLayout.visibility = View.VISIBLE
    }
}
