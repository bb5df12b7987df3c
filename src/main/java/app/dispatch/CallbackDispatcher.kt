package app.dispatch

import androidx.work.JobListenableFuture

import app.push.TypesUpdateCallback

import com.soltanex.android.application.gui.TriStateToggleButton
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.TimeZone
import com.soltanex.android.core.dates.Timestamp
import com.soltanex.android.location.PurgeLocationsService
import com.soltanex.android.location.maps.lightning.LightningStrike
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.JsonArray
import com.stfalcon.imageviewer.viewer.dialog.ImageViewerDialog
import com.valteno.android.weatherops.application.MainActivity
import com.valteno.android.weatherops.application.WxOpsApplication
import com.valteno.android.weatherops.fragments.asset.add.AddAssetActivity
import com.valteno.android.weatherops.fragments.asset.add.AddAssetFragment
import com.valteno.android.weatherops.fragments.settings.SettingsRangeRings
import com.valteno.android.weatherops.fragments.support.SupportFragment
import com.valteno.android.weatherops.helpers.WxOpsAlertTypeHelper
import com.valteno.android.weatherops.model.WxOpsCompany

import java.lang.reflect.Method
import java.util.concurrent.CancellationException

import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KClass
import kotlin.reflect.KTypeProjection
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.NotFoundClasses
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.EmptyPackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaClass
import kotlin.reflect.jvm.internal.impl.load.java.NullabilityAnnotationStatesImpl
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper
import kotlin.reflect.jvm.internal.impl.load.java.lazy.copyWithNewDefaultTypeQualifiers
import kotlin.reflect.jvm.internal.impl.load.java.lazy.child
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaAnnotations
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaTypeParameterResolver
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.ClassDeclaredMemberIndex
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassMemberScope
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaTypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotation
import kotlin.reflect.jvm.internal.impl.load.java.structure.isObjectMethodInInterface
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaTypeParameter
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.findValueForMostSpecificFqname
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner
import kotlin.reflect.jvm.internal.impl.utils.SmartSet

/**
 * One function object standing for many small callbacks; [kind] selects the
 * callback and [captured] is the object it works on.
 */
