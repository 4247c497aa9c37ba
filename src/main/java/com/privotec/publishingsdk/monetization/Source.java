/*
 * Base for interstitial sources keyed by location name. It keeps the app info and the delegate
 * that gets LocationInternalDelegate callbacks. Subclasses call that delegate without a null
 * check, so setAltDelegate must run before any callback.
 */
package com.privotec.publishingsdk.monetization;

import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.utils.LocationInternalDelegate;

import java.util.Set;

public abstract class Source {
    protected PublishingSDKAppInfo      mAppInfo;
    protected LocationInternalDelegate  mLocationDelegate;

    public Source(PublishingSDKAppInfo appInfo) {
        mAppInfo = appInfo;
    }

    public void setAltDelegate(LocationInternalDelegate delegate) {
        mLocationDelegate = delegate;
    }

    public abstract boolean show(String location);

    public abstract boolean isLocationReady(String location);

    public abstract boolean close();

    public abstract void enable(boolean e);

    public abstract void setLocations(Set<String> locations);

    public abstract boolean isClosedByBackButton();
}
