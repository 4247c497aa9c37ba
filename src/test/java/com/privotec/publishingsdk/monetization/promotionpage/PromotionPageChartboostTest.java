/*
 * Robolectric tests of PromotionPageChartboost, which combines a PromotionPageImpl and a
 * ChartboostImpl. A temporary folder serves menu.html as the only page, so "menu" loads as a page
 * and "level" has none, and the test expects it from Chartboost. The listener is a dynamic proxy
 * that logs each callback as text into events. settle waits for the background page fetch by
 * idling the main looper until enough events have arrived.
 */
package com.privotec.publishingsdk.monetization.promotionpage;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;
import com.privotec.publishingsdk.core.utils.LocationInternalDelegate;
import com.privotec.publishingsdk.monetization.chartboost.ChartboostImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromotionPageChartboostTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private LocationInternalDelegate listener;
    private PromotionPageChartboost interstitials;

    @Before
    public void setUp() throws Exception {
        // Only menu.html exists, so fetching the page for "level" fails.
        Files.write(folder.newFile("menu.html").toPath(), "<a href='http://example.org/'>Play</a>".getBytes());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records "event location [error]", marked direct where the caller is not the combiner.
        listener = (LocationInternalDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LocationInternalDelegate.class}, (proxy, method, args) -> {
                    // args[0] is the location; only onLocationFailed has three arguments, with the
                    // error second; the last argument is the caller. Example:
                    // onLocationFailed("level", PSDK_CHARTBOOST_LOAD_ERROR, chartboost) logs
                    // "onLocationFailed level PSDK_CHARTBOOST_LOAD_ERROR direct".
                    events.add(method.getName() + " " + args[0] + (args.length > 2 ? " " + args[1] : "")
                            + (args[args.length - 1] == interstitials ? "" : " direct"));
                    return null;
                });
        // File.toURI ends a directory's URI with a slash, so pageUrl("menu") points at menu.html
        // in the folder.
        interstitials = wire("{promotionPageUrl:'" + folder.getRoot().toURI()
                + "', chartboostAppId:'app', chartboostAppSignature:'sig'}", true);
    }

    private PromotionPageChartboost wire(String config, boolean withPage) throws Exception {
        PublishingSDKAppInfo appInfo = new PublishingSDKAppInfo(activity,
                new ConfigurationFetcherHelper(new JSONObject(config)));
        // withPage false passes null in place of the page source.
        return new PromotionPageChartboost(appInfo, withPage ? new PromotionPageImpl(appInfo, listener) : null,
                new ChartboostImpl(appInfo, listener), listener);
    }

    // Idles the main looper until the listener has heard count events.
    private void settle(int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; it then gives up without failing and
        // leaves the shortfall to the assertions that follow.
        for (int i = 0; (i < 500) && (events.size() < count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs work that was posted after the count was reached.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePageAndChartboostWhereThePageFailed() throws Exception {
        interstitials.setLocations(new LinkedHashSet<>(asList("menu", "level")));
        settle(2);
        assertTrue(interstitials.isLocationReady("menu"));
        assertTrue(interstitials.isLocationReady("level"));

        // "level" has no page, so this show and close are expected to go through Chartboost. The
        // second close finds nothing open.
        assertTrue(interstitials.show("level"));
        assertTrue(interstitials.close());
        assertFalse(interstitials.close());
        assertTrue(interstitials.show("menu"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(asList("onLocationLoaded menu", "onLocationLoaded level", "onShown level", "onClosed level",
                "onShown menu"), events);
    }

    @Test
    public void passesOnClicksAndTheBackButton() throws Exception {
        interstitials.setLocations(Collections.singleton("menu"));
        settle(1);
        assertTrue(interstitials.show("menu"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView is the first child of the dialog's content frame, where setContentView
        // placed it.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Simulates tapping the page's link; the click, the close and an ACTION_VIEW intent are
        // expected.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.org/"));
        settle(4);
        assertFalse(dialog.isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Closing through a link is a dismiss, not a cancel.
        assertFalse(interstitials.isClosedByBackButton());

        assertTrue(interstitials.show("menu"));
        // The back press cancels the dialog, which sets the back-button flag and then dismisses
        // it.
        ShadowDialog.getLatestDialog().onBackPressed();
        settle(6);
        assertTrue(interstitials.isClosedByBackButton());
        // The dialog is already gone, so close has nothing to close.
        assertFalse(interstitials.close());
        assertEquals(asList("onLocationLoaded menu", "onShown menu", "onClicked menu", "onClosed menu",
                "onShown menu", "onClosed menu"), events);
    }

    @Test
    public void disablesBothSourcesAndDropsALostPage() throws Exception {
        interstitials.setLocations(new LinkedHashSet<>(asList("menu", "level")));
        settle(2);
        interstitials.enable(false);
        assertFalse(interstitials.isLocationReady("level"));

        // With its file deleted, refetching the loaded menu page fails; the fourth event is
        // expected to be the status-change failure.
        new File(folder.getRoot(), "menu.html").delete();
        interstitials.setLocations(Collections.singleton("menu"));
        settle(4);
        assertEquals("onLocationFailed menu PSDK_PROMOTION_PAGE_STATUS_CHANGE_ERROR", events.get(3));
        interstitials.enable(true);
        // menu's page was dropped by the failed refetch, and the test expects no other source to
        // make it ready.
        assertFalse(interstitials.isLocationReady("menu"));
        assertTrue(interstitials.isLocationReady("level"));
        interstitials.resetNotifications();
        assertFalse(interstitials.isLocationReady("level"));
    }

    @Test
    public void passesChartboostStraightThroughWithoutAPage() throws Exception {
        // An empty config starts Chartboost with no app id and wires no page source. The load
        // failure is expected to reach the listener from ChartboostImpl itself, tagged direct, and
        // the refused show through the combiner.
        interstitials = wire("{}", false);
        interstitials.setLocations(Collections.singleton("level"));
        assertFalse(interstitials.show("level"));
        assertEquals(asList("onLocationFailed level PSDK_CHARTBOOST_LOAD_ERROR direct", "onShowFailed level"), events);
    }
}
