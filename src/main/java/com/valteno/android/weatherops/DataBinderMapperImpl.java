/*
 * Turns an Android data-binding request for a layout resource into the matching binding object.
 * The resource id is first mapped through INTERNAL_LAYOUT_ID_LOOKUP to a local index from 1 to 48.
 * The single-view getDataBinder then switches on that index, checks the root view's tag string
 * against the expected "layout/<name>_0" form, and builds the binding class for that layout. Ids
 * missing from the table give a null result. getLayoutId and convertBrIdToString are plain lookups
 * into the LayoutIdMap and BrIdNames tables. collectDependencies returns one further mapper from
 * the base adapters library.
 */
package com.valteno.android.weatherops;

import bindingids.BrIdNames;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.databinding.ActivityGatekeeperBindingImpl;
import com.valteno.android.weatherops.databinding.ActivityMainAppbarBindingImpl;
import com.valteno.android.weatherops.databinding.ActivityMainBindingImpl;
import com.valteno.android.weatherops.databinding.ActivityMainContentBindingImpl;
import com.valteno.android.weatherops.databinding.ActivityMainNavheaderBindingImpl;
import com.valteno.android.weatherops.databinding.ActivityMigrationBindingImpl;
import com.valteno.android.weatherops.databinding.ActivityThreatsBindingImpl;
import com.valteno.android.weatherops.databinding.ButtonShareBindingImpl;
import com.valteno.android.weatherops.databinding.DialogOverlaysettingsBindingImpl;
import com.valteno.android.weatherops.databinding.DialogSettingsAllcleartimeoutBindingImpl;
import com.valteno.android.weatherops.databinding.DialogSettingsRangeringBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentAddLocationassetBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentAssetListBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentAudioforecastDetailBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentCurrentconditionSummaryBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentCurrentconditionSummaryBindingSw600dpImpl;
import com.valteno.android.weatherops.databinding.FragmentDavisConnectBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentDynamicPdfBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentForecastAssetBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentForecastDefaultBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentGatekeeperBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentHourlyThreatBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentLightningDetailBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentLocationAlertListBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentLocationAudioForecastBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentLocationListBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentLocationSearchBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentLocationSearchConfirmBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentLocationalertDetailBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentOutlooksListBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentPdfBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentRadarBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentSettingsBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentSupportBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentThreatsBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentWeatherAssetBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentWeatherLocationBindingImpl;
import com.valteno.android.weatherops.databinding.FragmentWebBindingImpl;
import com.valteno.android.weatherops.databinding.IncludeSettingsItemBindingImpl;
import com.valteno.android.weatherops.databinding.IncludeSettingsItemLightningBindingImpl;
import com.valteno.android.weatherops.databinding.IncludeSupportLegalBindingImpl;
import com.valteno.android.weatherops.databinding.LayoutFixPasswordBindingImpl;
import com.valteno.android.weatherops.databinding.ListitemAlertsettingsBindingImpl;
import com.valteno.android.weatherops.databinding.ListitemAssetBindingImpl;
import com.valteno.android.weatherops.databinding.ListitemLocationAlertBindingImpl;
import com.valteno.android.weatherops.databinding.ListitemLocationBindingImpl;
import com.valteno.android.weatherops.databinding.ListitemLocationHeaderBindingImpl;
import com.valteno.android.weatherops.databinding.RadarLegendBindingImpl;
import com.valteno.android.weatherops.databinding.SatelliteLegendBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance fields. Its only state is the static lookup table, filled once when the class
 * loads, so every instance gives the same answers. Adding a layout takes three matching edits: a
 * new positive constant, a put in the static block, and a case in the switch. A put with no case
 * would let the lookup succeed but fall through to the final return null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1, not 0, because SparseIntArray.get returns 0 for a missing key.
   * getDataBinder treats any result that is not above 0 as an unknown layout. The values carry no
   * meaning beyond being distinct and positive; here they follow the alphabetical order of the
   * layout file names.
   */
  private static final int LAYOUT_ACTIVITYGATEKEEPER = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYMAINAPPBAR = 3;

  private static final int LAYOUT_ACTIVITYMAINCONTENT = 4;

  private static final int LAYOUT_ACTIVITYMAINNAVHEADER = 5;

  private static final int LAYOUT_ACTIVITYMIGRATION = 6;

  private static final int LAYOUT_ACTIVITYTHREATS = 7;

  private static final int LAYOUT_BUTTONSHARE = 8;

  private static final int LAYOUT_DIALOGOVERLAYSETTINGS = 9;

  private static final int LAYOUT_DIALOGSETTINGSALLCLEARTIMEOUT = 10;

  private static final int LAYOUT_DIALOGSETTINGSRANGERING = 11;

  private static final int LAYOUT_FRAGMENTADDLOCATIONASSET = 12;

  private static final int LAYOUT_FRAGMENTASSETLIST = 13;

  private static final int LAYOUT_FRAGMENTAUDIOFORECASTDETAIL = 14;

  /**
   * This single index covers two binding classes. The switch case for it picks
   * FragmentCurrentconditionSummaryBindingSw600dpImpl or
   * FragmentCurrentconditionSummaryBindingImpl by the folder prefix in the view's tag, not by a
   * separate layout id.
   */
  private static final int LAYOUT_FRAGMENTCURRENTCONDITIONSUMMARY = 15;

  private static final int LAYOUT_FRAGMENTDAVISCONNECT = 16;

  private static final int LAYOUT_FRAGMENTDYNAMICPDF = 17;

  private static final int LAYOUT_FRAGMENTFORECASTASSET = 18;

  private static final int LAYOUT_FRAGMENTFORECASTDEFAULT = 19;

  private static final int LAYOUT_FRAGMENTGATEKEEPER = 20;

  private static final int LAYOUT_FRAGMENTHOURLYTHREAT = 21;

  private static final int LAYOUT_FRAGMENTLIGHTNINGDETAIL = 22;

  private static final int LAYOUT_FRAGMENTLOCATIONALERTLIST = 23;

  private static final int LAYOUT_FRAGMENTLOCATIONAUDIOFORECAST = 24;

  /**
   * Worked example: the static block puts R.layout.fragment_location_list with the value 25.
   * getDataBinder called with that resource id gets 25 from the lookup and enters the
   * LAYOUT_FRAGMENTLOCATIONLIST case, which accepts only the tag
   * "layout/fragment_location_list_0".
   */
  private static final int LAYOUT_FRAGMENTLOCATIONLIST = 25;

  private static final int LAYOUT_FRAGMENTLOCATIONSEARCH = 26;

  private static final int LAYOUT_FRAGMENTLOCATIONSEARCHCONFIRM = 27;

  private static final int LAYOUT_FRAGMENTLOCATIONALERTDETAIL = 28;

  private static final int LAYOUT_FRAGMENTOUTLOOKSLIST = 29;

  private static final int LAYOUT_FRAGMENTPDF = 30;

  private static final int LAYOUT_FRAGMENTRADAR = 31;

  private static final int LAYOUT_FRAGMENTSETTINGS = 32;

  private static final int LAYOUT_FRAGMENTSUPPORT = 33;

  private static final int LAYOUT_FRAGMENTTHREATS = 34;

  private static final int LAYOUT_FRAGMENTWEATHERASSET = 35;

  private static final int LAYOUT_FRAGMENTWEATHERLOCATION = 36;

  private static final int LAYOUT_FRAGMENTWEB = 37;

  private static final int LAYOUT_INCLUDESETTINGSITEM = 38;

  private static final int LAYOUT_INCLUDESETTINGSITEMLIGHTNING = 39;

  private static final int LAYOUT_INCLUDESUPPORTLEGAL = 40;

  private static final int LAYOUT_LAYOUTFIXPASSWORD = 41;

  private static final int LAYOUT_LISTITEMALERTSETTINGS = 42;

  private static final int LAYOUT_LISTITEMASSET = 43;

  private static final int LAYOUT_LISTITEMLOCATION = 44;

  private static final int LAYOUT_LISTITEMLOCATIONALERT = 45;

  private static final int LAYOUT_LISTITEMLOCATIONHEADER = 46;

  private static final int LAYOUT_RADARLEGEND = 47;

  /**
   * 48 is the highest index, matching both the initial capacity given to INTERNAL_LAYOUT_ID_LOOKUP
   * and the number of puts in the static block.
   */
  private static final int LAYOUT_SATELLITELEGEND = 48;

  // Maps R.layout ids to the local indices used by the switch in getDataBinder
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(48);

  static {
    // The static initializer runs once at class load, before any method can read the table. Puts
    // are keyed by R.layout ids, so their order does not affect lookups. Two puts with the same
    // key would leave only the later value, and the earlier layout would then resolve to the wrong
    // case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gatekeeper, LAYOUT_ACTIVITYGATEKEEPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_appbar, LAYOUT_ACTIVITYMAINAPPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_content, LAYOUT_ACTIVITYMAINCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_navheader, LAYOUT_ACTIVITYMAINNAVHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_migration, LAYOUT_ACTIVITYMIGRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_threats, LAYOUT_ACTIVITYTHREATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.button_share, LAYOUT_BUTTONSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_overlaysettings, LAYOUT_DIALOGOVERLAYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_settings_allcleartimeout, LAYOUT_DIALOGSETTINGSALLCLEARTIMEOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_settings_rangering, LAYOUT_DIALOGSETTINGSRANGERING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_locationasset, LAYOUT_FRAGMENTADDLOCATIONASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_asset_list, LAYOUT_FRAGMENTASSETLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audioforecast_detail, LAYOUT_FRAGMENTAUDIOFORECASTDETAIL);
    // Only one entry is needed for the current-condition summary even though two binding classes
    // exist. Android gives a layout and its configuration-qualified alternatives the same R.layout
    // id, and the tag check in the switch separates them.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_currentcondition_summary, LAYOUT_FRAGMENTCURRENTCONDITIONSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_davis_connect, LAYOUT_FRAGMENTDAVISCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dynamic_pdf, LAYOUT_FRAGMENTDYNAMICPDF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_forecast_asset, LAYOUT_FRAGMENTFORECASTASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_forecast_default, LAYOUT_FRAGMENTFORECASTDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gatekeeper, LAYOUT_FRAGMENTGATEKEEPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hourly_threat, LAYOUT_FRAGMENTHOURLYTHREAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lightning_detail, LAYOUT_FRAGMENTLIGHTNINGDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_location_alert_list, LAYOUT_FRAGMENTLOCATIONALERTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_location_audio_forecast, LAYOUT_FRAGMENTLOCATIONAUDIOFORECAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_location_list, LAYOUT_FRAGMENTLOCATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_location_search, LAYOUT_FRAGMENTLOCATIONSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_location_search_confirm, LAYOUT_FRAGMENTLOCATIONSEARCHCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_locationalert_detail, LAYOUT_FRAGMENTLOCATIONALERTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_outlooks_list, LAYOUT_FRAGMENTOUTLOOKSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pdf, LAYOUT_FRAGMENTPDF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_radar, LAYOUT_FRAGMENTRADAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_support, LAYOUT_FRAGMENTSUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_threats, LAYOUT_FRAGMENTTHREATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_weather_asset, LAYOUT_FRAGMENTWEATHERASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_weather_location, LAYOUT_FRAGMENTWEATHERLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_settings_item, LAYOUT_INCLUDESETTINGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_settings_item_lightning, LAYOUT_INCLUDESETTINGSITEMLIGHTNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_support_legal, LAYOUT_INCLUDESUPPORTLEGAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fix_password, LAYOUT_LAYOUTFIXPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_alertsettings, LAYOUT_LISTITEMALERTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_asset, LAYOUT_LISTITEMASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_location, LAYOUT_LISTITEMLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_location_alert, LAYOUT_LISTITEMLOCATIONALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_location_header, LAYOUT_LISTITEMLOCATIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.radar_legend, LAYOUT_RADARLEGEND);
    // Last of the 48 puts. After this point the table is only read, never written, by the code in
    // this class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.satellite_legend, LAYOUT_SATELLITELEGEND);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put. Example: an id for a layout
    // outside this module gives 0, the if below is skipped, and the method returns null without
    // touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The tag is read only for layouts this mapper knows. An unknown id never reaches view.getTag,
    // so an untagged view for an unknown layout still gives null rather than an exception.
    if(localizedLayoutId > 0) {
      // For a known layout the root view must carry a tag, and the tag decides which binding class
      // is built.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout with an untagged view fails here with RuntimeException instead of
        // returning null, so the caller cannot confuse it with an unknown layout.
        throw new RuntimeException("view must have a tag");
      }
      // Every case below either returns a new binding or throws IllegalArgumentException, so no
      // case falls through into the next. Each of the 48 indices put in the table has a case. Each
      // call constructs a new binding object for the given view.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYGATEKEEPER: {
          // The literal is the receiver of equals, so a tag that is not a String simply fails the
          // comparison. The call then ends in the exception below, with the tag's toString in the
          // message.
          if ("layout/activity_gatekeeper_0".equals(tag)) {
            return new ActivityGatekeeperBindingImpl(component, view);
          }
          // Reached when the layout id is known but the tag names another layout or another
          // folder. The received tag is included so the mismatch shows in the message.
          throw new IllegalArgumentException("The tag for activity_gatekeeper is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINAPPBAR: {
          if ("layout/activity_main_appbar_0".equals(tag)) {
            return new ActivityMainAppbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_appbar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINCONTENT: {
          if ("layout/activity_main_content_0".equals(tag)) {
            return new ActivityMainContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINNAVHEADER: {
          if ("layout/activity_main_navheader_0".equals(tag)) {
            return new ActivityMainNavheaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_navheader is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMIGRATION: {
          if ("layout/activity_migration_0".equals(tag)) {
            return new ActivityMigrationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_migration is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHREATS: {
          if ("layout/activity_threats_0".equals(tag)) {
            return new ActivityThreatsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_threats is invalid. Received: " + tag);
        }
        // Same pattern as the other single-variant cases: the expected tag is the layout file name
        // prefixed with "layout/" and suffixed with "_0".
        case  LAYOUT_BUTTONSHARE: {
          if ("layout/button_share_0".equals(tag)) {
            return new ButtonShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for button_share is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGOVERLAYSETTINGS: {
          if ("layout/dialog_overlaysettings_0".equals(tag)) {
            return new DialogOverlaysettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_overlaysettings is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSETTINGSALLCLEARTIMEOUT: {
          if ("layout/dialog_settings_allcleartimeout_0".equals(tag)) {
            return new DialogSettingsAllcleartimeoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_settings_allcleartimeout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSETTINGSRANGERING: {
          if ("layout/dialog_settings_rangering_0".equals(tag)) {
            return new DialogSettingsRangeringBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_settings_rangering is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDLOCATIONASSET: {
          if ("layout/fragment_add_locationasset_0".equals(tag)) {
            return new FragmentAddLocationassetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_locationasset is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTASSETLIST: {
          if ("layout/fragment_asset_list_0".equals(tag)) {
            return new FragmentAssetListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_asset_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOFORECASTDETAIL: {
          if ("layout/fragment_audioforecast_detail_0".equals(tag)) {
            return new FragmentAudioforecastDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audioforecast_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCURRENTCONDITIONSUMMARY: {
          // Checked before the default tag. The two tags differ only by folder prefix, so at most
          // one of them can match. Example: "layout-sw600dp/fragment_currentcondition_summary_0"
          // builds the Sw600dp class, and "layout/fragment_currentcondition_summary_0" builds the
          // plain one.
          if ("layout-sw600dp/fragment_currentcondition_summary_0".equals(tag)) {
            return new FragmentCurrentconditionSummaryBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_currentcondition_summary_0".equals(tag)) {
            return new FragmentCurrentconditionSummaryBindingImpl(component, view);
          }
          // Only a tag matching neither the sw600dp form nor the default form reaches this
          // exception, for example one with any other folder prefix.
          throw new IllegalArgumentException("The tag for fragment_currentcondition_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDAVISCONNECT: {
          if ("layout/fragment_davis_connect_0".equals(tag)) {
            return new FragmentDavisConnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_davis_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDYNAMICPDF: {
          if ("layout/fragment_dynamic_pdf_0".equals(tag)) {
            return new FragmentDynamicPdfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dynamic_pdf is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORECASTASSET: {
          if ("layout/fragment_forecast_asset_0".equals(tag)) {
            return new FragmentForecastAssetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_forecast_asset is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORECASTDEFAULT: {
          if ("layout/fragment_forecast_default_0".equals(tag)) {
            return new FragmentForecastDefaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_forecast_default is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGATEKEEPER: {
          if ("layout/fragment_gatekeeper_0".equals(tag)) {
            return new FragmentGatekeeperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gatekeeper is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOURLYTHREAT: {
          if ("layout/fragment_hourly_threat_0".equals(tag)) {
            return new FragmentHourlyThreatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hourly_threat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIGHTNINGDETAIL: {
          if ("layout/fragment_lightning_detail_0".equals(tag)) {
            return new FragmentLightningDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lightning_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONALERTLIST: {
          if ("layout/fragment_location_alert_list_0".equals(tag)) {
            return new FragmentLocationAlertListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_alert_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONAUDIOFORECAST: {
          if ("layout/fragment_location_audio_forecast_0".equals(tag)) {
            return new FragmentLocationAudioForecastBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_audio_forecast is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONLIST: {
          if ("layout/fragment_location_list_0".equals(tag)) {
            return new FragmentLocationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONSEARCH: {
          if ("layout/fragment_location_search_0".equals(tag)) {
            return new FragmentLocationSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONSEARCHCONFIRM: {
          if ("layout/fragment_location_search_confirm_0".equals(tag)) {
            return new FragmentLocationSearchConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_search_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONALERTDETAIL: {
          if ("layout/fragment_locationalert_detail_0".equals(tag)) {
            return new FragmentLocationalertDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_locationalert_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOUTLOOKSLIST: {
          if ("layout/fragment_outlooks_list_0".equals(tag)) {
            return new FragmentOutlooksListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_outlooks_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPDF: {
          if ("layout/fragment_pdf_0".equals(tag)) {
            return new FragmentPdfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdf is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRADAR: {
          if ("layout/fragment_radar_0".equals(tag)) {
            return new FragmentRadarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_radar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUPPORT: {
          if ("layout/fragment_support_0".equals(tag)) {
            return new FragmentSupportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_support is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHREATS: {
          if ("layout/fragment_threats_0".equals(tag)) {
            return new FragmentThreatsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_threats is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEATHERASSET: {
          if ("layout/fragment_weather_asset_0".equals(tag)) {
            return new FragmentWeatherAssetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_weather_asset is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEATHERLOCATION: {
          if ("layout/fragment_weather_location_0".equals(tag)) {
            return new FragmentWeatherLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_weather_location is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEB: {
          if ("layout/fragment_web_0".equals(tag)) {
            return new FragmentWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
        }
        // The three include_ layouts go through the same lookup and tag check as the full-screen
        // layouts. The mapper applies no special handling to them.
        case  LAYOUT_INCLUDESETTINGSITEM: {
          if ("layout/include_settings_item_0".equals(tag)) {
            return new IncludeSettingsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_settings_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESETTINGSITEMLIGHTNING: {
          if ("layout/include_settings_item_lightning_0".equals(tag)) {
            return new IncludeSettingsItemLightningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_settings_item_lightning is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESUPPORTLEGAL: {
          if ("layout/include_support_legal_0".equals(tag)) {
            return new IncludeSupportLegalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_support_legal is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFIXPASSWORD: {
          if ("layout/layout_fix_password_0".equals(tag)) {
            return new LayoutFixPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fix_password is invalid. Received: " + tag);
        }
        // The listitem_ layouts are checked the same way. Each call returns a new binding for the
        // given item view.
        case  LAYOUT_LISTITEMALERTSETTINGS: {
          if ("layout/listitem_alertsettings_0".equals(tag)) {
            return new ListitemAlertsettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_alertsettings is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMASSET: {
          if ("layout/listitem_asset_0".equals(tag)) {
            return new ListitemAssetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_asset is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLOCATION: {
          if ("layout/listitem_location_0".equals(tag)) {
            return new ListitemLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_location is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLOCATIONALERT: {
          if ("layout/listitem_location_alert_0".equals(tag)) {
            return new ListitemLocationAlertBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_location_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLOCATIONHEADER: {
          if ("layout/listitem_location_header_0".equals(tag)) {
            return new ListitemLocationHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_location_header is invalid. Received: " + tag);
        }
        // The two legend layouts are the last cases and match the highest indices, 47 and 48.
        case  LAYOUT_RADARLEGEND: {
          if ("layout/radar_legend_0".equals(tag)) {
            return new RadarLegendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for radar_legend is invalid. Received: " + tag);
        }
        case  LAYOUT_SATELLITELEGEND: {
          if ("layout/satellite_legend_0".equals(tag)) {
            return new SatelliteLegendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for satellite_legend is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, meaning the layout id is not in
    // INTERNAL_LAYOUT_ID_LOOKUP. Known ids always return or throw inside the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before anything else, so the views[0] access below never sees a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table and the same rule that 0 means unknown as the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view in the array is inspected. The other elements are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // As in the single-view overload, a known layout whose first view has no tag fails with
        // RuntimeException.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here with null. This overload has no switch and
    // constructs no binding for any layout id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched, so LayoutIdMap.layoutIds never sees a null
    // key.
    if (tag == null) {
      return 0;
    }
    // The cast assumes LayoutIdMap.layoutIds holds Integer values keyed by tag string; a tag with
    // no entry maps to 0, the same "not found" value used by INTERNAL_LAYOUT_ID_LOOKUP.
    Integer tmpVal = (Integer) LayoutIdMap.layoutIds.get(tag);
    // The ternary unboxes tmpVal only when it is non-null. Unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The value from BrIdNames.sKeys is returned unchanged, so whatever that lookup yields for an
    // unknown id reaches the caller. A stored value that is not a String would throw
    // ClassCastException at this cast.
    String tmpVal = (String) BrIdNames.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below. A fresh list is built on every call, so a
    // caller that modifies it does not affect later calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base-adapters mapper instance is created on each call. Its fully qualified name keeps
    // it distinct from this class, which has the same simple name DataBinderMapperImpl.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
