/*
 * Stores the state of a range request and, on completion, passes it with the JSON result and any
 * IOException to RangedLocationManager.finishRange.
 */
package com.valteno.android.weatherops.managers

import com.google.gson.JsonObject
import com.valteno.android.weatherops.model.RangeSetting
import java.io.IOException
import kotlin.jvm.internal.Ref

internal class RangeSettingFinishLambda(
    private val setting: RangeSetting,
    private val successFlag: Ref.BooleanRef,
    private val locations: MutableList<RangedLocation>,
    private val callback: (List<RangedLocation>) -> Unit) : Function2<JsonObject, IOException?, Unit> {
    override fun invoke(p1: JsonObject, p2: IOException?) {
        RangedLocationManager.finishRange(this.successFlag, this.locations, this.callback, this.setting, p1, p2)
    }
}
