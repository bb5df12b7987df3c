// Stand-in for ... (being written)
package standins;

import okhttp3.mockwebserver.MockResponse;

final class Feeds implements StandIns.Server {
    @Override
    public MockResponse serve(Call call) {
        return null;
    }
}
