/*
 * Builds one shared lookup table from layout keys to layout resource ids, filled once when the
 * class is first loaded. Each key is a resource folder name, a slash, a layout name and the suffix
 * "_0", and each value is the matching R.layout constant boxed as an Integer. The map is raw, so a
 * lookup gives back an Object the caller must cast, and a key not in the table gives null.
 */
package com.valteno.android.weatherops;

import java.util.HashMap;

/**
 * Declared abstract and holding only static state, so it is used through its field rather than
 * through an instance.
 */
public abstract class LayoutIdMap {
    /**
     * The initial capacity 49 equals the number of put calls in the static block. The field is
     * public, static and final, so the reference cannot change, but any code can still add or
     * remove entries.
     */
    public static final HashMap layoutIds = new HashMap(49);

    static {
        // Entries run in alphabetical order of layout name. No key repeats, so no later put
        // replaces an earlier value.
        layoutIds.put("layout/activity_gatekeeper_0", R.layout.activity_gatekeeper);
        layoutIds.put("layout/activity_main_0", R.layout.activity_main);
        layoutIds.put("layout/activity_main_appbar_0", R.layout.activity_main_appbar);
        layoutIds.put("layout/activity_main_content_0", R.layout.activity_main_content);
        layoutIds.put("layout/activity_main_navheader_0", R.layout.activity_main_navheader);
        layoutIds.put("layout/activity_migration_0", R.layout.activity_migration);
        layoutIds.put("layout/activity_threats_0", R.layout.activity_threats);
        layoutIds.put("layout/button_share_0", R.layout.button_share);
        layoutIds.put("layout/dialog_overlaysettings_0", R.layout.dialog_overlaysettings);
        layoutIds.put("layout/dialog_settings_allcleartimeout_0", R.layout.dialog_settings_allcleartimeout);
        layoutIds.put("layout/dialog_settings_rangering_0", R.layout.dialog_settings_rangering);
        layoutIds.put("layout/fragment_add_locationasset_0", R.layout.fragment_add_locationasset);
        layoutIds.put("layout/fragment_asset_list_0", R.layout.fragment_asset_list);
        layoutIds.put("layout/fragment_audioforecast_detail_0", R.layout.fragment_audioforecast_detail);
        // The sw600dp folder key and the plain key on the next line both map to the same
        // fragment_currentcondition_summary id, because a resource id names a layout and not a
        // folder variant. A lookup by either key gives the same number.
        layoutIds.put("layout-sw600dp/fragment_currentcondition_summary_0", R.layout.fragment_currentcondition_summary);
        layoutIds.put("layout/fragment_currentcondition_summary_0", R.layout.fragment_currentcondition_summary);
        layoutIds.put("layout/fragment_davis_connect_0", R.layout.fragment_davis_connect);
        layoutIds.put("layout/fragment_dynamic_pdf_0", R.layout.fragment_dynamic_pdf);
        layoutIds.put("layout/fragment_forecast_asset_0", R.layout.fragment_forecast_asset);
        layoutIds.put("layout/fragment_forecast_default_0", R.layout.fragment_forecast_default);
        layoutIds.put("layout/fragment_gatekeeper_0", R.layout.fragment_gatekeeper);
        layoutIds.put("layout/fragment_hourly_threat_0", R.layout.fragment_hourly_threat);
        layoutIds.put("layout/fragment_lightning_detail_0", R.layout.fragment_lightning_detail);
        layoutIds.put("layout/fragment_location_alert_list_0", R.layout.fragment_location_alert_list);
        layoutIds.put("layout/fragment_location_audio_forecast_0", R.layout.fragment_location_audio_forecast);
        layoutIds.put("layout/fragment_location_list_0", R.layout.fragment_location_list);
        layoutIds.put("layout/fragment_location_search_0", R.layout.fragment_location_search);
        layoutIds.put("layout/fragment_location_search_confirm_0", R.layout.fragment_location_search_confirm);
        layoutIds.put("layout/fragment_locationalert_detail_0", R.layout.fragment_locationalert_detail);
        layoutIds.put("layout/fragment_outlooks_list_0", R.layout.fragment_outlooks_list);
        layoutIds.put("layout/fragment_pdf_0", R.layout.fragment_pdf);
        layoutIds.put("layout/fragment_radar_0", R.layout.fragment_radar);
        layoutIds.put("layout/fragment_settings_0", R.layout.fragment_settings);
        layoutIds.put("layout/fragment_support_0", R.layout.fragment_support);
        layoutIds.put("layout/fragment_threats_0", R.layout.fragment_threats);
        layoutIds.put("layout/fragment_weather_asset_0", R.layout.fragment_weather_asset);
        layoutIds.put("layout/fragment_weather_location_0", R.layout.fragment_weather_location);
        layoutIds.put("layout/fragment_web_0", R.layout.fragment_web);
        layoutIds.put("layout/include_settings_item_0", R.layout.include_settings_item);
        layoutIds.put("layout/include_settings_item_lightning_0", R.layout.include_settings_item_lightning);
        layoutIds.put("layout/include_support_legal_0", R.layout.include_support_legal);
        layoutIds.put("layout/layout_fix_password_0", R.layout.layout_fix_password);
        layoutIds.put("layout/listitem_alertsettings_0", R.layout.listitem_alertsettings);
        layoutIds.put("layout/listitem_asset_0", R.layout.listitem_asset);
        layoutIds.put("layout/listitem_location_0", R.layout.listitem_location);
        layoutIds.put("layout/listitem_location_alert_0", R.layout.listitem_location_alert);
        layoutIds.put("layout/listitem_location_header_0", R.layout.listitem_location_header);
        layoutIds.put("layout/radar_legend_0", R.layout.radar_legend);
        layoutIds.put("layout/satellite_legend_0", R.layout.satellite_legend);
    }
}
