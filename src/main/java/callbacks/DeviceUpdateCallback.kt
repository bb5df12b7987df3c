package callbacks

import com.google.gson.JsonObject
import java.io.IOException

/** Result of a push device update: hands only the error (null on success) to [callback]. */
class DeviceUpdateCallback(private val kind: Int, private val callback: (IOException?) -> Unit) : (JsonObject?, IOException?) -> Unit {

    override fun invoke(result: JsonObject?, error: IOException?) {
        // Every kind behaves the same; only the error reaches the callback.
        callback(error)
    }
}
