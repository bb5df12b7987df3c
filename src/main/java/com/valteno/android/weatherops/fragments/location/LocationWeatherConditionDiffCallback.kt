/*
 * Compares rows of the location weather list so DiffUtil updates only changed rows. Location rows
 * are matched by location alone; the header and mixed pairs use plain equality.
 */
package com.valteno.android.weatherops.fragments.location

import androidx.recyclerview.widget.DiffUtil

object LocationWeatherConditionDiffCallback :
    DiffUtil.ItemCallback<LocationWeatherConditionItem>() {
    override fun areItemsTheSame(
        oldItem: LocationWeatherConditionItem,
        newItem: LocationWeatherConditionItem
    ): Boolean {
        return if (oldItem is LocationWeatherConditionItem.LocationWeatherCondition &&
            newItem is LocationWeatherConditionItem.LocationWeatherCondition
        )
            // Identity ignores weather data, so a row going from loading to loaded is updated in
            // place, not removed and reinserted.
            oldItem.location == newItem.location
        else
            oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: LocationWeatherConditionItem,
        newItem: LocationWeatherConditionItem
    ): Boolean {
        // Contents also compare the weather entry, its id, its first item's coordinates and the
        // row id, so newly arrived conditions mark the row changed.
        return if (oldItem is LocationWeatherConditionItem.LocationWeatherCondition &&
            newItem is LocationWeatherConditionItem.LocationWeatherCondition
        ) {
            (oldItem.location == newItem.location &&
                    oldItem.weatherConditionsRepo == newItem.weatherConditionsRepo) &&
                    (oldItem.weatherConditionsRepo?.id == newItem.weatherConditionsRepo?.id) &&
                    (oldItem.weatherConditionsRepo?.content?.items?.firstOrNull()?.geospatial?.coordinates
                            == newItem.weatherConditionsRepo?.content?.items?.firstOrNull()?.geospatial?.coordinates
                            && oldItem.id == newItem.id)
        } else
            oldItem == newItem
    }
}
