/*
 * Defines the three states a settings list item can be in: enabled, disabled or pending.
 */
package com.valteno.android.weatherops.fragments.settings

enum class ListItemStatus { ENABLED, DISABLED, PENDING }
