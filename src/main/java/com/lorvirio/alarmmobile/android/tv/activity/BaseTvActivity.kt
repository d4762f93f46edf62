/*
 * Gives TV screens shared access to application-wide state and a custom long toast. The customer
 * id, preferences helper and request processor are read from the AlarmApplication on every call,
 * so the activity keeps no copy of them.
 */
package com.lorvirio.alarmmobile.android.tv.activity

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.lorvirio.alarmmobile.android.activity.BaseActivity
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.tv.util.TvPreferencesHelper
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor
import kotlin.math.roundToInt

abstract class BaseTvActivity : BaseActivity() {

    fun getSelectedCustomerId(): Int {
        return getAlarmApplication().selectedCustomerId
    }

    fun getTvPreferencesHelper(): TvPreferencesHelper {
        return getAlarmApplication().tvPreferencesHelper
    }

    val requestProcessor: IRequestProcessor
        get() = getAlarmApplication().requestProcessor

    fun showToast(resId: Int) {
        showToast(getString(resId))
    }

    @SuppressLint("InflateParams")
    fun showToast(message: String) {
        val toast = Toast(this)
        toast.duration = Toast.LENGTH_LONG

        // The view is inflated with a null parent because a toast has no container. The layout's
        // root must be a TextView, or the cast throws.
        val toastView = LayoutInflater.from(this).inflate(R.layout.tv_toast_message, null) as TextView
        toastView.text = message

        toast.view = toastView

        // Show toast near bottom of screen based on density
        val density = this.resources.displayMetrics.density
        // Places the toast 25 dp above the bottom edge. For example, a density of 2.0 gives an
        // offset of 50 px.
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER, 0, (density * 25.0f).roundToInt())
        toast.show()
    }
}
