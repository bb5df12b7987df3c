/*
 * Sets PushManager's activeState and sends it with updateDevice; updateState skips that call when
 * the state is unchanged.
 */
@file:JvmName("LoginManagerKt")

package com.valteno.android.weatherops.authentication

import callbacks.DeviceUpdateCallback
import com.soltanex.android.push.PushManager
import java.io.IOException

fun PushManager.updateActiveState(active: Boolean) {
    activeState = active
    updateDevice { _, _ -> }
}

fun PushManager.updateState(active: Boolean, callback: (IOException?) -> Unit) {
    if (active == activeState) {
        callback(null)
    } else {
        activeState = active
        // Unlike updateActiveState, which ignores the outcome, this passes callback on through
        // DeviceUpdateCallback.
        updateDevice(DeviceUpdateCallback(0, callback))
    }
}
