/*
 * Contract for a map options dialog: a dismissal callback plus getters for the chosen map
 * settings.
 */
package com.valteno.android.weatherops.fragments.map

import android.content.DialogInterface

interface MapDialogInterface {
    fun onDismiss(inDialog: DialogInterface)

    fun getMapType(): Int

    fun getBaseLayer(): String

    fun getOverlayTransparency(): Float

    fun hasSocialReports(): Boolean
}
