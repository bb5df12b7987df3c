/*
 * Declares the calls a lightning strike clusterer answers to, from map binding and camera changes
 * to strike sets, a strike limit and frame time updates.
 */
package com.soltanex.android.location.maps.lightning

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import java.util.GregorianCalendar

interface LightningStrikeClustererInterface {
    fun cameraChangedTo(inPosition: CameraPosition)
    fun purgeMemory()
    fun removeStrikes()
    fun setLimit(inStrikeLimit: Int)
    fun setMap(inMap: GoogleMap)
    fun setStrikes(inStrikes: Set<LightningStrike>?)
    fun updateFrameTime(inFrameTime: GregorianCalendar, inAnimating: Boolean)
}
