package com.soltanex.android.maps.one_tile.model

/**
 * The outcome of a remote call: the value it returned, or the error it failed with.
 */
sealed class DataResult<out T> {
    /**
     * Sealed, so a when over Success and Failed needs no else branch.
     */
    data class Success<out T>(val value: T) : DataResult<T>()
    data class Failed<out T>(val error: Throwable) : DataResult<T>()
}
