package com.valteno.android.weatherops.fragments.outlooks

/**
 * Tropical bulletins are listed by display name too, so they share the planners' order.
 */
typealias TropicalOrder = PlannerOrder
