/*
 * Shows a Snackbar on this view and adds an action button only when actionMessage is non-null. A
 * tap on the button passes this view, not the button, to the callback.
 */
package com.valteno.android.weatherops.helpers

import android.view.View
import com.google.android.material.snackbar.Snackbar

fun View.showSnackBar(
    msg: String,
    length: Int,
    actionMessage: CharSequence?,
    action: (View) -> Unit
) {
    val snackbar = Snackbar.make(this, msg, length)
    if (actionMessage != null) {
        snackbar.setAction(actionMessage) {
            action(this)
        }.show()
    } else {
        snackbar.show()
    }
}
