/*
 * Maps numeric tile types to enum entries through a lookup table built once from each entry's
 * value.
 */
package com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses

/**
 * The various tile types available.
 */
enum class TileTypeEnum(private val value: Int) {
    DASHBOARD_TILE_TYPE_UNKNOWN(0),
    DASHBOARD_TILE_TYPE_IMAGE_SENSOR(1),
    DASHBOARD_TILE_TYPE_LOCK(2),
    DASHBOARD_TILE_TYPE_GARAGE_DOOR(3),
    DASHBOARD_TILE_TYPE_LIGHT_GROUP(4),
    DASHBOARD_TILE_TYPE_INDIVIDUAL_LIGHT(5),
    DASHBOARD_TILE_TYPE_THERMOSTAT(6),
    DASHBOARD_TILE_TYPE_SCENE(7),
    DASHBOARD_TILE_TYPE_ACCESS_CONTROL(8);

    companion object Converter {
        private val map = TileTypeEnum.values().associateBy(TileTypeEnum::value)
        /**
         * Returns null for numbers with no entry, such as 9 or -1, so callers choose the fallback.
         */
        fun fromInt(type: Int) = map[type]
    }

}
