package app.util

/**
 * Arithmetic helpers shared by the program.
 */
object Arithmetic {
    /** Returns (a - b) * t + c; with c == b this is the point a fraction t of the way from b to a. */
    @JvmStatic
    fun interpolate(a: Float, b: Float, t: Float, c: Float): Float = (a - b) * t + c
}
