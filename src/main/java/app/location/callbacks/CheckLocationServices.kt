/*
 * Runs the location-services check for ctx with the foreground location request and a null third
 * argument.
 */
package app.location.callbacks

import android.content.Context
import com.soltanex.android.location.LocationManager

suspend fun checkLocationServices(ctx: Context) {
    LocationManager.locationAvailability.checkLocationServices(ctx, LocationManager.locationRequestForeground, null)
}
