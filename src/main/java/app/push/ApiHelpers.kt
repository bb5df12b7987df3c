package app.push

import android.util.Log
import com.soltanex.android.utils.extensions.toJsonObject
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.Response
import java.io.IOException
import kotlin.collections.IntIterator
import kotlin.sequences.Sequence

/**
 * The proto tag is stored as a property on the descriptor, and this call finishes the builder.
 */
fun FieldDescriptor.Builder.withProtoTag(tag: Int): FieldDescriptor {
    return withProperty(AtProtobuf.builder().tag(tag).build()).build()
}

/**
 * The call and the response are not used; only the body bytes are parsed.
 */
fun Call.parseJsonBody(response: Response, bytes: ByteArray): JsonObject {
    return bytes.toJsonObject()

}

// Always stores a new list under the key, replacing any present one.
fun <K> LinkedHashMap<K, ArrayList<Any?>>.getOrCreateList(key: K): ArrayList<Any?> {
    // Despite its name, this never reuses an existing list, so earlier entries under the key are
    // dropped.
    val list = ArrayList<Any?>()
    put(key, list)
    return list
}

// Always stores a new list under the key, replacing any present one.
fun MutableMap<Any?, ArrayList<Any?>>.getOrCreateListInMap(key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    put(key, list)
    return list
}

/**
 * The lambda is never called; this is the plain iterator of the iterable.
 */
fun <T> Iterable<T>.iteratorOf(nullAnswer: (T) -> Any?): Iterator<T> {
    return iterator()
}

fun <T> Sequence<T>.iteratorOfSequence(nullAnswer: (T) -> Any?): Iterator<T> {
    return iterator()
}

/**
 * The range includes the end, so 2 and 4 give 2, 3 and 4; a start above the end gives nothing.
 */
fun rangeIterator(start: Int, end: Int): IntIterator {
    return (start..end).iterator()
}

fun Call.enqueueWithCallback(callback: ((JsonObject?, IOException?) -> Unit)?) {
    enqueue(JsonCallback(callback))
}

// Formats with the first count elements of this array and logs the result.
fun Array<Any?>.logFormatted(count: Int, format: String, tag: String?) {
    // copyOf pads with nulls when count exceeds the size and cuts the array when count is smaller.
    val msg = String.format(format, *copyOf(count))
    Log.d(tag, msg)
}
