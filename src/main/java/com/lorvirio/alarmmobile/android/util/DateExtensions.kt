package com.lorvirio.alarmmobile.android.util

import java.util.Calendar
import java.util.Date

/**
 * A new date [amount] units of the [Calendar] field [field] away from this one, e.g.
 * `date.add(Calendar.MINUTE, -1)` is one minute earlier. This date is left as it is.
 */
fun Date.add(field: Int, amount: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(field, amount)
    return calendar.time
}
