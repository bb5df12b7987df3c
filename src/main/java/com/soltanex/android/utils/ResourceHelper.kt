/*
 * Resolves app resources, assets and styled attributes through one application Context held in a
 * weak reference. initialize must run first. Until then, and after the referenced Context has been
 * collected, lookups fall back to null, 0 or false instead of throwing; getStringByIdNotNull is
 * the exception and throws. Name-based lookups turn names into ids with getIdentifier against the
 * package, and the id-based getters then load the value, so a zero id is treated as "not found"
 * throughout. The styled-attribute readers take a TypedArray, such as one from
 * getStyledAttributes, and recycle it only when asked.
 */
package com.soltanex.android.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.isNumericForRange
import com.soltanex.android.utils.extensions.primaryLocale
import com.soltanex.android.utils.extensions.substringTo

import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Helpers related to the app's resources.
 */
object ResourceHelper {
    /**
     * Weak, so holding the helper does not keep the Context alive; every getter reads it through
     * appContext() and must cope with it being gone.
     */
    private var appContextRef: WeakReference<Context>? = null

    fun initialize(inContext: Context) {
        // Each call replaces any earlier reference.
        appContextRef = WeakReference(inContext)
    }

    fun appContext(): Context? {
        // Null both before initialize and after the referenced Context has been garbage-collected.
        return appContextRef?.let { ref -> ref.get() }
    }

    const val RESTYPE_LAYOUT = "layout"

    fun assetExists(inPath: String?, inAssetName: String?): Boolean {
        appContext()?.let { ctx ->
            if (inPath != null && inAssetName != null && !inPath.isNullOrEmpty() && !inAssetName.isNullOrEmpty()) {
                try {
                    val assets = ctx.assets
                    // list returns the names directly under inPath, so only a direct child
                    // matches; a null listing counts as absent.
                    val find = assets.list(inPath)?.contains(inAssetName)
                    return find ?: false
                } catch (ex: IOException) {
                }
            }
        }

        // Reached when the context is gone, either argument is null or empty, or listing throws
        // IOException.
        return false
    }

    fun assetManager(): AssetManager? {
        return appContext()?.let { ctx -> ctx.assets }
    }

    fun findViewByName(inParentView: View?, inChildViewName: String?) : View? {
        appContext()?.let { ctx ->
            inParentView?.let { parentView ->
                inChildViewName?.let { childViewName ->
                    val resId = ctx.resources.getIdentifier(childViewName, "id", ctx.packageName)
                    // getIdentifier returns 0 when no id of that name exists, so the view search
                    // is skipped.
                    if (resId != 0) {
                        return parentView.findViewById(resId)
                    }
                }
            }
        }
        return null
    }

    fun getBoolean(@BoolRes inResId: Int): Boolean {
        appContext()?.let { ctx ->
            inResId.takeIf { it != 0 }?.let { resId ->
                return ctx.resources.getBoolean(resId)
            }
        }
        return false
    }

    @SuppressLint("NewApi")
    fun getColor(@ColorRes inResId: Int): Int {
        appContext()?.let { ctx ->
            if (inResId != 0) {
                // Both branches resolve the color with no theme; the single-argument form is used
                // when PlatformHelper.hasMarshmellow() is false.
                return if (PlatformHelper.hasMarshmellow()) {
                    ctx.resources.getColor(inResId, null)
                } else {
                    ctx.resources.getColor(inResId)
                }
            }
        }
        // 0 is also fully transparent black, so this fallback looks the same as a color resource
        // with that value.
        return 0
    }

    @SuppressLint("NewApi")
    fun getColorStateList(@ColorRes inResId: Int): ColorStateList? {
        val context = appContext()
        return if ((context != null) && (inResId != 0))
            ContextCompat.getColorStateList(context, inResId)
        else
            null
    }

    fun getDimensionPixelSize(inDimensionResId: Int): Int {
        appContext()?.let { ctx ->
            if (inDimensionResId != 0) {
                return ctx.resources.getDimensionPixelSize(inDimensionResId)
            }
        }
        return 0
    }

    fun getDimensionPixelSizeFromStyledAttribute(inAttrs: TypedArray,
                                                 inIndex: Int,
                                                 inDefaultValue: Int,
                                                 inRecycle: Boolean
    ): Int {
        var result = 0
        try {
            // If this throws, result stays 0 rather than inDefaultValue, and recycle is skipped.
            result = inAttrs.getDimensionPixelSize(inIndex, inDefaultValue)
            if (inRecycle) {
                inAttrs.recycle()
            }
        } catch (ex: RuntimeException) {
        }
        return result
    }

