package com.soltanex.android.utils.helpers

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
 * A helper class to handle things relating to resources; Get a drawable given its resource name, parse a style attribute, etc.
 *
 */

object ResourceHelper {

    /**
     * Returns a localized string from the application's package's default string table.
     * @param inResId a resource ID
     * @return string for the specified resource ID or null if inResId is invalid
     */
    fun getStringById(@StringRes inResId: Int): String? {
        val context = appContext()
        // A resource ID of 0 never names a resource, so it is treated like a missing context and
        // null is returned.
        if (context == null || inResId == 0) {
            return null
        }

        return context.getString(inResId)
    }

    fun getStringById(@StringRes inResId: Int, vararg args: Any): String? {
        val context = appContext()
        return if (context == null || inResId == 0) {
            null
        } else context.getString(inResId, *args)
    }

    /**
     * Held weakly, so once the context is collected every lookup here falls back to its null, zero
     * or false result.
     */
    private var weakAppContext: WeakReference<Context>? = null

    fun appContext(): Context? {
        return if (weakAppContext != null) weakAppContext!!.get() else null
    }

    /**
     * Check if file exists in assets directory
     * @param inPath path to directory in assets which asset belongs to
     * @param inAssetName filename of asset to check for
     * @return true if the asset exists, false otherwise
     */
    fun assetExists(inPath: String?, inAssetName: String?): Boolean {
        val context = appContext()
        // Both the null checks and the isNullOrEmpty checks must pass, so an empty path or asset
        // name returns false.
        if (context == null || inPath == null || inAssetName == null || inPath.isNullOrEmpty()
                || inAssetName.isNullOrEmpty()) {
            return false
        }

        try {
            val fileList = context.assets.list(inPath)
            // Only direct entries of inPath are compared, by exact file name; subdirectories are
            // not searched.
            return fileList?.contains(inAssetName) ?: false
        } catch (e: IOException) {

        }

        return false
    }

    fun assetManager(): AssetManager? {
        val context = appContext()
        return context?.assets
    }

    /**
     * Find a view given the name of the view
     * @param inParentView reference to the parent View to look for view in
     * @param inChildViewName String representation for child view to look for
     * @return the found view, or null
     */
    fun findViewByName(inParentView: View?, inChildViewName: String?): View? {
        val context = appContext()
        if (context == null || inParentView == null || inChildViewName == null) {
            return null
        }

        // Looks the name up at run time as an "id" resource in the app package; an unknown name
        // gives 0 and a null result.
        val id = context.resources.getIdentifier(inChildViewName,
                "id", context.packageName)
        return if (id != 0) {
            inParentView.findViewById(id)
        } else null

    }

    fun getBoolean(@BoolRes inResId: Int): Boolean {
        val context = appContext()
        return if (context == null || inResId == 0) {
            false
        } else context.resources.getBoolean(inResId)
    }

    @SuppressLint("NewApi")
    fun getColor(@ColorRes inResId: Int): Int {
        val context = appContext()
        if (context == null || inResId == 0) {
            return 0
        }

        val resources = context.resources

        // hasMarshmellow always returns true, so the theme-less overload is the one used and the
        // null theme is what gets passed.
        return if (PlatformHelper.hasMarshmellow()) {
            resources.getColor(inResId, null)
        } else resources.getColor(inResId)

    }

    @SuppressLint("NewApi")
    fun getColorStateList(@ColorRes inResId: Int): ColorStateList? {
        val context = appContext()
        return if (context == null || inResId == 0) {
            null
        } else ContextCompat.getColorStateList(context, inResId)

    }

    fun getDimensionPixelSize(inDimensionResId: Int): Int {
        val context = appContext()
        return if (context == null || inDimensionResId == 0) {
            0
        } else context.resources.getDimensionPixelSize(inDimensionResId)

    }

    fun getDimensionPixelSizeFromStyledAttribute(inAttrs: TypedArray, inIndex: Int,
                                                 inDefaultValue: Int, inRecycle: Boolean): Int {
        // Returns 0, not inDefaultValue, if reading throws; a successful read is kept even when
        // recycling then fails.
        var value = 0
        try {
            value = inAttrs.getDimensionPixelSize(inIndex, inDefaultValue)
            if (inRecycle) {
                // When inRecycle is true the array must not be used by the caller afterwards.
                inAttrs.recycle()
            }
        } catch (e: RuntimeException) {
            // The attribute could not be read as a dimension, or the array could not be recycled.
        }

        return value
    }

