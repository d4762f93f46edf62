package com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses

/**
 *  Business object for <dtli> object.
 */
data class DashboardTileItem(var id: Int = 0,
                             var tileType: TileTypeEnum = TileTypeEnum.DASHBOARD_TILE_TYPE_UNKNOWN,
                             var selected: Boolean = false,
                             var isUserEditable: Boolean = false)
