/*
 * Extension helpers for byte sizes: reading a content Uri's length through an asset file
 * descriptor, and converting byte counts to KB, MB and GB in steps of 1024.
 */
package com.soltanex.android.utils

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import java.io.FileNotFoundException

@Throws(FileNotFoundException::class)
fun Context.assetSize(resourceUri: Uri): Long {
	var size: Long = 0
	try {
		val resourceContentResolver = this.contentResolver
		val descriptor = resourceContentResolver.openAssetFileDescriptor(resourceUri, "r")
		if (descriptor != null) {
			descriptor.use {
				size = descriptor.length
			}
		}
	} catch (e: Resources.NotFoundException) {
	}

	// Stays 0 when no descriptor is returned or Resources.NotFoundException is thrown.
	return size
}

/**
 * E.g. 1,610,612,736 bytes gives 1.5 GB.
 */
val Long.asGb: Float
	get() = this.asMb / 1024

val Long.asMb: Float
	get() = this.asKb / 1024

val Long.asKb: Float
	get() = this.toFloat() / 1024
