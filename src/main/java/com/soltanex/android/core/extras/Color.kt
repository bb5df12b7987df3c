package com.soltanex.android.core.extras

/**
 * An RGBA colour with each component from 0 to 1.
 */
data class Color(val red: Float, val green: Float, val blue: Float, val alpha: Float)
