/*
 * Process-wide singleton, created eagerly, that holds the AnalyticsExt. getAnalyticsExt returns
 * null until setAnalyticsExt has been called.
 */
package com.privotec.publishingsdk.core;

public class ServiceManager {
    private static final ServiceManager sInstance = new ServiceManager();

    private AnalyticsExt mAnalyticsExt;

    public static ServiceManager instance() {
        return sInstance;
    }

    public AnalyticsExt getAnalyticsExt() {
        return mAnalyticsExt;
    }

    public void setAnalyticsExt(AnalyticsExt analytics) {
        mAnalyticsExt = analytics;
    }
}
