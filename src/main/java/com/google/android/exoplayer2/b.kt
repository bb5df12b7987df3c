/*
 * Each constructor gives the three untyped fields a different role, and each method then casts
 * them to that role. The roles are: a comma-separated size list over a QueueFile; a line collector
 * for a LineReader; a toggle for the noisy-audio broadcast receiver; a lock-guarded FIFO of task
 * callbacks drained against a finished Task; and a type-constructor equality check bound to two
 * callable descriptors. A method only works on an instance built by the constructor that stored
 * the types it casts to, and fails with ClassCastException otherwise.
 */
package com.google.android.exoplayer2

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import com.google.android.gms.tasks.Task
import com.google.common.io.LineReader
import com.segment.analytics.QueueFile
import com.segment.analytics.a0_2
import java.io.InputStream
import java.util.ArrayDeque
import java.util.Queue
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorEquivalenceForOverrides
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker

// Shared holder for several small helpers; each constructor sets up the state one of them uses.
class b : a0_2, KotlinTypeChecker.TypeConstructorEquality {
    /**
     * Holds a plain lock object, the application Context, a StringBuilder, or the first
     * CallableDescriptor, depending on the constructor.
     */
    @JvmField
    var context: Any? = null
    /**
     * Holds the second object: a LineReader, a QueueFile, the a_2 instance, the second descriptor,
     * or the callback queue, which stays null until the first enqueue.
     */
    @JvmField
    var receiver: Any? = null
    /**
     * Its meaning depends on the constructor: the first size is still pending, the receiver is
     * registered, a drain is running, or copies are allowed in equals.
     */
    @JvmField
    var registered: Boolean = false

    /**
     * Used by enqueue and drainQueue, which lock on this object; the queue itself is created
     * later.
     */
    constructor() {
        this.context = Any()
    }

    constructor(descriptor: CallableDescriptor, other: CallableDescriptor, registered: Boolean) {
        this.registered = registered
        this.context = descriptor
        this.receiver = other
    }

    constructor(context: Context, handler: Handler, listener: w0_2) {
        // The receiver is registered and unregistered through this same stored application
        // context.
        this.context = context.applicationContext
        receiver = a_2(this, handler, listener)
    }

    constructor(reader: LineReader) {
        this.receiver = reader
        this.context = StringBuilder()
    }

    constructor(queue: QueueFile, builder: StringBuilder) {
        this.receiver = queue
        this.context = builder
        // True means the next size is the first one, so no separator is written before it.
        registered = true
    }

    /**
     * Always returns true; sizes 10, 20 and 5 build "10, 20, 5", because only the first call skips
     * the separator.
     */
    override fun a(buffer: InputStream, size: Int)
        = true.also { if (registered) registered = false else (context as StringBuilder).append(", ") }
            .also { (context as StringBuilder).append(size) }

    // Hands the collected line to the reader and starts a new one.
    fun eos(lineEnded: Boolean) {
        // The text is added to the reader's e list even when nothing was collected.
        val part = (context as StringBuilder).toString()
        (receiver as LineReader).e.add(part)
        context = StringBuilder()
        registered = false
    }

    fun setListening(enableListening: Boolean) {
        // Comparing against registered keeps repeated calls harmless: no double registration, and
        // no unregistering of a receiver that isn't registered, which Android rejects with
        // IllegalArgumentException.
        if (enableListening && ! registered) {
            // Register for ACTION_AUDIO_BECOMING_NOISY.
            (context as Context).registerReceiver(receiver as a_2,
                    IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            registered = true
        } else if (! enableListening && registered) {
            // Unregister receiver for ACTION_AUDIO_BECOMING_NOISY.
            (context as Context).unregisterReceiver(
                    receiver as a_2)
            registered = false
        }
    }

    fun enqueue(taskCallback: tasks.TaskCallback) {
        // The lock is context, so this needs the no-arg constructor's lock object.
        synchronized (context!!) {
            if (receiver == null) {
                // The deque is created on the first enqueue; until then drainQueue returns at
                // once.
                receiver = ArrayDeque<tasks.TaskCallback>()
            }

            (receiver as Queue<tasks.TaskCallback>).add(taskCallback)
        }
    }

    fun drainQueue(task: Task<*>) {
        synchronized (context!!) {
            // registered works as the draining flag, so a second caller leaves, and the running
            // drainer also takes callbacks added meanwhile.
            if (receiver == null || registered) {
                // Either there is no queue, or it's being processed.
                return
            }

            // Mark the queue as being drained
            registered = true
        }

        // Each poll takes the lock on its own, and callbacks run outside it so other threads can
        // enqueue while one runs.
        while (true) {
            val taskCallback = synchronized (context!!) {
                (receiver as Queue<tasks.TaskCallback>)
                        .poll()
                        ?: run {
                            // queue is empty
                            registered = false
                            // This returns from drainQueue itself and clears the flag under the
                            // lock, so a later enqueue is drained by the next drainQueue call.
                            return
                        }
            }
            taskCallback.onComplete(task)
        }
    }

    // Equal constructors match; otherwise both must be type parameters judged equivalent.
    override fun equals(c1: TypeConstructor, c2: TypeConstructor): Boolean {
        // In this role registered is the allowCopies flag passed on to the equivalence check.
        val allowCopies = registered
        val first = context as CallableDescriptor
        val second = receiver as CallableDescriptor
        if (c1 == c2) {
            return true
        }
        val descriptor1: ClassifierDescriptor? = c1.declarationDescriptor
        val descriptor2: ClassifierDescriptor? = c2.declarationDescriptor
        // Unequal constructors match only when both are type parameters, and the lambda accepts
        // the descriptor pair only in the order (first, second).
        return if (descriptor1 is TypeParameterDescriptor && descriptor2 is TypeParameterDescriptor)
            DescriptorEquivalenceForOverrides.areTypeParametersEquivalent(descriptor1, descriptor2, allowCopies) { x, y ->
                x == first && y == second
            }
        else false
    }
}
