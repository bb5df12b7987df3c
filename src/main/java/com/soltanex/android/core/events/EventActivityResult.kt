/*
 * Posts an activity result on the shared bus. The private constructor makes postEvent the only way
 * to create one.
 */
package com.soltanex.android.core.events

import android.content.Intent

class EventActivityResult private constructor(val requestCode: Int, val resultCode: Int, val resultData: Intent?) {

    companion object {
        fun postEvent(inRequestCode: Int, inResultCode: Int, inResultData: Intent?) {
            EventBusHelper.getEventBus().post(EventActivityResult(inRequestCode, inResultCode, inResultData))
        }
    }
}
