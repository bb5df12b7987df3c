/*
 * Names vector components in three sets of four: XYZW, RGBA and STPQ.
 */
package com.soltanex.android.geometry.math

enum class VectorComponent {
    X, Y, Z, W,
    R, G, B, A,
    S, T, P, Q
}
