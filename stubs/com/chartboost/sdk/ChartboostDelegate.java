// Stand-in for the Chartboost SDK, which no registry serves.
package com.chartboost.sdk;

public interface ChartboostDelegate {
    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location);

    void didDisplayInterstitial(String location);

    void didCloseInterstitial(String location);
}
