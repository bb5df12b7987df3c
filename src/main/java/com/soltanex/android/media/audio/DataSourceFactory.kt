package com.soltanex.android.media.audio

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource

/**
 * Hands out the data source it was built with, already opened by the caller: kind 0 a
 * [FileDataSource], kind 1 a [RawResourceDataSource].
 */
class DataSourceFactory(private val source: DataSource, private val kind: Int) : DataSource.Factory {
    /**
     * Returns the same instance on every call. If source is not of the kind's class, the cast
     * throws ClassCastException.
     */
    override fun createDataSource(): DataSource = when (kind) {
        0 -> source as FileDataSource
        else -> source as RawResourceDataSource
    }
}
