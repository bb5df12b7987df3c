/*
 * Prints a delete success message that names the location given at construction.
 */
package app.location

import com.soltanex.android.location.Location
import java.io.IOException

/**
 * Reports a deleted location
 */
internal class LocationDeleteCallback(private val location: Location) : (List<*>, IOException?) -> Unit {
    override fun invoke(locations: List<*>, e: IOException?) {
        // The list and the error are both ignored, so the message never changes.
        print("success deleting ${location.name}")
    }
}
