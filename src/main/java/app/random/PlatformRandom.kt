/*
 * Wraps a java.util.Random as a Kotlin Random; AbstractPlatformRandom draws every value from impl.
 */
package app.random

import java.io.Serializable
import java.util.Random
import kotlin.random.AbstractPlatformRandom

internal class PlatformRandom(override val impl: Random) : AbstractPlatformRandom(), Serializable {
    companion object {
        private const val serialVersionUID: Long = 0L
    }
}
