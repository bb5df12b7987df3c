/*
 * Describes a polymorphic value as a two-element class: a string "type" at index 0 and a
 * contextual "value" at index 1. The inner descriptor's name embeds the base class's simple name,
 * so a base class Shape yields "kotlinx.serialization.Polymorphic<Shape>". Element order fixes the
 * indices that encoders and decoders rely on.
 */
package app.serialization

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class PolymorphicDescriptorBuilder(
    val serializer: PolymorphicSerializer<*>,
) : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        builder.element("type", String.serializer().descriptor)
        val descriptor = buildSerialDescriptor(
            "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
            SerialKind.CONTEXTUAL,
        )
        builder.element("value", descriptor)
        // Copied from the serializer, so the built descriptor carries its annotations.
        builder.annotations = serializer.b
    }
}
