/*
 * Gives the suffix added to an asset's name for a ring's shared location: empty for a ring named
 * "point" in any case, otherwise a space plus the ring's name.
 */
@file:JvmName("AssetLocationManagerKt")

package com.valteno.android.weatherops.managers

import com.valteno.android.weatherops.model.WxOpsAssetRing

val WxOpsAssetRing.nameForSharedLocation: String
    get() {
        return if (displayName().lowercase() == "point") {
            ""
        } else {
            " ${displayName()}"
        }
    }
