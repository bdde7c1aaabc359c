/*
 * Sets the default zone to the whole-hour offset 12 minus the current UTC hour.
 */
package testing

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Puts the default time zone where it is about noon now, so no day boundary falls near "now" and
 * what is shown as "today" does not depend on the hour the tests run. Undo with `TimeZone.setDefault(null)`.
 */
fun useZoneAtNoon() {
    val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
    // At 15:xx UTC the offset is -3 and the zone is GMT-03:00, where it is 12:xx. At 02:xx UTC it
    // is GMT+10:00.
    TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", 12 - utcHour)))
}
