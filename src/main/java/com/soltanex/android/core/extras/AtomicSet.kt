package com.soltanex.android.core.extras

import java.util.Collections

/**
 * A set of keys that several threads may add to and remove from at once.
 */
class AtomicSet {
	/**
	 * Single calls are synchronized, but iterating needs synchronized(keys).
	 */
	val keys: MutableSet<Any?> = Collections.synchronizedSet(HashSet<Any?>())
}