    @SuppressLint("NewApi")
    fun getDrawableById(@DrawableRes inDrawableResId: Int): Drawable? {
        val context = appContext()
        if (context == null || inDrawableResId == 0) {
            return null
        }

        try {
            val resources = context.resources

            if (PlatformHelper.hasLollipopMR1()) {
                return resources.getDrawable(inDrawableResId, null)
            } else {
                @Suppress("DEPRECATION")
                return resources.getDrawable(inDrawableResId)
            }
        } catch (e: OutOfMemoryError) {
            // An out-of-memory error while inflating is swallowed after a garbage collection
            // request, and null is returned.
            Runtime.getRuntime().gc()
        }

        return null
    }

    fun getDrawableByName(inResName: String): Drawable? {
        if (inResName.isNullOrEmpty()) {
            return null
        }
        val resources = resources() ?: return null
        // Lowercased with Locale.US so the name matches resource naming regardless of the device
        // language.
        var name = inResName.lowercase(Locale.US)
        if (name.endsWith(".png")) {
            // The prefix is cut from the lowercased copy, so "Icon.png" becomes "icon".
            name = name.substringTo(".png")
        }

        val resId = resources.getIdentifier(name, "drawable", PlatformHelper.packageName)

        return getDrawableById(resId)
    }

    fun getDrawableFromAsset(inAssetPath: String?): Drawable? {
        if (inAssetPath == null) {
            return null
        }

        var istr: InputStream? = null
        var drawable: Drawable? = null
        try {
            val assets = assetManager()
            // Asset paths are always resolved under the "images/" folder.
            val assetFilePath = "images/" + inAssetPath
            // If the asset manager is null, decodeStream receives null and the result is a
            // BitmapDrawable with no bitmap.
            istr = assets?.open(assetFilePath)
            val bitmap = BitmapFactory.decodeStream(istr)
            drawable = BitmapDrawable(resources(), bitmap)
        } catch (e: IOException) {
            // nothing to do
        } catch (outOfMemoryError: OutOfMemoryError) {
            // nothing to do
        } catch (e: NullPointerException) {
            // nothing to do
        } finally {
            // The stream is closed on every path, including after a failed decode.
            if (istr != null) {
                try {
                    istr.close()
                } catch (e: IOException) {
                    // nothing to do
                }

            }
        }

        return drawable
    }

    fun getDrawableFromStyledAttribute(inAttrs: TypedArray, inIndex: Int, inRecycle: Boolean): Drawable? {
        var drawable: Drawable? = null
        try {
            drawable = inAttrs.getDrawable(inIndex)
            if (inRecycle) {
                inAttrs.recycle()
            }
        } catch (e: Exception) {
            // The attribute could not be read as a drawable, or the array could not be recycled.
        }

        return drawable
    }

    fun getDrawableId(inResName: String?): Int {
        val context = appContext()
        if (context == null || inResName == null || inResName.isNullOrEmpty()) {
            return 0
        }

        val resources = context.resources
        val packageName = context.packageName
        var drawableId = 0
        var drawableFileString = inResName

        drawableFileString = drawableFileString?.lowercase(Locale.US)

        if (drawableFileString?.endsWith(".png") == true) {
            drawableFileString = drawableFileString.substringTo(".png")
        }

        // The mipmap type is tried first, so a mipmap and a drawable with the same name resolve to
        // the mipmap.
        drawableId = resources.getIdentifier(drawableFileString, "mipmap", packageName)
        if (drawableId == 0) {
            drawableId = resources.getIdentifier(drawableFileString, "drawable",
                    packageName)
        }

        return drawableId
    }

    fun getIntegerFromStyledAttribute(inAttrs: TypedArray, inIndex: Int, inDefaultValue: Int,
                                      inRecycle: Boolean): Int {
        // Returns 0, not inDefaultValue, when reading throws.
        var integer = 0
        try {
            integer = inAttrs.getInt(inIndex, inDefaultValue)
            if (inRecycle) {
                inAttrs.recycle()
            }
        } catch (e: Exception) {
            // The attribute could not be read as an integer, or the array could not be recycled.
            e.printStackTrace()
        }

        return integer
    }

    fun getPluralById(@PluralsRes inResId: Int, inQuantity: Int): String? {
        val context = appContext()

        if (context == null || inResId == 0) {
            return null
        }

        // The quantity is also passed as the format argument, so a %d in the plural text shows it.
        return context.resources.getQuantityString(inResId, inQuantity, inQuantity)
    }

    fun getResourceByName(inResName: String, inType: String): Any? {
        val context = appContext()
        if (context == null || inResName.isNullOrEmpty()) {
            return null
        }

        val resources = context.resources
        val packageName = context.packageName
        var newResName = inResName
        var value: Any? = null

        // Only drawable names are lowercased; other types are looked up as given.
        if (inType == "drawable") {
            newResName = inResName.lowercase(Locale.US)
        }

        val id = resources.getIdentifier(newResName, inType, packageName)
        try {
            // An unknown name gives id 0 and the lookup throws, which is swallowed so null is
            // returned; types not listed here also give null.
            when (inType) {
                "string" -> value = resources.getString(id)

                "drawable" -> value = getDrawableById(id)

                "bool" -> value = resources.getBoolean(id)

                "array" -> value = resources.getStringArray(id)

                "integer" -> value = resources.getInteger(id)
            }
        } catch (ignored: Exception) {
        }

        return value
    }

