/*
 * Declares a dialog fragment with no client whose title, layout and presenter overrides throw
 * AbstractMethodError, and whose dismissDialog throws NullPointerException, so none of them
 * returns when called.
 */
package com.lorvirio.alarmmobile.android.feature.businesshour.ui.fragment

import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

class AdtBusinessHourDialogFragment : AlarmMVPDialogFragment<AlarmNoClient, AdtBusinessHourDialogFragment, AlarmPresenter<AdtBusinessHourDialogFragment, AlarmNoClient>>() {

    /**
     * A throw has type Nothing, so it fits the declared Int return type.
     */
    override fun getTitleStringResId(): Int = throw AbstractMethodError()

    override fun getContentLayoutResource(): Int = throw AbstractMethodError()

    override fun createPresenter(): AlarmPresenter<AdtBusinessHourDialogFragment, AlarmNoClient> = throw AbstractMethodError()

    fun dismissDialog() {
        throw NullPointerException()
    }
}
