/*
 * Configures a UI theme test card that names no data class and always reports having no data. Its
 * permission checker is a lambda that returns false on every call, and its fragment is
 * CardUiThemeTestFragment.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class UiThemeTestDashboardCard : ReorderableCard {
    /**
     * No response class is named for this card, and cardHasData returns false whatever it
     * receives.
     */
    override fun getCardDataClass(): Class<out BaseResponse>? = null

    override fun <T : BaseResponse?> cardHasData(response: T) = false

    override fun getPermissionsChecker(): PermissionsChecker {
        return PermissionsChecker { false }
    }

    override fun getCardTitleResource(): Int {
        return R.string.menu_ui_theme_test
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardUiThemeTestFragment()
    }

    override fun getCardTypeEnum(): Int {
        return -1
    }

    override fun getContainerId() = R.id.ui_theme_test_card_container

    override fun getContainerParentId() = R.id.ui_theme_test_card_container_parent

    override fun getTag(): String? {
        // The tag comes from CardUiThemeTestFragment, the fragment this card provides.
        return CardUiThemeTestFragment::class.java.canonicalName
    }
}
