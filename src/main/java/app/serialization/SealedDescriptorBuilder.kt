/*
 * Fills a sealed-class descriptor with a string "type" element followed by a contextual "value"
 * element. The value's descriptor is named after the sealed base class, for example
 * "kotlinx.serialization.Sealed<Shape>", and is populated by SealedDescriptorBlock. Adding "type"
 * first keeps it at index 0 and "value" at index 1.
 */
package app.serialization

import app.lambdas.SealedDescriptorBlock
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class SealedDescriptorBuilder(
    val serializer: SealedClassSerializer<*>,
) : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        builder.element("type", String.serializer().descriptor)
        val descriptor = buildSerialDescriptor(
            "kotlinx.serialization.Sealed<" + serializer.baseClass.simpleName + ">",
            SerialKind.CONTEXTUAL,
        ) {
            // Runs inside the inner descriptor's builder, so whatever the block adds goes into the
            // "value" descriptor, not the outer one.
            SealedDescriptorBlock(serializer, 16)(this)
        }
        builder.element("value", descriptor)
        builder.annotations = serializer.b
    }
}
