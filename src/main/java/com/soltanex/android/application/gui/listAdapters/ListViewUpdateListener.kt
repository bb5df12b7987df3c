/*
 * Callback that receives a built list row view and its position.
 */
package com.soltanex.android.application.gui.listAdapters

import android.view.View

interface ListViewUpdateListener {
    fun updateListItem(inView: View, inPosition: Int)
}
