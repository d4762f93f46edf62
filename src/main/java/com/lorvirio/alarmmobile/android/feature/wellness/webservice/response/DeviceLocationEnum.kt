/*
 * Maps location strings onto a fixed set of device locations, falling back to Other for any string
 * it does not know, and orders location strings by the order in which the constants are declared.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.response

enum class DeviceLocationEnum(private val description: String) {
    Bedroom("Bedroom"),
    Bathroom("Bathroom"),
    LivingRoom("LivingRoom"),
    ExteriorDoor("ExteriorDoor"),
    Kitchen("Kitchen"),
    Other("Other");

    companion object {
        /**
         * Built once; each key is the constant's own description, so a lookup only matches an
         * exact, case-sensitive spelling.
         */
        private val deviceLocationMap = mapOf(
            Bedroom.description to Bedroom,
            Bathroom.description to Bathroom,
            LivingRoom.description to LivingRoom,
            ExteriorDoor.description to ExteriorDoor,
            Kitchen.description to Kitchen,
            Other.description to Other
        )

        @JvmStatic
        fun findByDescription(description: String): DeviceLocationEnum {
            // Never returns null: "kitchen" or "Garage" both give Other.
            return deviceLocationMap[description] ?: Other
        }

        // Orders descriptions by declaration order of their locations; unknown ones count as Other
        @JvmStatic
        val locationComparator = Comparator<String> { locationDescription1, locationDescription2 ->
            val locationEnum1 = findByDescription(locationDescription1)
            val locationEnum2 = findByDescription(locationDescription2)
            // Example: "Kitchen" against "Bedroom" compares ordinals 4 and 0, so the result is
            // positive and Bedroom sorts first; "Garage" and "Other" both map to ordinal 5 and
            // compare equal.
            compareValues(locationEnum1.ordinal, locationEnum2.ordinal)
        }
    }
}
