/*
 * Configures the weather dashboard card, fed by a GetWeatherForecastSummariesResponse. It uses
 * NoPermissionsChecker and has data when forecasts are present. It also overrides shouldShowCard,
 * so that check passes for every application state.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.util.CollectionUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetWeatherForecastSummariesResponse

/**
 * Implementation of the weather dashboard card.
 */
class WeatherDashboardCard : ReorderableCard {

    override fun getCardDataClass() = GetWeatherForecastSummariesResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // True only for a GetWeatherForecastSummariesResponse whose forecasts
        // CollectionUtils.isNullOrEmpty reports as not null or empty. Null and other response
        // types give false.
        return response is GetWeatherForecastSummariesResponse &&
                !CollectionUtils.isNullOrEmpty(response.forecasts)
    }

    override fun getPermissionsChecker(): PermissionsChecker = NoPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardWeatherFragment()
    }

    override fun getTag(): String? {
        return CardWeatherFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int {
        return R.string.weather_card_title
    }

    override fun getCardTypeEnum(): Int {
        return 5
    }

    override fun getContainerId() = R.id.weather_card_container

    override fun getContainerParentId() = R.id.weather_card_container_parent

    /**
     * Ignores alarmApplication and always returns true, so this card never fails this check.
     */
    override fun shouldShowCard(alarmApplication: AlarmApplication): Boolean {
        return true
    }
}
