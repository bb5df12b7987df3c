package callbacks

import com.valteno.android.weatherops.managers.RangedLocation
import java.io.IOException

/** Shared callbacks for RangedLocationManager.refreshRangedLocations. */
object RangedRefresh {
    /** For refreshes started without a caller waiting: the manager keeps the result, nothing else is done. */
    val DEFAULT: (List<RangedLocation>, IOException?) -> Unit = { _, _ -> }
}
