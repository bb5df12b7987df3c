package app.util

/**
 * Arithmetic helpers shared by the program.
 */
object h0_2 {
    /** Returns (a - b) * t + c; with c == b this is the point a fraction t of the way from b to a. */
    @JvmStatic
    fun g(a: Float, b: Float, t: Float, c: Float): Float = (a - b) * t + c
}
