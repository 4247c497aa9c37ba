/*
 * Robolectric tests of FyberBridge against the Fyber SDK classes, with a listener that logs
 * adWillShow and adDidClose as text. They expect init to request the first video after at least
 * ten seconds. showAd should start it for a result, with request code 1000 unless one is
 * configured, and each matching result should trigger the next request. The other networks' config
 * maps are expected to be filled only when a security token is given.
 */
package com.privotec.publishingsdk.rewardedads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.privotec.publishingsdk.core.AnalyticsExt;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FyberBridgeTest {
    private final List<String> events = new ArrayList<>();
    private final AdsProviderDelegate listener = new AdsProviderDelegate() {
        public void adWillShow(String provider) {
            events.add("adWillShow " + provider);
        }

        public void adDidClose(String provider, boolean completed) {
            events.add("adDidClose " + provider + " " + completed);
        }
    };
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activity,
     * bridge and event list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FyberBridge rewarded = new FyberBridge();

    private static ConfigurationFetcherHelper keys(String config) throws Exception {
        return new ConfigurationFetcherHelper(new JSONObject(config));
    }

    @Test
    public void initRequestsTheFirstVideoAfterTenSeconds() throws Exception {
        long start = System.currentTimeMillis();
        rewarded.init(listener, keys("{fyberAppId:'app'}"), activity);
        // Polls every 50 ms, failing if no video is ready within 15 seconds.
        while (!rewarded.internalIsAdReady()) {
            assertTrue(System.currentTimeMillis() - start < 15000);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first request must not come before ten seconds have passed.
        assertTrue(System.currentTimeMillis() - start >= 10000);
        assertTrue(rewarded.showAd());
        // The idle runs any posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // No requestCode key is given, so 1000 is expected as the default.
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void showsTheVideoAndRequestsTheNextWhenItCloses() throws Exception {
        // The request code comes as the string "7", since getString yields only strings; the
        // bridge is expected to turn it into 7.
        rewarded.init(listener, keys("{fyberAppId:'app', requestCode:'7'}"), activity);
        // requestAd(0) here is answered at once, so a video is ready without waiting ten seconds.
        rewarded.requestAd(0);
        assertTrue(rewarded.showAd());
        // The first showAd used up the ready video, so a second one has nothing to show.
        assertFalse(rewarded.showAd());
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("app", started.intent.getStringExtra("appId"));

        // A result with another request code is not claimed.
        assertFalse(rewarded.onActivityResult(1000, Activity.RESULT_OK, null));
        // The matching result reports a completed close and requests the next video, which is
        // answered at once, so a video is ready again.
        assertTrue(rewarded.onActivityResult(7, Activity.RESULT_OK, null));
        assertTrue(rewarded.isAdReady());
        assertEquals(asList("adWillShow Fyber", "adDidClose Fyber true"), events);
    }

    @Test
    public void givesTheOtherNetworksValuesReadWithAToken() throws Exception {
        // Flurry's api.key is expected to come from AnalyticsExt through ServiceManager, not from
        // the keys passed to init.
        ServiceManager.instance().setAnalyticsExt(new AnalyticsExt(keys("{flurryAPIKey:'fk'}")));
        rewarded.init(listener, keys("{fyberAppId:'app', fyberClientSecurityToken:'token', adColonyApplicationId:'ac',"
                + " adColonyZoneId:'az', unityAdsGameId:'ug', unityAdsZoneId:'uz', vungleApplicationId:'v',"
                + " flurryVideoSpace:'fs', inMobiRewardedVideoPropertyId:'im'}"), activity);
        // The maps are read after this tokenless init, so they are expected to keep what the first
        // init filled in.
        rewarded.init(listener, keys("{fyberAppId:'app'}"), activity);
        // TreeMap sorts keys so the printed order is fixed; the Vungle and InMobi maps hold one
        // key each and print as returned.
        assertEquals("{app.id=ac, zone.ids.rewarded.video=az}{game.id.key=ug, zone.id.rewarded.video=uz}{app.id=v}"
                + "{ad.name.space=fs, api.key=fk}{propertyId-rv=im}", "" + new TreeMap<>(FyberBridge.returnConfigsAdColony())
                + new TreeMap<>(FyberBridge.returnConfigsUnityAds()) + FyberBridge.returnConfigsVungle()
                + new TreeMap<>(FyberBridge.returnConfigsFlurry()) + FyberBridge.returnConfigsInMobi());

        rewarded.init(listener, keys("{fyberAppId:'app', fyberClientSecurityToken:'token', adColonyApplicationId:'ac'}"),
                activity);
        // With a token but no adColonyZoneId, the AdColony map is expected to be empty.
        assertTrue(FyberBridge.returnConfigsAdColony().isEmpty());
    }
}
