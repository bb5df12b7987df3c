package com.soltanex.android.media.graphics

import kotlin.math.abs

/**
 * NeuQuant neural-net colour quantizer (Dekker, 1994): learns a 256-colour palette from BGR
 * pixel bytes, sampling one pixel in `sample` (1 = every pixel, best and slowest), and maps
 * colours to their nearest palette entry.
 */
class NeuQuantBad(private val picture: ByteArray, private val length: Int, private var sample: Int) {
    // b, g, r and palette index of each entry, starting on the grey ramp
    private val network = Array(NET_SIZE) { i -> ((i shl (NET_BIAS_SHIFT + 8)) / NET_SIZE).let { intArrayOf(it, it, it, 0) } }
    /**
     * Entries are sorted by green before this is built, so it holds positions in the sorted
     * network.
     */
    private val netIndex = IntArray(256) // lookup by green value, built by buildIndex
    private val bias = IntArray(NET_SIZE)
    /**
     * Each entry starts with an equal share of INT_BIAS: 65536 / 256 = 256.
     */
    private val freq = IntArray(NET_SIZE) { INT_BIAS / NET_SIZE }
    /**
     * Has INIT_RAD (32) slots. rad starts at INIT_RAD and only shrinks, so it never overflows.
     */
    private val radPower = IntArray(INIT_RAD)

    /** Learns the palette and returns it as 256 BGR triples. */
    fun process(): ByteArray {
        learn()
        for ((i, n) in network.withIndex()) {
            // Drops the 4 fractional bits, bringing channels back to 0..255. n[3] records the
            // learned position before buildIndex sorts the network.
            n[0] = n[0] shr NET_BIAS_SHIFT
            n[1] = n[1] shr NET_BIAS_SHIFT
            n[2] = n[2] shr NET_BIAS_SHIFT
            n[3] = i
        }
        buildIndex()
        val map = ByteArray(3 * NET_SIZE)
        for (n in network) {
            // Written by n[3], because the array is now in green order.
            map[3 * n[3]] = n[0].toByte()
            map[3 * n[3] + 1] = n[1].toByte()
            map[3 * n[3] + 2] = n[2].toByte()
        }
        return map
    }

    /** Palette index of the entry nearest (sum of channel distances) to the colour; call after process. */
    fun map(b: Byte, g: Byte, r: Byte): Int {
        val bi = b.toInt() and 0xff
        val gi = g.toInt() and 0xff
        val ri = r.toInt() and 0xff
        // 1000 is more than the largest possible distance, 3 * 255 = 765, so the first entry
        // checked always becomes the best.
        var bestDist = 1000
        var best = -1
        // Entries are sorted by green: walk up and down from the first entry of this green value
        // and stop each way once the green distance alone is no better.
        var i = netIndex[gi]
        var j = i - 1
        while (i < NET_SIZE || j >= 0) {
            if (i < NET_SIZE) {
                val n = network[i]
                var dist = n[1] - gi
                // The green gap alone is a lower bound on the full distance. Entries further along
                // have larger gaps, so none of them can win.
                if (dist >= bestDist) i = NET_SIZE
                else {
                    i++
                    dist = abs(dist) + abs(n[0] - bi) + abs(n[2] - ri)
                    if (dist < bestDist) { bestDist = dist; best = n[3] }
                }
            }
            if (j >= 0) {
                val n = network[j]
                var dist = gi - n[1]
                if (dist >= bestDist) j = -1
                else {
                    j--
                    dist = abs(dist) + abs(n[0] - bi) + abs(n[2] - ri)
                    if (dist < bestDist) { bestDist = dist; best = n[3] }
                }
            }
        }
        return best
    }

    /** Sorts the network by green and fills netIndex with the start of each green value. */
    private fun buildIndex() {
        network.sortBy { it[1] }
        var previous = 0
        var start = 0
        for (i in 0 until NET_SIZE) {
            val g = network[i][1]
            if (g != previous) {
                // A green's start is the midpoint of its run. A run from 3 up to 7 gives (3 + 7)
                // shr 1 = 5. Greens that no entry has point at the next run.
                netIndex[previous] = (start + i) shr 1
                for (k in previous + 1 until g) netIndex[k] = i
                previous = g
                start = i
            }
        }
        // Closes the last run. Greens above the highest one point at the final entry.
        netIndex[previous] = (start + NET_SIZE - 1) shr 1
        for (k in previous + 1 until 256) netIndex[k] = NET_SIZE - 1
    }

