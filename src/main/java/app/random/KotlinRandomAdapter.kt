/*
 * Presents a Kotlin Random as a java.util.Random: each generating method forwards to impl, so both
 * APIs draw from one sequence, and reseeding is refused.
 */
package app.random

import java.util.Random

internal class KotlinRandomAdapter(val impl: kotlin.random.Random) : Random() {
    private var seedApplied: Boolean = false

    override fun nextInt(): Int = impl.nextInt()

    override fun nextInt(bound: Int): Int = impl.nextInt(bound)

    override fun next(bits: Int): Int = impl.nextBits(bits)

    override fun nextBoolean(): Boolean = impl.nextBoolean()

    override fun nextBytes(bytes: ByteArray) {
        impl.nextBytes(bytes)
    }

    override fun nextDouble(): Double = impl.nextDouble()

    override fun nextFloat(): Float = impl.nextFloat()

    override fun nextLong(): Long = impl.nextLong()

    /**
     * Never reseeds impl: a call while seedApplied is false only sets it, and any call after that
     * throws.
     */
    override fun setSeed(seed: Long) {
        if (seedApplied) {
            throw UnsupportedOperationException("Setting seed is not supported.")
        }
        seedApplied = true
    }

    companion object {
        private const val serialVersionUID: Long = 0L
    }
}
