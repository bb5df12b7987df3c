/*
 * Builds Int hash codes by chaining: each overload returns 37 times the running seed plus the
 * value's contribution, so callers start from SEED and feed each field in turn. Longs fold their
 * high and low halves together, floats and doubles hash their bit patterns, and other objects use
 * hashCode.
 */
package com.soltanex.android.utils

object Hash {
    const val SEED: Int = 23; // arbitrary initial value

    /**
     * booleans.
     */
    fun hash(aSeed: Int, aBoolean: Boolean) = 37 * aSeed + (if (aBoolean) 1 else 0)

    /**
     * chars.
     */
    fun hash(aSeed: Int, aChar: Char) = 37 * aSeed + aChar.code

    /**
     * ints.
     */
    fun hash(aSeed: Int, aInt: Int) = 37 * aSeed + aInt

    /**
     * longs.
     */
    fun hash(aSeed: Int, aLong: Long): Int = 37 * aSeed + (aLong xor (aLong ushr 32)).toInt()

    /**
     * floats.
     */
    fun hash(aSeed: Int, aFloat: Float) = hash(aSeed, java.lang.Float.floatToIntBits(aFloat))

    /**
     * doubles.
     */
    fun hash(aSeed: Int, aDouble: Double) = hash(aSeed, java.lang.Double.doubleToLongBits(aDouble))

    /**
     * Hashes a nullable object; arrays are hashed element by element.
     */
    fun hash(aSeed: Int, aObject: Any?): Int {
        var result: Int = aSeed
        when {
            // Null counts as the int 0, giving 37 * seed; starting from SEED that is 851.
            aObject == null -> result = hash(result, 0)
            // Each element is boxed by reflection and goes back through this overload, so nested
            // arrays are walked too; an empty array returns the seed unchanged.
            aObject.javaClass.isArray -> {
                val length = java.lang.reflect.Array.getLength(aObject)
                for (idx in 0 until length) {
                    result = hash(result, java.lang.reflect.Array.get(aObject, idx))
                }
            }
            else -> result = hash(result, aObject.hashCode())
        }
        return result
    }
}
