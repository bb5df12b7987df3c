/*
 * Holds the pending migration work: location IDs to delete, asset names to add, a JSON object of
 * lightning rings to add, and a flag for disabling legacy lightning. It is built from JSON by
 * createFromJson, using the same keys the serializer writes, and reports how many steps remain.
 */
package com.valteno.android.weatherops.helpers

import com.soltanex.android.utils.extensions.arrayListForKey
import com.soltanex.android.utils.extensions.booleanValueForKey
import com.soltanex.android.utils.extensions.objectForKey
import com.google.gson.JsonObject

class MigrationState(
    var assetsToAdd: MutableList<String> = mutableListOf(),
    var locationsToDelete: MutableList<String> = mutableListOf(),
    var lightningRingsToAdd: JsonObject = JsonObject(),
    var needsToDisableLegacyLightning: Boolean = false
) {
    companion object {
        fun createFromJson(json: JsonObject?): MigrationState {
            // A missing key falls back to an empty list, so an absent or partial object still
            // produces a usable state.
            val locations: List<String> = json.arrayListForKey(JSON_LOCATIONS) ?: emptyList()
            val assets: List<String> = json.arrayListForKey(JSON_ASSETS) ?: emptyList()

            var rings: JsonObject = json.objectForKey(JSON_RINGS) ?: JsonObject()
            val addLightning: Boolean = json.booleanValueForKey(JSON_LEGACY_LIGHTNING)

            return MigrationState(
                locationsToDelete = locations.toMutableList(),
                assetsToAdd = assets.toMutableList(),
                lightningRingsToAdd = rings,
                needsToDisableLegacyLightning = addLightning
            )
        }

        // Json keys
        const val JSON_LOCATIONS = "locationsToDelete"
        const val JSON_ASSETS = "assetsToAdd"
        const val JSON_RINGS = "lightningRingsToAdd"
        const val JSON_LEGACY_LIGHTNING = "needsToDisableLegacyLightning"
    }

    /**
     * Derived only: the setter discards assignments.
     */
    var numberOfSteps: Int
      set(value) {}
      get() {
        var count: Int = 0
        count += this.locationsToDelete.size
        count += this.lightningRingsToAdd.size()
        // Assets form one step however many there are. For example, 2 locations, 3 ring members, 5
        // assets and the flag set give 2 + 3 + 1 + 1 = 7.
        count += if (this.assetsToAdd.isEmpty()) 0 else 1
        count += if (this.needsToDisableLegacyLightning) 1 else 0
        return count
    }
}
