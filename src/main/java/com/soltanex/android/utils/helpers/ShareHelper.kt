package com.soltanex.android.utils.helpers

import android.content.Intent

/**
 * Opens the system share sheet from anywhere, using the application context.
 */
object ShareHelper {

    fun shareText(inShareBody: String, inShareTitle: String) {
        // With no application context yet, the share is skipped without notice.
        val context = ResourceHelper.appContext() ?: return
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, inShareTitle)
        shareIntent.putExtra(Intent.EXTRA_TEXT, inShareBody)
        // Started from the application context, so the chooser needs a task of its own.
        val chooser = Intent.createChooser(shareIntent, inShareTitle)
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