    fun getResourceIdByName(inResName: String?, inType: String): Int {
        val context = appContext()
        return if (context == null || inResName.isNullOrEmpty()) {
            0
        } else context.resources.getIdentifier(inResName, inType, context.packageName)

    }

    fun getResourceIdFromStyledAttribute(inAttrs: TypedArray, inIndex: Int, inRecycle: Boolean): Int {
        var resourceId = 0
        try {
            resourceId = inAttrs.getResourceId(inIndex, 0)
            if (inRecycle) {
                inAttrs.recycle()
            }
        } catch (e: Exception) {
            // This will occur if there is an error getting the Resource ID
            e.printStackTrace()
        }

        return resourceId
    }

    fun getStringArray(@ArrayRes inResId: Int): Array<String>? {
        val context = appContext()
        return if (context == null || inResId == 0) {
            null
        } else context.resources
                .getStringArray(inResId)

    }

    fun getStringByIdNotNull(@StringRes inResId: Int): String {
        val context = appContext()
        if (context == null || inResId == 0) {
            // Unlike getStringById this throws instead of returning null when there is no context
            // or the ID is 0.
            throw RuntimeException("Stub!")
        }

        return context.getString(inResId)
    }

    const val RESTYPE_LAYOUT = "layout"

    /**
     *
     * @param resName resource name to lookup
     * @param defaultValue default string value to return
     * @return the string, or default value if not found
     */
    fun getStringByName(resName: String?, defaultValue: String? = null): String? {
        val context = appContext()

        // A null context or name returns null even when defaultValue is set.
        if (context == null || resName == null || resName.isNullOrEmpty()) {
            return null
        }

        // Example: "sea-level" becomes "sea_level", which can be looked up as a resource name.
        var rName = resName.replace("-", "_")        /* R does not like hyphens */
        var id = 0

        // A name starting with a digit gets a leading underscore, since resource identifiers
        // cannot begin with a digit.
        if (rName.isNumericForRange(0, 1)) {
            rName = "_$rName"
        }

        try {
            id = context.resources.getIdentifier(rName, "string", context.packageName)
        } catch (e: Resources.NotFoundException) {
            // not found case. id will remain 0
        }

        return if (id != 0) {
            context.getString(id)
        } else defaultValue
    }

    fun getStyledAttributes(inAttrSet: AttributeSet?, inAttrs: IntArray): TypedArray? {
        val context = appContext()
        if (context == null || inAttrSet == null) {
            return null
        }
        try {
            // No default style attribute or style resource is applied; only values from the
            // AttributeSet and theme are used.
            val typedArray = context.obtainStyledAttributes(inAttrSet, inAttrs, 0, 0)
            return typedArray
        } catch (ignored: Resources.NotFoundException) {
        }

        return null
    }

    fun getTypedArray(inResId: Int): TypedArray? {
        val context = appContext()
        return if (context == null || inResId == 0) {
            null
        } else context.resources.obtainTypedArray(inResId)

    }

    /**
     * Initialize the helper and sets the reference to the application context
     * @param inContext
     */
    fun initialize(inContext: Context) {
        // Pass the application context; the reference is weak and replaces any earlier one.
        weakAppContext = WeakReference(inContext)
    }

    fun primaryLocale(): Locale {
        val context = appContext()
        return if (context == null) {
            Locale.US
        } else {
            context.primaryLocale() ?: Locale.US
        }
    }

    fun resourceExists(inResName: String?, inResType: String): Boolean {
        val context = appContext()
        if (context == null || inResName.isNullOrEmpty()) {
            return false
        }

        val id = context.resources.getIdentifier(inResName, inResType, context.packageName)
        return id != 0
    }

    /**
     * Returns the resources from the application context.
     * @return Resources references set in past calls to initialize
     */
    fun resources(): Resources? {
        val context = appContext()
        return context?.resources
    }

    /**
     * Converts an Android resource ID to a URI.
     *
     * @param inResId int for the resource id to get the URI for, e.g. R.drawable.selectmap
     * @return an URI representation for the given drawable resource ID
     */
    fun uriForResId(inResId: Int): Uri? {
        val resources = appContext()?.resources ?: return null

        if (inResId == 0) {
            return null
        }

        return Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(inResId))
                .appendPath(resources.getResourceTypeName(inResId))
                .appendPath(resources.getResourceEntryName(inResId))
                .build()
    }
}
