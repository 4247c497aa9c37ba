// Stand-in for the Chartboost SDK, which no registry serves: no ads are fetched;
// an interstitial caches once started with an app id and signature.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static boolean sStarted;
    private static ChartboostDelegate sDelegate;
    private static Set<String> sCached = new HashSet<>();
    private static String sShown;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sStarted = (appId != null) && !appId.isEmpty() && (appSignature != null) && !appSignature.isEmpty();
        sCached.clear();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    /**
     * Answers synchronously here; the Chartboost SDK caches over the network and calls the
     * delegate later.
     */
    public static void cacheInterstitial(String location) {
        if (sStarted) {
            sCached.add(location);
            sDelegate.didCacheInterstitial(location);
        } else {
            sDelegate.didFailToLoadInterstitial(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return sCached.contains(location);
    }

    public static void showInterstitial(String location) {
        if (sCached.remove(location)) {
            sShown = location;
            sDelegate.didDisplayInterstitial(location);
        }
    }

    public static boolean closeImpression() {
        String shown = sShown;
        sShown = null;
        if (shown != null) {
            sDelegate.didCloseInterstitial(shown);
        }
        return shown != null;
    }
}
