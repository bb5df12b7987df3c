package com.soltanex.android.geometry.projection

/**
 *
 * Holds its own copy of the projection used to map spherical coordinates to planar
 * coordinates and back again.
 *
 */
class Projector {
    private var projection : Projection

    constructor() {
        projection = DegreeProjection()
    }

    constructor(inProjection : Projection) {
        // The projection is cloned so that later changes to the caller's instance do not reach
        // this projector.
        projection = inProjection.clone() as Projection
    }

    fun projection() : Projection {
        return projection
    }

    fun setProjection(inProjection: Projection) {
        // Cloned for the same reason as in the constructor.
        projection = inProjection.clone() as Projection
    }
}
