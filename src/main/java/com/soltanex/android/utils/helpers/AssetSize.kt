/*
 * Reads the byte length of a content Uri's asset, returning 0 when no descriptor opens or the
 * resource is missing.
 */
package com.soltanex.android.utils.helpers

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import java.io.FileNotFoundException

@Throws(FileNotFoundException::class)
fun Context.assetSize(resourceUri : Uri) : Long = try {
	contentResolver.openAssetFileDescriptor(resourceUri, "r")?.use { it.length } ?: 0
} catch (ex : Resources.NotFoundException) {
	0
}
