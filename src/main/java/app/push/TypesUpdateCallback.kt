package app.push

import com.soltanex.android.push.PushManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Callback for updating types. Kind 0 always updates them in the API, kind 1 only when there are types,
 * any other kind updates them through the PushManager.
 */
internal class TypesUpdateCallback(private val types: JsonArray?, private val kind: Int) : (JsonObject?, IOException?) -> Unit {
    override fun invoke(resp: JsonObject?, e: IOException?) {
        when (kind) {
            // Kind 0 may send null types, while kind 1 skips the call when there are none.
            0 -> PushManager.mPushApi.updateTypes(types, null)
            1 -> types?.let {
                PushManager.mPushApi.updateTypes(it, null)
            }
            else -> PushManager.updateTypes(types, null)
        }
    }
}
