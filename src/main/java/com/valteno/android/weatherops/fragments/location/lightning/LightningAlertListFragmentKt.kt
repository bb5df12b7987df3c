/*
 * Extension properties that turn range-ring radii into display text. distanceName joins a ring's
 * display name with its radius as formatted by formattedRadius, and formattedRadius and
 * formattedRadiusSymbol format a kilometre value in the locale's unit system with unit names or
 * unit symbols respectively.
 */
@file:JvmName("LightningAlertListFragmentKt")

package com.valteno.android.weatherops.fragments.location.lightning

import com.soltanex.android.core.units.EnumUnitDistance
import com.soltanex.android.core.units.EnumUnitStyle
import com.soltanex.android.core.units.UnitFormatter
import com.valteno.android.weatherops.model.RangeRing

/**
 * The radius is shown in parentheses after the name, unless the formatted radius equals the name.
 * For example, name "Inner" with radius text "5 miles" gives "Inner (5 miles)", while a name that
 * already is "5 miles" stays "5 miles".
 */
var RangeRing.distanceName: String
        get() {
                var distance: String? = radiusKm.formattedRadius
                if (distance == this.displayName) {
                        distance = null  // Skip the radius when it already is the ring's name
                }

                val name = this.displayName
                if(distance!=null) {
                        return "$name ($distance)"
                }
                return name
        }
        set(value) {
                //no code
        }

var Double.formattedRadius: String
        get() {
                val unitFormatter = UnitFormatter("metric").apply{
                        setDisplayUnitSystem(UnitFormatter.localeUnitSystem())
                        setDisplayUnitStyle(EnumUnitStyle.NAME)
                }

                // The receiver is always read as kilometres, and the target unit is the kilometre
                // when the locale unit system is "metric" and the mile otherwise.
                val unit = if(UnitFormatter.localeUnitSystem() == "metric") EnumUnitDistance.KILOMETER else EnumUnitDistance.MILE
                return unitFormatter.formatDistance(this, 0,  EnumUnitDistance.KILOMETER, unit)
        }
        set(value) {
                //no code
        }

/**
 * Same conversion as formattedRadius, but the unit style is SYMBOL instead of NAME.
 */
var Double.formattedRadiusSymbol: String
        get() {
                val unitFormatter = UnitFormatter("metric").apply {
                        setDisplayUnitSystem(UnitFormatter.localeUnitSystem())
                        setDisplayUnitStyle(EnumUnitStyle.SYMBOL)
                }

                val unit = if(UnitFormatter.localeUnitSystem() == "metric") EnumUnitDistance.KILOMETER else EnumUnitDistance.MILE
                return unitFormatter.formatDistance(this, 0, EnumUnitDistance.KILOMETER, unit)
        }
        set(value)
        {
                //no code
        }
