/*
 * Converts a speed between ten units by choosing a branch first on the source unit and then on the
 * destination unit, so each of the 100 unit pairs has its own expression. Most branches that
 * change the unit split the work into a distance step through EnumUnitDistance.convertDistance,
 * followed by a time step through EnumUnitTime.convertTime on that result. Knots are tied to the
 * other units only through KM_PER_NAUTICAL_MILE, with km/h as the hub, and several knot branches
 * call convertVelocity again. The instance method convert and the companion function give the same
 * result, and toString returns the unit's label.
 */
package com.soltanex.android.core.units

/**
 * Each constant carries a lowercase label with no separators, which toString returns in place of
 * the constant name; no conversion reads the label or the constants' declaration order.
 */
enum class EnumUnitVelocity(val label: String) {
    CM_PER_SEC("cmpersec"),
    FEET_PER_SEC("feetpersec"),
    KM_PER_HR("kmperhr"),
    KM_PER_MIN("kmpermin"),
    KM_PER_SEC("kmpersec"),
    KNOTS("knots"),
    METERS_PER_MIN("meterspermin"),
    METERS_PER_SEC("meterspersec"),
    MILES_PER_HR("milesperhr"),
    YARDS_PER_SEC("yardspersec");

    /**
     * Treats the receiver as the unit of inVelocity and delegates to convertVelocity, so
     * u.convert(v, d) equals convertVelocity(v, u, d); converting to the same unit returns
     * inVelocity unchanged.
     */
    fun convert(inVelocity: Double, inDestUnit: EnumUnitVelocity): Double {
        return convertVelocity(inVelocity, this, inDestUnit)
    }