    @SuppressLint("NewApi")
    fun getDrawableById(@DrawableRes inDrawableResId: Int): Drawable? {
        try {
            appContext()?.let { ctx ->
                if (inDrawableResId != 0) {
                    return if (PlatformHelper.hasLollipopMR1()) {
                        ctx.resources.getDrawable(inDrawableResId, null)
                    } else {
                        @Suppress("DEPRECATION")
                        ctx.resources.getDrawable(inDrawableResId)
                    }
                }
            }
        } catch (ex: OutOfMemoryError) {
            // On OutOfMemoryError a collection is requested and null is returned; no retry is
            // made.
            System.gc()
        }
        return null
    }

    // Gets drawables by resource name, lower-cased; a trailing ".png" is stripped.
    fun getDrawableByName(inResName: String) : Drawable? {
        if (inResName.isNullOrEmpty()) {
            return null
        }
        resources()?.let { r ->
            val lowercase = inResName.lowercase(Locale.US)
            var fixedName: String? = lowercase
            // The suffix test and the cut both use the lower-cased name, so "Icon.PNG" is cut
            // to "icon" by substringTo(".png").
            if (lowercase.endsWith(".png")) {
                fixedName = lowercase.substringTo(".png")
            }
            // Unlike getDrawableId, this looks only in drawable, not mipmap, and uses
            // PlatformHelper.packageName as the package.
            val resId = r.getIdentifier(fixedName, "drawable", PlatformHelper.packageName)
            return ResourceHelper.getDrawableById(resId)
        }
        return null
    }

    fun getDrawableFromAsset(inAssetPath: String?) : Drawable? {
        var drawable: BitmapDrawable? = null
        if (inAssetPath != null) {
            var ins: InputStream? = null

            try {
                // Paths are relative to an images folder in assets, e.g. "flags/fr.png" opens
                // "images/flags/fr.png".
                val assetPath = "images/$inAssetPath"
                ins = assetManager()?.open(assetPath)
                val bitmap = BitmapFactory.decodeStream(ins)
                // An IOException, OutOfMemoryError or NullPointerException anywhere in this block
                // leaves drawable null.
                drawable = BitmapDrawable(resources(), bitmap)
            } catch (ex: IOException) {
            } catch (ex: OutOfMemoryError) {
            } catch (ex: NullPointerException) {
            } finally {
                // Runs on success and on failure, so a stream that was opened is closed.
                try {
                    ins?.close()
                } catch (ex: IOException) {
                    // Do nothing
                }
            }
        }

        return drawable
    }

    fun getDrawableFromStyledAttribute(inAttrs: TypedArray, inIndex: Int, inRecycle: Boolean) : Drawable? {
        var drawable: Drawable? = null
        try {
            drawable = inAttrs.getDrawable(inIndex)
            if (inRecycle) inAttrs.recycle()
        } catch (ex: Exception) {
        }
        return drawable
    }

    fun getDrawableId(inResName: String?): Int {
        appContext()?.let { ctx ->
            if (inResName != null && !inResName.isNullOrEmpty()) {
                val r = ctx.resources
                val lowercase = inResName.lowercase(Locale.US)
                var resName: String? = lowercase
                if (lowercase.endsWith(".png")) {
                    resName = lowercase.substringTo(".png")
                }
                // mipmap wins over drawable when both hold the name; e.g. "Logo.png" is looked up
                // as "logo" in mipmap, then in drawable.
                var resId = r.getIdentifier(resName, "mipmap", ctx.packageName)
                if (resId == 0) {
                    resId = r.getIdentifier(resName, "drawable", ctx.packageName)
                }
                return resId
            }
        }
        return 0
    }