    private fun learn() {
        // Small pictures are learned from every pixel, with a step of 3 bytes.
        if (length < MIN_PICTURE_BYTES) sample = 1
        // With sample 10 this is 30 + 3 = 33, so alpha loses 1/33 in each cycle.
        val alphaDec = 30 + (sample - 1) / 3
        // 3000 bytes sampled at 10 gives 100 pixels.
        val samplePixels = length / (3 * sample)
        // Gives about N_CYCLES decay steps. At least 1, so the modulo below never divides by zero.
        val delta = (samplePixels / N_CYCLES).coerceAtLeast(1)
        var alpha = INIT_ALPHA
        // Radius carries 6 fractional bits: 32 shl 6 = 2048.
        var radius = INIT_RAD shl RADIUS_BIAS_SHIFT
        var rad = setRadPower(alpha, radius)
        // A step of a prime number of pixels not dividing the length visits pixels spread over the image.
        val step = when {
            length < MIN_PICTURE_BYTES -> 3
            length % PRIME1 != 0 -> 3 * PRIME1
            length % PRIME2 != 0 -> 3 * PRIME2
            length % PRIME3 != 0 -> 3 * PRIME3
            else -> 3 * PRIME4
        }
        var pix = 0
        for (i in 1..samplePixels) {
            // Shifting by NET_BIAS_SHIFT puts pixels in the network's fixed point, 16 times the
            // byte value.
            val b = (picture[pix].toInt() and 0xff) shl NET_BIAS_SHIFT
            val g = (picture[pix + 1].toInt() and 0xff) shl NET_BIAS_SHIFT
            val r = (picture[pix + 2].toInt() and 0xff) shl NET_BIAS_SHIFT
            val winner = contest(b, g, r)
            moveTowards(network[winner], alpha, INIT_ALPHA, b, g, r)
            if (rad != 0) {
                // Neighbours of the winner within rad move too, less the farther they are.
                for (m in 1 until rad) {
                    if (winner + m < NET_SIZE) moveTowards(network[winner + m], radPower[m], ALPHA_RAD_BIAS, b, g, r)
                    if (winner - m >= 0) moveTowards(network[winner - m], radPower[m], ALPHA_RAD_BIAS, b, g, r)
                }
            }
            pix += step
            // Wraps around. pix stays on a pixel start only when length is a multiple of 3.
            if (pix >= length) pix -= length
            if (i % delta == 0) {
                alpha -= alpha / alphaDec
                radius -= radius / RADIUS_DEC
                rad = setRadPower(alpha, radius)
            }
        }
    }

    private fun setRadPower(alpha: Int, radius: Int): Int {
        var rad = radius shr RADIUS_BIAS_SHIFT
        // A radius of 1 or less turns neighbour updates off.
        if (rad <= 1) rad = 0
        // Equals alpha * 256 at the winner and falls towards 0 at rad. For rad 32 and i 16: (1024
        // - 256) * 256 / 1024 = 192, times alpha.
        for (i in 0 until rad) radPower[i] = alpha * (((rad * rad - i * i) * RAD_BIAS) / (rad * rad))
        return rad
    }

    private fun moveTowards(n: IntArray, alpha: Int, scale: Int, b: Int, g: Int, r: Int) {
        // Moves alpha / scale of the way to the pixel. The first winner, with alpha and scale both
        // INIT_ALPHA, lands exactly on the pixel.
        n[0] -= alpha * (n[0] - b) / scale
        n[1] -= alpha * (n[1] - g) / scale
        n[2] -= alpha * (n[2] - r) / scale
    }

    /**
     * Finds the closest entry, making it more likely to win again (frequency and bias), and
     * returns the best entry after bias, which lets rarely winning entries catch up.
     */
    private fun contest(b: Int, g: Int, r: Int): Int {
        var bestDist = Int.MAX_VALUE
        var bestBiasDist = Int.MAX_VALUE
        var bestPos = -1
        var bestBiasPos = -1
        for (i in 0 until NET_SIZE) {
            val n = network[i]
            val dist = abs(n[0] - b) + abs(n[1] - g) + abs(n[2] - r)
            if (dist < bestDist) { bestDist = dist; bestPos = i }
            // bias has 16 fractional bits; the shift brings it to the network's 4.
            val biasDist = dist - (bias[i] shr (INT_BIAS_SHIFT - NET_BIAS_SHIFT))
            if (biasDist < bestBiasDist) { bestBiasDist = biasDist; bestBiasPos = i }
            // Every entry's freq decays by 1/1024 and its bias grows by the same amount, scaled
            // up.
            val betaFreq = freq[i] shr BETA_SHIFT
            freq[i] -= betaFreq
            bias[i] += betaFreq shl GAMMA_SHIFT
        }
        // The unbiased winner is the one charged with the win: freq += 64, bias -= 65536.
        freq[bestPos] += BETA
        bias[bestPos] -= BETA_GAMMA
        return bestBiasPos
    }

    companion object {
        private const val NET_SIZE = 256
        private const val PRIME1 = 499
        private const val PRIME2 = 491
        private const val PRIME3 = 487
        private const val PRIME4 = 503
        private const val MIN_PICTURE_BYTES = 3 * PRIME4
        private const val N_CYCLES = 100
        private const val NET_BIAS_SHIFT = 4
        private const val INT_BIAS_SHIFT = 16
        private const val INT_BIAS = 1 shl INT_BIAS_SHIFT
        private const val GAMMA_SHIFT = 10
        private const val BETA_SHIFT = 10
        private const val BETA = INT_BIAS shr BETA_SHIFT
        private const val BETA_GAMMA = INT_BIAS shl (GAMMA_SHIFT - BETA_SHIFT)
        private const val INIT_RAD = NET_SIZE shr 3
        private const val RADIUS_BIAS_SHIFT = 6
        private const val RADIUS_DEC = 30
        private const val INIT_ALPHA = 1 shl 10
        private const val RAD_BIAS = 1 shl 8
        private const val ALPHA_RAD_BIAS = 1 shl 18
    }
}
