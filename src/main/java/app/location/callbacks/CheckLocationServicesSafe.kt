/*
 * Runs the same check as checkLocationServices, but any Throwable it raises is caught and printed
 * rather than propagated.
 */
package app.location.callbacks

import android.content.Context
import com.soltanex.android.location.LocationManager

suspend fun checkLocationServicesSafe(ctx: Context) {
    try {
        LocationManager.locationAvailability.checkLocationServices(ctx, LocationManager.locationRequestForeground, null)
    } catch (err: Throwable) {
        print(err)
    }
}
