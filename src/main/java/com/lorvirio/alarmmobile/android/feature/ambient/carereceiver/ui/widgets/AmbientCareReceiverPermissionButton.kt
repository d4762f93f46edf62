/*
 * Shows one permission as a tappable row. It inflates its layout and reads an icon, two texts and
 * the starting granted flag from XML attributes. updateButtonState then switches between two
 * looks. The ungranted look has the custom icon tinted black, the tap-to-enable hint visible and
 * the row clickable. The granted look has a check icon tinted white, the granted text, no hint and
 * no clicks. Callers only assign permissionGranted and the views follow.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.lorvirio.alarmmobile.android.R.styleable
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView

class AmbientCareReceiverPermissionButton(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    /**
     * The setter stores the value first, so updateButtonState reads the new state, and it reruns
     * on every assignment, even of an unchanged value. The default false is written without the
     * setter, so it cannot touch the views before they are inflated.
     */
    var permissionGranted: Boolean = false
        set(value) {
            field = value
            updateButtonState()
        }

    private lateinit var icon: RtlImageView
    private lateinit var text: AlarmTextView
    private lateinit var tapToEnableText: AlarmTextView
    private lateinit var backgroundView: View

    /**
     * This is kept so the ungranted look can bring back the custom icon after the check icon
     * replaced it.
     */
    private var iconDrawable: Drawable? = null
    private var permissionText: CharSequence = ""
    private var permissionGrantedText: CharSequence = ""

    init {
        init(context, attributeSet)
    }

    private fun init(context: Context, attributeSet: AttributeSet?) {
        inflate(context, R.layout.ambient_care_receiver_permissions_button_layout, this)

        icon = findViewById(R.id.permission_button_icon)
        text = findViewById(R.id.permission_button_text)
        tapToEnableText = findViewById(R.id.tap_to_enable_text)
        backgroundView = findViewById(R.id.background_view)

        if (attributeSet != null) {
            // The numeric indices are positions in the styleable array and must stay in step with
            // its attribute order.
            val array = context.obtainStyledAttributes(attributeSet, styleable.AmbientCareReceiverPermissionButton)
            iconDrawable = array.getDrawable(2)
            // getText returns null if the attribute is not set, so an empty text is used
            // instead.
            permissionText = array.getText(3) ?: ""
            permissionGrantedText = array.getText(0) ?: ""
            icon.setImageDrawable(iconDrawable)
            text.text = permissionText
            // Assigning through the setter already updates the views once here.
            permissionGranted = array.getBoolean(1, false)
            array.recycle()
        }
        // This also runs when no attributes are given, so such a button starts in the ungranted
        // look.
        updateButtonState()
    }

    private fun updateButtonState() {
        if (permissionGranted) {
            icon.setImageResource(R.drawable.icn_circle_check)
            icon.setTint(R.color.white)
            backgroundView.setBackgroundResource(R.drawable.ambient_permission_button_enabled_background)
            text.text = permissionGrantedText
            text.setTextColor(Color.WHITE)
            tapToEnableText.visibility = GONE
            isClickable = false
        } else {
            icon.setImageDrawable(iconDrawable)
            icon.setTint(R.color.black)
            text.setTextColor(Color.BLACK)
            backgroundView.setBackgroundResource(R.drawable.ambient_permission_button_disabled_background)
            tapToEnableText.visibility = VISIBLE
            text.text = permissionText
            isClickable = true
        }
    }
}
