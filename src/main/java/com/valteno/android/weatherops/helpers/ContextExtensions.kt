package com.valteno.android.weatherops.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system settings page of this app, where the user can grant the permissions it lacks. */
fun Context.goToAppSettings() {
    // FLAG_ACTIVITY_NEW_TASK lets this be called on a non-Activity context, such as the
    // application context.
    startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
