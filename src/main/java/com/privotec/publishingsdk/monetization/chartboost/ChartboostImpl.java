/*
 * Adapts the static Chartboost SDK calls to Source. The constructor starts Chartboost with the
 * configured app id and signature and registers this object as the SDK delegate. The
 * ChartboostDelegate callbacks below are then forwarded to the location delegate, with this object
 * as caller. setLocations asks the SDK to cache each location, and show and isLocationReady query
 * the SDK's cache.
 */
package com.privotec.publishingsdk.monetization.chartboost;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.utils.LocationInternalDelegate;
import com.privotec.publishingsdk.monetization.Source;

import java.util.Set;

public class ChartboostImpl extends Source implements ChartboostDelegate {
    private boolean mEnabled = true;

    public ChartboostImpl(PublishingSDKAppInfo appInfo, LocationInternalDelegate delegate) {
        super(appInfo);
        setAltDelegate(delegate);

        // Missing keys are passed on as null.
        Chartboost.startWithAppId(appInfo.getActivity(),
                appInfo.getKeys().getString("chartboostAppId"),
                appInfo.getKeys().getString("chartboostAppSignature"));
        // Chartboost keeps a single static delegate, so a later ChartboostImpl takes over all
        // callbacks from an earlier one.
        Chartboost.setDelegate(this);
    }

    public boolean show(String location) {
        // Unlike PromotionPageImpl.show, a refusal here also reports onShowFailed to the delegate.
        if (!isLocationReady(location)) {
            mLocationDelegate.onShowFailed(location, this);
            return false;
        }

        Chartboost.showInterstitial(location);
        return true;
    }

    public boolean isLocationReady(String location) {
        // Disabling only hides cached interstitials and does not drop them, so enable(true) makes
        // them ready again.
        return mEnabled && Chartboost.hasInterstitial(location);
    }

    public boolean close() {
        return Chartboost.closeImpression();
    }

    public void enable(boolean e) {
        mEnabled = e;
    }

    public void setLocations(Set<String> locations) {
        for (String location : locations) {
            Chartboost.cacheInterstitial(location);
        }
    }

    public boolean isClosedByBackButton() {
        // Chartboost's own view closes itself.
        return false;
    }

    public void didCacheInterstitial(String location) {
        mLocationDelegate.onLocationLoaded(location, this);
    }

    public void didFailToLoadInterstitial(String location) {
        mLocationDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CHARTBOOST_LOAD_ERROR, this);
    }

    public void didDisplayInterstitial(String location) {
        mLocationDelegate.onShown(location, this);
    }

    public void didCloseInterstitial(String location) {
        mLocationDelegate.onClosed(location, this);
    }
}
