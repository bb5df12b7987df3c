/*
 * Callback for range-ring requests. Kind 0 relabels the lightning range rings and asks the owning
 * fragment, when the reference still yields one, to set up lightning ranges. Other kinds finish
 * the ring only when no IOException came back.
 */
package app.settings

import com.valteno.android.weatherops.fragments.settings.SettingsRangeRings
import java.io.IOException

class RangeRingsCallback(
    val rings: SettingsRangeRings,
    val kind: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                rings.configureLightningRangeRingLabels()
                val fragment = rings.fragmentRef.get()
                fragment?.setupLightningRanges()
            }
            else -> {
                val error = p2 as IOException?

                if(error == null) {
                    rings.finishRangeRing()
                }

            }
        }
    }

}
