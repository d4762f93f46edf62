/*
 * View pager that skips page changes when the requested page is already showing.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.content.Context
import android.util.AttributeSet
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager

class PreInstallAlarmRTLViewPager(context: Context?, attrs: AttributeSet?) : AlarmRTLViewPager(context, attrs) {

    /**
     * An equal index returns early, so no redundant page selection is triggered.
     */
    override fun setCurrentItem(item: Int) {
        if (currentItem != item) {
            super.setCurrentItem(item)
        }
    }
}
