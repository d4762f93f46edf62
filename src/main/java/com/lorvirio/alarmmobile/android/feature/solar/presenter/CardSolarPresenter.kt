/*
 * Presenter contract for the solar card, which pairs a CardSolarView with a SolarClient through
 * AlarmPresenter and adds no members of its own.
 */
package com.lorvirio.alarmmobile.android.feature.solar.presenter

import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClient
import com.lorvirio.alarmmobile.android.feature.solar.ui.CardSolarView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CardSolarPresenter : AlarmPresenter<CardSolarView, SolarClient>