    fun getIntegerFromStyledAttribute(inAttrs: TypedArray, inIndex: Int, inDefaultValue: Int, inRecycle: Boolean) : Int {
        var value = 0
        try {
            value = inAttrs.getInt(inIndex, inDefaultValue)
            if (inRecycle) {
                inAttrs.recycle()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return value
    }

    fun getPluralById(@PluralsRes inResId: Int, inQuantity: Int): String? {
        appContext()?.let { ctx ->
            return if (inResId != 0)
                // inQuantity both picks the plural form and fills the first format argument, so 3
                // selects the locale's form for 3 and formats 3 into it.
                ctx.resources.getQuantityString(inResId, inQuantity, inQuantity)
            else
                null
        }
        return null
    }

    /**
     * A helper method to more easily retrieve arbitrary types of resources based on type name,
     * for example "string" (String), "drawable" (Drawable), etc.
     */
    fun getResourceByName(inResName: String, inType: String) : Any? {
        appContext()?.let { ctx ->
            if (!inResName.isNullOrEmpty()) {
                val r = ctx.resources
                var fixedName = inResName
                // Only drawable names are lower-cased; other types are looked up with the name as
                // given.
                if (inType == "drawable") {
                    fixedName = inResName.lowercase(Locale.US)
                }
                val resId = r.getIdentifier(fixedName, inType, ctx.packageName)
                try {
                    // A type outside these five returns null, and so does a failed lookup, since
                    // resId 0 makes the string, bool, array and integer getters throw
                    // NotFoundException.
                    when (inType) {
                        "string" -> {
                            return r.getString(resId)
                        }

                        "drawable" -> {
                            return getDrawableById(resId)
                        }

                        "bool" -> {
                            return r.getBoolean(resId)
                        }

                        "array" -> {
                            return r.getStringArray(resId)
                        }

                        "integer" -> {
                            return r.getInteger(resId)
                        }
                    }
                } catch (ex: Exception) {
                }
            }
        }
        return null
    }

    fun getResourceIdByName(inResName: String?, inType: String): Int {
        appContext()?.let { ctx ->
            if (!inResName.isNullOrEmpty()) {
                return ctx.resources.getIdentifier(inResName, inType, ctx.packageName)
            }
        }
        return 0
    }

    fun getResourceIdFromStyledAttribute(inAttrs: TypedArray, inIndex: Int, inRecycle: Boolean) : Int {
        var resId = 0
        try {
            resId = inAttrs.getResourceId(inIndex, 0)
            if (inRecycle) {
                inAttrs.recycle()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return resId
    }

    fun getStringArray(@ArrayRes inResId: Int): Array<String>? {
        appContext()?.let { ctx ->
            if (inResId != 0) {
                return ctx.resources.getStringArray(inResId)
            }
        }
        return null
    }

    fun getStringById(@StringRes inResId: Int): String? {
        appContext()?.let { ctx ->
            if (inResId != 0) {
                return ctx.getString(inResId)
            }
        }
        return null
    }

    fun getStringById(@StringRes inResId: Int, vararg args: Any?): String? {
        appContext()?.let { ctx ->
            if (inResId != 0) {
                return ctx.getString(inResId, *args)
            }
        }
        return null
    }

    fun getStringByIdNotNull(@StringRes inResId: Int): String {
        appContext()?.let { ctx ->
            if (inResId != 0) {
                val value = ctx.getString(inResId)
                return value ?: throw RuntimeException("Stub!")
            }
        }
        // Thrown when the context is gone or inResId is 0, so callers never receive null.
        throw RuntimeException("Stub!")
    }

    fun getStringByName(resName: String?, defaultValue: String? = null): String? {
        appContext()?.let { ctx ->
            if (resName.isNullOrEmpty().not()) {
                // Resource names can't contain dashes or start with a digit.
                var resId = 0
                // e.g. "2-col" becomes "2_col", then "_2_col" when isNumericForRange(0, 1) holds
                // for it.
                var fixedName = resName!!.replace("-", "_")
                if (fixedName.isNumericForRange(0, 1)) {
                    fixedName = "_$fixedName"
                }
                try {
                    resId = ctx.resources.getIdentifier(fixedName, "string", ctx.packageName)
                } catch (ex: Resources.NotFoundException) {
                    // Nothing to do here...
                }
                // A name that does not resolve returns defaultValue, but a missing context or an
                // empty name returns null, not defaultValue.
                val localized = if (resId == 0) null else ctx.getString(resId)
                return localized ?: defaultValue
            }
        }
        return null
    }

    fun getStyledAttributes(inAttrSet:AttributeSet?, inAttrs: IntArray) : TypedArray? {
        appContext()?.let { ctx ->
            inAttrSet?.let { attrSet ->
                try {
                    // No default style attribute or style resource is applied; the caller owns the
                    // returned TypedArray, which the *FromStyledAttribute helpers can recycle
                    // through inRecycle.
                    return ctx.obtainStyledAttributes(attrSet, inAttrs, 0, 0)
                } catch (ex: Resources.NotFoundException) {
                    return null
                }
            }
        }
        return null
    }

    fun getTypedArray(inResId: Int) : TypedArray? {
        appContext()?.let { ctx ->
            if (inResId != 0) {
                // The returned TypedArray is not recycled here; that is left to the caller.
                return ctx.resources.obtainTypedArray(inResId)
            }
        }
        return null
    }

    fun primaryLocale() : Locale {
        appContext()?.let { ctx ->
            ctx.primaryLocale()?.let { return it }
        }
        // Fallback when the context is gone or yields no locale.
        return Locale.US
    }

    fun resourceExists(inResName: String?, inResType: String): Boolean {
        appContext()?.let { ctx ->
            if (!inResName.isNullOrEmpty()) {
                return (ctx.resources.getIdentifier(inResName, inResType, ctx.packageName) != 0)
            }
        }
        return false
    }

    fun resources() : Resources? {
        return appContext()?.resources
    }

    fun uriForResId(inResId: Int) : Uri? {
        resources()?.let { r ->
            if (inResId == 0) {
                return null
            }
            // The URI uses the android.resource scheme, the id's package as authority, and its
            // type and entry names as path segments, e.g. a drawable named icon gives the path
            // /drawable/icon; a non-zero id unknown to these Resources makes the name lookups
            // throw.
            return Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(r.getResourcePackageName(inResId))
                .appendPath(r.getResourceTypeName(inResId))
                .appendPath(r.getResourceEntryName(inResId))
                .build()
        }
        return null
    }
 }
