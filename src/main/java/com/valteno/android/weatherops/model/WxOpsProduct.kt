/*
 * Holds a product's display name, name and slug, read once from its JSON at construction, and
 * passes the whole object to WxOpsResponse. description() combines these fields with the inherited
 * identifier into one line; any null field prints as "null".
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

class WxOpsProduct(json: JsonObject) : WxOpsResponse(json) {

    private val displayName: String? = json.stringForKey(JSON_DISPLAY_NAME)
    private val name: String? = json.stringForKey(JSON_NAME)
    private val slug: String? = json.stringForKey(JSON_SLUG)

    /**
     * Formats the display name, slug, identifier and name of the product.
     */
    fun description(): String =
            String.format("%s (%s id: %s) %s", displayName, slug, identifier, name)

    fun displayName(): String? =
            displayName

    fun name(): String? =
            name

    fun slug(): String? =
            slug

    companion object {

        private const val JSON_DISPLAY_NAME = "display_name"
        private const val JSON_NAME = "name"
        private const val JSON_SLUG = "slug"
    }
}
