package app.support

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.soltanex.android.utils.helpers.PlatformHelper
import com.soltanex.android.utils.helpers.ResourceHelper

/** Returns the device's Bluetooth name, falling back to system settings and then [Build.MODEL]. */
object BluetoothDeviceName : () -> String {

    override fun invoke(): String {
        // The adapter is null when appContext is null or the device has no Bluetooth service.
        @Suppress("DEPRECATION")
        val adapter = (ResourceHelper.appContext()
            ?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
            ?.adapter

        // On Android 12 and later reading the name needs BLUETOOTH_CONNECT; without it the name is
        // blank and the settings fallback applies. Without an adapter the fallbacks apply too.
        var deviceName = if (adapter == null) {
            null
        } else if (PlatformHelper.hasAndroid12()) {
            try {
                val bluetoothConnectPermissionGranted = ContextCompat.checkSelfPermission(
                    ResourceHelper.appContext()?.applicationContext!!,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
                if (bluetoothConnectPermissionGranted) adapter.name else ""
            } catch (_: SecurityException) {
                ""
            }
        } else {
            try {
                adapter.name
            } catch (_: SecurityException) {
                ""
            }
        }

        // Blank names from either branch, including the "" given on SecurityException, fall
        // through to the system settings.
        if (deviceName == null || deviceName.isBlank()) {
            val contentResolver = ResourceHelper.appContext()?.contentResolver
            if (contentResolver != null) {
                if (deviceName == null || deviceName.isBlank()) {
                    deviceName = Settings.System.getString(contentResolver, "bluetooth_name")
                }
                if (deviceName == null || deviceName.isBlank()) {
                    deviceName = Settings.System.getString(contentResolver, "device_name")
                }
            }
        }

        // Build.MODEL is used only when the result is null; a blank name from settings is returned
        // as it is.
        return deviceName ?: Build.MODEL
    }
}
