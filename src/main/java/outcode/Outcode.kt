package outcode

/**
 * The sides of a rectangle a point can lie beyond; a set of them is a Cohen-Sutherland outcode
 * (see Rect.computeOutcode).
 */
enum class Outcode {
    /**
     * A point inside the rectangle lies beyond none of these sides, so its set is empty.
     */
    TOP, BOTTOM, LEFT, RIGHT
}
