package com.soltanex.android.maps;

/**
 * Build constants of the maps library: where and with what the map credentials are requested.
 * The client id and secret are placeholders; a build that talks to the real server sets its own.
 */
public final class BuildConfig {
  public static final String AUTH_CREDENTIALS_URL = "https://api.auth.tiles.example/v1/tokens/authorize";
  public static final String GRANT_CREDENTIALS_AUDIENCE_ID = "https://map.api.example/v1/";
  public static final String GRANT_CREDENTIALS_CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String GRANT_CREDENTIALS_SECRET_ID = "YOUR_CLIENT_SECRET";
}
