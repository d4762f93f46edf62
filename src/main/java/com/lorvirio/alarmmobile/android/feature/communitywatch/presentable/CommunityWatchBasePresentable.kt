/*
 * Common supertype for community watch list rows, each a RecyclableListItemPresentable.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presentable

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.RecyclableListItemPresentable

abstract class CommunityWatchBasePresentable : RecyclableListItemPresentable
