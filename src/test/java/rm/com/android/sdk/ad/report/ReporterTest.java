package rm.com.android.sdk.ad.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import rm.com.android.sdk.AdLoaderTest;
import rm.com.android.sdk.core.ConfigFlags;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0);
        AdLoaderTest.initSdk(server);
    }

    @After
    public void tearDown() {
        server.stop();
        ConfigFlags.shouldNotifyErrors = false;
    }

    private List<String> placements(List<JSONObject> posts, String key) throws Exception {
        List<String> found = new ArrayList<>();
        for (JSONObject post : posts) {
            found.add(post.getJSONObject(key).optString(key.equals("route") ? "placementId" : "placement"));
        }
        return found;
    }

    @Test
    public void eachReceivedAdIsReportedToTheApi() throws Exception {
        String placement = "0000000000000000000001a3";
        assertEquals("cached", AdLoaderTest.load(placement));
        AdLoaderTest.await(() -> !server.requests("adReceived").isEmpty());
        assertEquals(placements(server.requests("fetch"), "route"),
                placements(server.requests("adReceived"), "route"));
    }

    @Test
    public void errorsAreSentOnlyWhileTheSettingsAskForThem() throws Exception {
        server.setNotifyErrors(false);
        assertTrue(AdLoaderTest.load("0000000000000000000001b0").startsWith("failed"));
        server.setNotifyErrors(true);
        assertTrue(AdLoaderTest.load("0000000000000000000001c0").startsWith("failed"));
        AdLoaderTest.await(() -> !server.errors().isEmpty());
        Thread.sleep(300);

        List<String> reported = placements(server.errors(), "error");
        assertEquals(1, reported.size());
        assertEquals("0000000000000000000001c0", reported.get(0));
    }
}