    companion object {
        /**
         * Kilometres in one nautical mile. A knot is one nautical mile per hour, so km/h divided
         * by this gives knots and knots times this gives km/h, e.g. 10 knots × 1.852 = 18.52 km/h.
         */
        private const val KM_PER_NAUTICAL_MILE = 1.852

        /**
         * Inputs are not checked here: zero, negative, NaN and infinite values are passed on as
         * they are, and same-unit pairs return inVelocity untouched. In every branch that calls
         * EnumUnitTime.convertTime, the first time unit is the destination's and the second is the
         * source's, e.g. km/s to km/h passes HOUR then SECOND; keep that order when adding a
         * branch. Recursion is at most two levels deep because no KM_PER_HR case calls
         * convertVelocity; if one did, KNOTS to that unit could loop.
         */
        fun convertVelocity(inVelocity: Double, inSrcUnit: EnumUnitVelocity, inDestUnit: EnumUnitVelocity): Double {
            // Both levels of when are used as expressions, so the compiler requires them to cover
            // every constant; adding a unit to the enum will not compile until it has its own
            // outer branch and a case in each existing inner block.
            var result =
                when (inSrcUnit) {
                    // Centimetres per second: targets that are also per second need only a
                    // distance step, per-minute and per-hour targets add a time step, and knots go
                    // through km/h.
                    CM_PER_SEC -> {
                        when (inDestUnit) {
                            CM_PER_SEC -> inVelocity
                            FEET_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.CENTIMETER, EnumUnitDistance.FOOT)
                            // The distance step first rescales centimetres to kilometres, still
                            // per second; the time step then moves that per-second figure to per
                            // hour.
                            KM_PER_HR -> {
                                val km = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.CENTIMETER, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(km, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            }
                            KM_PER_MIN -> {
                                // Despite its name, cm holds the kilometres-per-second value
                                // produced by the distance step.
                                val cm = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.CENTIMETER, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(cm, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            }
                            KM_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.CENTIMETER, EnumUnitDistance.KILOMETER)
                            // Two nested calls: the first lands in the CM_PER_SEC to KM_PER_HR
                            // branch, which does not recurse, and the second divides that result
                            // by KM_PER_NAUTICAL_MILE in the KM_PER_HR row.
                            KNOTS -> {
                                val kmperhr = convertVelocity(inVelocity, CM_PER_SEC, KM_PER_HR)
                                convertVelocity(kmperhr, KM_PER_HR, KNOTS)
                            }
                            MILES_PER_HR -> {
                                val miles = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.CENTIMETER, EnumUnitDistance.MILE)
                                EnumUnitTime.convertTime(miles, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            }
                            // Both units are per second, so metres replace centimetres and no time
                            // step is needed.
                            METERS_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.CENTIMETER, EnumUnitDistance.METER)
                            METERS_PER_MIN -> {
                                val meters = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.CENTIMETER, EnumUnitDistance.METER)
                                EnumUnitTime.convertTime(meters, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            }
                            YARDS_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.CENTIMETER, EnumUnitDistance.YARD)
                        }
                    }

                    // Feet per second follows the centimetre row with FOOT as the source distance
                    // unit; targets that are also per second need only convertDistance.
                    FEET_PER_SEC -> {
                        when (inDestUnit) {
                            CM_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.FOOT, EnumUnitDistance.CENTIMETER)
                            FEET_PER_SEC -> inVelocity
                            KM_PER_HR -> {
                                val kilometers = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.FOOT, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(kilometers, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            }
                            KM_PER_MIN -> {
                                val kilometers = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.FOOT, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(kilometers, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            }
                            KM_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.FOOT, EnumUnitDistance.KILOMETER)
                            // Reaches knots in the same two hops as the centimetre row:
                            // FEET_PER_SEC to KM_PER_HR, then KM_PER_HR to KNOTS.
                            KNOTS -> {
                                val kmperhr = convertVelocity(inVelocity, FEET_PER_SEC, KM_PER_HR)
                                convertVelocity(kmperhr, KM_PER_HR, KNOTS)
                            }
                            MILES_PER_HR -> {
                                val miles = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.FOOT, EnumUnitDistance.MILE)
                                EnumUnitTime.convertTime(miles, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            }
                            METERS_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.FOOT, EnumUnitDistance.METER)
                            METERS_PER_MIN -> {
                                val meters = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.FOOT, EnumUnitDistance.METER)
                                EnumUnitTime.convertTime(meters, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            }
                            YARDS_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.FOOT, EnumUnitDistance.YARD)
                        }
                    }

                    // Kilometres per hour is the hub for knots: KNOTS cases in other rows call
                    // into this row, and none of its cases call convertVelocity, which is what
                    // keeps that recursion finite.
                    KM_PER_HR -> {
                        when (inDestUnit) {
                            CM_PER_SEC -> {
                                val cm = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.CENTIMETER)
                                EnumUnitTime.convertTime(cm, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            }
                            FEET_PER_SEC -> {
                                val ft = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.FOOT)
                                EnumUnitTime.convertTime(ft, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            }
                            KM_PER_HR -> inVelocity
                            // The distance unit is the same on both sides, so only the time step
                            // runs.
                            KM_PER_MIN -> EnumUnitTime.convertTime(inVelocity, EnumUnitTime.MINUTE, EnumUnitTime.HOUR)
                            KM_PER_SEC -> EnumUnitTime.convertTime(inVelocity, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            // Divides by the nautical-mile length, e.g. 37.04 km/h / 1.852 = 20
                            // knots.
                            KNOTS -> inVelocity / KM_PER_NAUTICAL_MILE
                            MILES_PER_HR -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.MILE)
                            METERS_PER_SEC -> {
                                val meters = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.METER)
                                EnumUnitTime.convertTime(meters, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            }
                            METERS_PER_MIN -> {
                                val meters = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.METER)
                                EnumUnitTime.convertTime(meters, EnumUnitTime.MINUTE, EnumUnitTime.HOUR)
                            }
                            YARDS_PER_SEC -> {
                                val yards = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.YARD)
                                EnumUnitTime.convertTime(yards, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            }
                        }
                    }

                    // Kilometres per minute: km/h and km/s need only a time step, metres per
                    // minute only a distance step, and the remaining targets other than knots take
                    // both.
                    KM_PER_MIN -> {
                        when (inDestUnit) {
                            CM_PER_SEC -> {
                                val cm = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.CENTIMETER)
                                EnumUnitTime.convertTime(cm, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            }
                            FEET_PER_SEC -> {
                                val ft = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.FOOT)
                                EnumUnitTime.convertTime(ft, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            }
                            KM_PER_HR -> EnumUnitTime.convertTime(inVelocity, EnumUnitTime.HOUR, EnumUnitTime.MINUTE)
                            KM_PER_MIN -> inVelocity
                            KM_PER_SEC -> EnumUnitTime.convertTime(inVelocity, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            // Computes the km/h value inline instead of recursing: the time step
                            // gives km/h, which is then divided by KM_PER_NAUTICAL_MILE.
                            KNOTS -> {
                                val kmPerHr = EnumUnitTime.convertTime(inVelocity, EnumUnitTime.HOUR, EnumUnitTime.MINUTE)
                                kmPerHr / KM_PER_NAUTICAL_MILE
                            }
                            MILES_PER_HR -> {
                                val miles = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.MILE)
                                EnumUnitTime.convertTime(miles, EnumUnitTime.HOUR, EnumUnitTime.MINUTE)
                            }
                            METERS_PER_SEC -> {
                                val meters = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.METER)
                                EnumUnitTime.convertTime(meters, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            }
                            // Both units are per minute, so only the kilometres-to-metres distance
                            // step is applied.
                            METERS_PER_MIN -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.METER)
                            YARDS_PER_SEC -> {
                                val yards = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.YARD)
                                EnumUnitTime.convertTime(yards, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            }
                        }
                    }

                    // Kilometres per second: targets that are also per second are a single
                    // distance step, and km/h and km/min are a single time step.
                    KM_PER_SEC -> {
                        when (inDestUnit) {
                            CM_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.CENTIMETER)
                            FEET_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.FOOT)
                            KM_PER_HR -> EnumUnitTime.convertTime(inVelocity, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            KM_PER_MIN -> EnumUnitTime.convertTime(inVelocity, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            KM_PER_SEC -> inVelocity
                            // Same inline route as the km/min row: a time step to km/h, then
                            // division by KM_PER_NAUTICAL_MILE.
                            KNOTS -> {
                                val kmPerHr = EnumUnitTime.convertTime(inVelocity, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                                kmPerHr / KM_PER_NAUTICAL_MILE
                            }
                            MILES_PER_HR -> {
                                val miles = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.MILE)
                                EnumUnitTime.convertTime(miles, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            }
                            METERS_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.METER)
                            METERS_PER_MIN -> {
                                val meters = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.METER)
                                EnumUnitTime.convertTime(meters, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            }
                            YARDS_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.KILOMETER, EnumUnitDistance.YARD)
                        }
                    }

                    KNOTS -> {
                        // Knots are first turned into km/h, then converted from there
                        when (inDestUnit) {
                            // Each knot case that changes the unit first multiplies by
                            // KM_PER_NAUTICAL_MILE and then reuses the KM_PER_HR row, e.g. 10
                            // knots to metres per second becomes convertVelocity(18.52, KM_PER_HR,
                            // METERS_PER_SEC); that inner call does not recurse further.
                            CM_PER_SEC -> convertVelocity(inVelocity * KM_PER_NAUTICAL_MILE, KM_PER_HR, CM_PER_SEC)
                            FEET_PER_SEC -> convertVelocity(inVelocity * KM_PER_NAUTICAL_MILE, KM_PER_HR, FEET_PER_SEC)
                            // The km/h case needs only the multiplication, e.g. 5 knots × 1.852 =
                            // 9.26 km/h.
                            KM_PER_HR -> inVelocity * KM_PER_NAUTICAL_MILE
                            KM_PER_MIN -> convertVelocity(inVelocity * KM_PER_NAUTICAL_MILE, KM_PER_HR, KM_PER_MIN)
                            KM_PER_SEC -> convertVelocity(inVelocity * KM_PER_NAUTICAL_MILE, KM_PER_HR, KM_PER_SEC)
                            KNOTS -> inVelocity
                            MILES_PER_HR -> convertVelocity(inVelocity * KM_PER_NAUTICAL_MILE, KM_PER_HR, MILES_PER_HR)
                            METERS_PER_SEC -> convertVelocity(inVelocity * KM_PER_NAUTICAL_MILE, KM_PER_HR, METERS_PER_SEC)
                            METERS_PER_MIN -> convertVelocity(inVelocity * KM_PER_NAUTICAL_MILE, KM_PER_HR, METERS_PER_MIN)
                            YARDS_PER_SEC -> convertVelocity(inVelocity * KM_PER_NAUTICAL_MILE, KM_PER_HR, YARDS_PER_SEC)
                        }
                    }

                    // Metres per minute; the inner cases are listed in a different order from the
                    // enum, which has no effect because when matches by value, not by position.
                    METERS_PER_MIN -> {
                        when (inDestUnit) {
                            CM_PER_SEC -> {
                                val cm = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.CENTIMETER)
                                EnumUnitTime.convertTime(cm, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            }
                            FEET_PER_SEC -> {
                                val ft = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.FOOT)
                                EnumUnitTime.convertTime(ft, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            }
                            KM_PER_HR -> {
                                val km = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(km, EnumUnitTime.HOUR, EnumUnitTime.MINUTE)
                            }
                            KM_PER_MIN -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.KILOMETER)
                            KM_PER_SEC -> {
                                val km = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(km, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            }
                            // Recurses once into this row's KM_PER_HR case, which returns without
                            // further calls, then divides by KM_PER_NAUTICAL_MILE.
                            KNOTS -> convertVelocity(inVelocity, METERS_PER_MIN, KM_PER_HR) / KM_PER_NAUTICAL_MILE
                            METERS_PER_MIN -> inVelocity
                            // Metres stay metres; only the time step from per minute to per second
                            // applies.
                            METERS_PER_SEC -> EnumUnitTime.convertTime(inVelocity, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            MILES_PER_HR -> {
                                val miles = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.MILE)
                                EnumUnitTime.convertTime(miles, EnumUnitTime.HOUR, EnumUnitTime.MINUTE)
                            }
                            YARDS_PER_SEC -> {
                                val yd = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.YARD)
                                EnumUnitTime.convertTime(yd, EnumUnitTime.SECOND, EnumUnitTime.MINUTE)
                            }
                        }
                    }

                    // Metres per second: targets that are also per second need only
                    // convertDistance, and metres per minute needs only convertTime.
                    METERS_PER_SEC -> {
                        when (inDestUnit) {
                            CM_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.CENTIMETER)
                            FEET_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.FOOT)
                            KM_PER_HR -> {
                                val km = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(km, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            }
                            KM_PER_MIN -> {
                                val km = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(km, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            }
                            KM_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.KILOMETER)
                            // Same pattern as the other rows: one recursive hop to km/h within
                            // this row, then division by the nautical-mile length.
                            KNOTS -> convertVelocity(inVelocity, METERS_PER_SEC, KM_PER_HR) / KM_PER_NAUTICAL_MILE
                            METERS_PER_MIN -> EnumUnitTime.convertTime(inVelocity, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            METERS_PER_SEC -> inVelocity
                            MILES_PER_HR -> {
                                val miles = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.MILE)
                                EnumUnitTime.convertTime(miles, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            }
                            YARDS_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.METER, EnumUnitDistance.YARD)
                        }
                    }

                    // Miles per hour: km/h needs only a distance step because both units are per
                    // hour; every other target except knots and miles per hour takes a distance
                    // step and then a time step.
                    MILES_PER_HR -> {
                        when (inDestUnit) {
                            CM_PER_SEC -> {
                                val cm = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.MILE, EnumUnitDistance.CENTIMETER)
                                EnumUnitTime.convertTime(cm, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            }
                            FEET_PER_SEC -> {
                                val ft = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.MILE, EnumUnitDistance.FOOT)
                                EnumUnitTime.convertTime(ft, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            }
                            KM_PER_HR -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.MILE, EnumUnitDistance.KILOMETER)
                            KM_PER_MIN -> {
                                val km = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.MILE, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(km, EnumUnitTime.MINUTE, EnumUnitTime.HOUR)
                            }
                            KM_PER_SEC -> {
                                val km = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.MILE, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(km, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            }
                            // Goes through this row's KM_PER_HR case, which is a single distance
                            // step, before dividing by KM_PER_NAUTICAL_MILE.
                            KNOTS -> convertVelocity(inVelocity, MILES_PER_HR, KM_PER_HR) / KM_PER_NAUTICAL_MILE
                            METERS_PER_MIN -> {
                                val meters = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.MILE, EnumUnitDistance.METER)
                                EnumUnitTime.convertTime(meters, EnumUnitTime.MINUTE, EnumUnitTime.HOUR)
                            }
                            METERS_PER_SEC -> {
                                val meters = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.MILE, EnumUnitDistance.METER)
                                EnumUnitTime.convertTime(meters, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            }
                            MILES_PER_HR -> inVelocity
                            YARDS_PER_SEC -> {
                                val yards = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.MILE, EnumUnitDistance.YARD)
                                EnumUnitTime.convertTime(yards, EnumUnitTime.SECOND, EnumUnitTime.HOUR)
                            }
                        }
                    }

                    // Yards per second: targets that are also per second take a single distance
                    // step, per-minute and per-hour targets add a time step, and knots go through
                    // km/h.
                    YARDS_PER_SEC -> {
                        when (inDestUnit) {
                            CM_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.YARD, EnumUnitDistance.CENTIMETER)
                            FEET_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.YARD, EnumUnitDistance.FOOT)
                            KM_PER_HR -> {
                                val km = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.YARD, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(km, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            }
                            KM_PER_MIN -> {
                                val km = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.YARD, EnumUnitDistance.KILOMETER)
                                EnumUnitTime.convertTime(km, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            }
                            KM_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.YARD, EnumUnitDistance.KILOMETER)
                            // One recursive hop to km/h, then division by KM_PER_NAUTICAL_MILE, as
                            // in the other per-second rows.
                            KNOTS -> convertVelocity(inVelocity, YARDS_PER_SEC, KM_PER_HR) / KM_PER_NAUTICAL_MILE
                            METERS_PER_MIN -> {
                                val meters = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.YARD, EnumUnitDistance.METER)
                                EnumUnitTime.convertTime(meters, EnumUnitTime.MINUTE, EnumUnitTime.SECOND)
                            }
                            METERS_PER_SEC -> EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.YARD, EnumUnitDistance.METER)
                            MILES_PER_HR -> {
                                val miles = EnumUnitDistance.convertDistance(inVelocity, EnumUnitDistance.YARD, EnumUnitDistance.MILE)
                                EnumUnitTime.convertTime(miles, EnumUnitTime.HOUR, EnumUnitTime.SECOND)
                            }
                            // Identity case: the input is returned without passing through either
                            // helper.
                            YARDS_PER_SEC -> inVelocity
                        }
                    }
                }

            // result holds the value of whichever branch ran; no rounding or clamping is applied
            // afterwards.
            return result
        }
    }

    /**
     * Returns the lowercase label instead of the constant name, so string templates and
     * concatenation show e.g. "knots" rather than "KNOTS"; name still returns the constant name.
     */
    override fun toString(): String {
        return label
    }
}
