/*
 * Builds a SEALED-kind descriptor under the given serial name and delegates its elements to
 * SealedDescriptorBuilder. Each invoke constructs a fresh descriptor, so callers that need one
 * shared instance must cache the result themselves.
 */
package app.serialization

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class SealedDescriptorFactory(
    val serialName: String,
    val serializer: SealedClassSerializer<*>,
) : () -> SerialDescriptor {
    override fun invoke(): SerialDescriptor {
        return buildSerialDescriptor(serialName, PolymorphicKind.SEALED) {
            SealedDescriptorBuilder(serializer)(this)
        }
    }
}
