/*
 * Resolves the Kotlin type of the allowed-targets parameter on the built-in Target annotation
 * class of the given module. If that parameter cannot be found, it returns an error type instead.
 */
package app.annotations

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.DescriptorResolverUtils
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils

internal object TargetTypeResolver: (ModuleDescriptor) -> KotlinType {
    override fun invoke(module: ModuleDescriptor): KotlinType {
        val targetEnumType = module
            .builtIns
            .getBuiltInClassByFqName(StandardNames.FqNames.target)
        // Looks up the parameter named TARGET_ANNOTATION_ALLOWED_TARGETS on the Target class and
        // yields null when there is none.
        val enumEntryDescriptor = DescriptorResolverUtils.getAnnotationParameterByName(
            JavaAnnotationMapper.TARGET_ANNOTATION_ALLOWED_TARGETS,
            targetEnumType
        )

        // Falls back to an error type marked as an unmapped annotation target, so callers get a
        // type rather than an exception.
        return enumEntryDescriptor?.type ?: ErrorUtils.createErrorType(
            ErrorTypeKind.UNMAPPED_ANNOTATION_TARGET_TYPE
        )
    }
}