class CallbackDispatcher(@JvmField val captured: Any?, @JvmField val kind: Int) :
    Lambda<Any?>(1), (Any?) -> Any? {

    fun isEqualTo(p1: Any?): Boolean = when (kind) {
        1 -> {
            val date = p1 as Date
            (captured as Date).value == date.value
        }
        2 -> {
            // Zones count as equal when rules, raw offset and current daylight state all match
            val zone = p1 as TimeZone
            // Taken once so both inDaylightTime calls see the same instant.
            val now = java.util.Date()
            val ownZone = captured as TimeZone
            // Same rules alone is not enough here: two zones with equal rules but differing raw
            // offset or current daylight state still compare unequal, and the daylight check uses
            // one shared instant so both zones are tested at the same moment.
            ownZone.timeZone.hasSameRules(zone.timeZone)
                    && ownZone.timeZone.rawOffset == zone.timeZone.rawOffset
                    && ownZone.timeZone.inDaylightTime(now) == zone.timeZone.inDaylightTime(now)
        }
        3 -> {
            val timestamp = p1 as Timestamp
            (captured as Timestamp).value == timestamp.value
        }
        else -> {
            val strike = p1 as LightningStrike
            (captured as LightningStrike).identifier == strike.identifier
        }
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val work = captured as JobListenableFuture<*>
                // Cancellation cancels the wrapped future with interruption; any other failure is
                // unwrapped one level so callers see the underlying cause rather than its wrapper.
                val throwable = p1 as Throwable?
                if (throwable == null)
                    // A null throwable means normal completion, so the future must already be
                    // done; a non-done future fails the require with IllegalArgumentException.
                    require(value = work.b.isDone)
                else if (throwable is CancellationException) work.b.cancel(true)
                else work.b.setException(throwable.cause ?: throwable)
            }
            // Kind 5 falls to the else branch of isEqualTo, which compares lightning strikes by
            // identifier only.
            1, 2, 3, 5 -> return isEqualTo(p1)
            4, 12 -> onBooleanResult(p1 as Boolean)
            6 -> {
                val position = (p1 as Number).toInt()
                (captured as ImageViewerDialog<*>).d.imageChangeListener?.onImageChange(position)
            }
            7, 11 -> onStringResult(p1 as String?)
            8, 9, 10 -> (p1 as Result<*>).getOrNull().consumeValue()
            13 -> {
                val log = p1 as StringBuilder
                (captured as SupportFragment).sendLog(log)
            }
            // Guards against the collection containing itself, which would otherwise recurse
            // forever while building its string.
            14 -> return if (p1 === captured as AbstractCollection<*>) "(this Collection)" else p1.toString()
            15 -> {
                val entry = p1 as Map.Entry<*, *>
                return (captured as AbstractMap<*, *>).toString(entry)
            }
            16 -> {
                val projection = p1 as KTypeProjection
                return (captured as TypeReference).asString(projection)
            }
            // Returns true when both are null, since == on nullable references treats two nulls as
            // equal.
            17 -> return (p1 as KClass<*>?) == (captured as KClass<*>?)
            18 -> {
                val fqName = p1 as FqName
                return EmptyPackageFragmentDescriptor((captured as NotFoundClasses).b, fqName)
            }
            20 -> {
                val fqName = p1 as FqName
                val module = captured as ModuleDescriptorImpl
                return module.f.compute(module, fqName, module.c)
            }
            21 -> {
                val method = p1 as Method
                var accepted = false
                // Synthetic methods are always rejected; for enums the generated values and
                // valueOf methods are also rejected, every other method is accepted.
                if (!method.isSynthetic) {
                    val javaClass = captured as ReflectJavaClass
                    if (javaClass.isEnum) {
                        if (!javaClass.isEnumValuesOrValueOf(method)) {
                            accepted = true
                        }
                    } else {
                        accepted = true
                    }
                }
                return accepted
            }
            22 -> {
                val fqName = p1 as FqName
                return fqName.findValueForMostSpecificFqname((captured as NullabilityAnnotationStatesImpl<*>).states)
            }
            23 -> {
                val annotation = p1 as JavaAnnotation
                val lazyAnnotations = captured as LazyJavaAnnotations
                return JavaAnnotationMapper.mapOrResolveJavaAnnotation(annotation,
                    lazyAnnotations.a, lazyAnnotations.c)
            }
            24 -> {
                val typeParameter = p1 as JavaTypeParameter
                val resolver = captured as LazyJavaTypeParameterResolver
                // A type parameter not registered with this resolver yields null; a registered one
                // gets the resolver's base index plus its own position, e.g. base 2 and position 1
                // give index 3.
                val index = resolver.d[typeParameter]
                return if (index != null) {
                    LazyJavaTypeParameterDescriptor(
                        resolver.a.child(resolver).copyWithNewDefaultTypeQualifiers(resolver.b.annotations),
                        typeParameter, resolver.c + index, resolver.b
                    )
                } else {
                    null
                }
            }
            25 -> {
                val method = p1 as JavaMethod
                // Both conditions must hold: the member filter accepts the method and it is not an
                // Object method redeclared in an interface.
                return (captured as ClassDeclaredMemberIndex).b.invoke(method)
                        && !method.isObjectMethodInInterface()
            }
            26 -> {
                // The cast only checks the argument type; the refiner itself is not used to build
                // the scope.
                p1 as KotlinTypeRefiner
                val descriptor = captured as LazyJavaClassDescriptor
                return LazyJavaClassMemberScope(descriptor.j, descriptor,
                    descriptor.jClass, descriptor.i != null, descriptor.q)
            }
            27 -> {
                val descriptor = p1 as CallableMemberDescriptor
                // Looks up the parameter at the same index in the other descriptor; that
                // descriptor must have at least index + 1 value parameters or the lookup throws.
                return descriptor.valueParameters[(captured as ValueParameterDescriptor).index].type
            }
            28 -> p1.consumeValue()
            else -> return createArrayType(p1 as ModuleDescriptor)
        }
        // Side-effect branches fall through to here and return Unit, as a Kotlin function
        // returning nothing would.
        return Unit
    }

    fun createArrayType(
        p1: ModuleDescriptor,
    ): KotlinType = when (kind) {
        // Kind 19 builds an invariant Array<String>; every other kind builds the primitive array
        // for the captured primitive type.
        19 -> p1.builtIns.getArrayType(Variance.INVARIANT, (captured as KotlinBuiltIns).stringType)
        else -> p1.builtIns.getPrimitiveArrayKotlinType(captured as PrimitiveType)
    }

    fun Any?.consumeValue() {
        when (kind) {
            8 -> {
                val company = this as WxOpsCompany?
                if (company != null) {
                    val application = captured as WxOpsApplication
                    // A missing metwatch flag counts as false, so premium types are then left out.
                    val isMetwatch = company.metwatch() ?: false
                    val helper = WxOpsAlertTypeHelper()
                    val alertTypes = application.alertTypesToAdd()
                    val pushTypes = GsonHelper.arrayListToJson(PushManager.wdtTypes())
                    val opsTypes = GsonHelper.arrayListToJson(helper.weatherOpsTypes())
                    val premiumTypes = if (isMetwatch) GsonHelper.arrayListToJson(helper.weatherOpsPremiumTypes())
                    else JsonArray()
                    // Order of addition is alert, ops, premium, then push types; premium
                    // contributes nothing when the company is not metwatch.
                    val allTypes = JsonArray()
                    allTypes.addAll(alertTypes)
                    allTypes.addAll(opsTypes)
                    allTypes.addAll(premiumTypes)
                    allTypes.addAll(pushTypes)
                    PushManager.readTypes(TypesUpdateCallback(allTypes, 2))
                }
            }
            9 -> {
                val company = this as WxOpsCompany?
                if (company != null) {
                    val searchView = (captured as AddAssetActivity).searchView
                    if (searchView != null) {
                        // With a company named "North", the hint reads "North Assets".
                        searchView.queryHint = String.format("%s Assets", company.name())
                    }
                }
            }
            10 -> {
                val assets = this as List<*>?
                if (assets != null) {
                    val fragment = captured as AddAssetFragment
                    // The filtered list is stored before updateList so the refresh sees the new
                    // assets.
                    fragment.filteredAssets = fragment.filterAssets(assets)
                    fragment.updateList()
                }
            }
            else -> (captured as SmartSet<Any?>).add(this)
        }
    }

    fun onStringResult(text: String?) {
        when (kind) {
            // Blank or otherwise invalid text leaves the header unchanged.
            7 -> if (text.isValid()) {
                (captured as MainActivity).headerDetail.text = text
            }
            else -> {
                // The result text is ignored for this kind; the button is always released and
                // tinted.
                val button = captured as TriStateToggleButton
                button.isPressed = false
                // -16777216 is opaque black as an ARGB int, 0xFF000000.
                button.setColorFilter(-16777216)
            }
        }
    }

    fun onBooleanResult(success: Boolean) {
        when (kind) {
            4 -> if (success) {
                (captured as PurgeLocationsService).continueProcessing()
            } else {
                (captured as PurgeLocationsService).finishProcessing()
            }
            else -> if (success) {
                (captured as SettingsRangeRings).finishRangeRing()
            }
        }
    }
}
