// Stand-in for ... (being written)
package standins;

import okhttp3.mockwebserver.MockResponse;

final class WeatherApi implements StandIns.Server {
    @Override
    public MockResponse serve(Call call) {
        return null;
    }

    /** The forecast plist of weather.example/feeds/mobile/mega2.php (Feeds serves that host). */
    static MockResponse forecastPlist(Call call) {
        return null;
    }
}
