/*
 * Wraps one String as a Parcelize data class; wrap and unwrap convert both ways, and unwrap
 * returns null for null.
 */
package com.soltanex.android.utils.helpers

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StringParcelable(
    val string: String
) : Parcelable {
    companion object {
        fun wrap(string: String) =
            StringParcelable(string)

        fun unwrap(parcelable: StringParcelable?) =
            parcelable?.string
    }
}
