/*
 * Combines a promotion page source and a Chartboost source behind one Source, preferring the
 * promotion page and falling back to Chartboost per location. The constructor makes this object
 * the alternate delegate of both inner sources. Their load, show, close and click callbacks
 * therefore arrive here and go on to the outer delegate with this object as caller. Fallback for a
 * location is allowed only after the promotion page has answered for it. That answer is tracked in
 * a list that showing and resetNotifications clear again.
 */
package com.privotec.publishingsdk.monetization.promotionpage;

import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.utils.LocationInternalDelegate;
import com.privotec.publishingsdk.monetization.Source;
import com.privotec.publishingsdk.monetization.chartboost.ChartboostImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromotionPageChartboost extends Source implements LocationInternalDelegate {
    /**
     * Per promotion page location, whether Chartboost may stand in. It starts false for each known
     * location and becomes true once the promotion page fails there; a location missing from the
     * map counts as allowed.
     */
    private Map<String,Boolean>         mPromotionPageStatus = new HashMap();
    /**
     * Locations for which the promotion page has reported a load or failure since the last show or
     * reset. show and isLocationReady try Chartboost only for these.
     */
    private List<String>                mPromotionPageRecievedResponse = new ArrayList();
    private PromotionPageImpl           mPromotionPage;
    private ChartboostImpl              mChartBoost;
    private LocationInternalDelegate    mDelegate;
    private Source                      mShownSource;
    private boolean                     mClosedByBackButton = false;

    public PromotionPageChartboost(PublishingSDKAppInfo appInfo , PromotionPageImpl pp, ChartboostImpl cb, LocationInternalDelegate delegate) {
        super(appInfo);

        mPromotionPage  = pp;

        if (mPromotionPage != null) {
            mPromotionPage.setAltDelegate(this);

            Set<String> locations = mPromotionPage.getLocations();
            for (String location : locations) {
                mPromotionPageStatus.put(location, false);
            }
        }

        mChartBoost     = cb;
        // cb must not be null: it is used unguarded here and in every method that touches
        // Chartboost.
        mChartBoost.setAltDelegate(this);
        mDelegate       = delegate;
    }

    public boolean show(String location) {
        boolean ret = true;
        mClosedByBackButton = false;

        if (mPromotionPage != null) {
            if (mPromotionPage.show(location)) {
                mShownSource    = mPromotionPage;
                return ret;
            } else if (!mPromotionPageRecievedResponse.contains(location)){
                return false;
            }
        }

        if (mChartBoost.show(location)){
            mShownSource = mChartBoost;
        } else {
            ret = false;
        }

        return ret;
    }

    public boolean isLocationReady(String location) {
        if (mPromotionPage != null) {
            if (mPromotionPage.isLocationReady(location)){
                return true;
            } else if (!mPromotionPageRecievedResponse.contains(location)){
                return false;
            }
        }

        return mChartBoost.isLocationReady(location);
    }

    public boolean close() {
        boolean ret;

        if (mShownSource != null){
            ret = mShownSource.close();
            // Cleared so that a second close returns false instead of closing the same source
            // again.
            mShownSource = null;
        } else {
            ret = false;
        }

        return ret;
    }

    public void enable(boolean e) {
        if (mPromotionPage != null) {
            mPromotionPage.enable(e);
        }
        mChartBoost.enable(e);
    }

    public void setLocations(Set<String> locations) {
        if (mPromotionPage != null) {
            mPromotionPage.setLocations(locations);
            mChartBoost.setLocations(locations);
        } else {
            mChartBoost.setLocations(locations);
        }
    }

    public void onLocationLoaded(String location, Object caller) {
        if (mPromotionPage == null) {
            mDelegate.onLocationLoaded(location, caller);
        } else if (mPromotionPage == caller) {
            if (!mPromotionPageRecievedResponse.contains(location)) {
                mPromotionPageRecievedResponse.add(location);
            }
            mDelegate.onLocationLoaded(location, this);
        } else if (mChartBoost == caller) {
            // Chartboost loads for locations the promotion page does not handle pass straight
            // through. For its own locations they pass only after the promotion page has answered
            // and its status allows fallback (true or absent); otherwise they are held back.
            if ((mPromotionPage != null) &&
                ((mPromotionPage.getLocations() == null) || (!mPromotionPage.getLocations().contains(location)))
            ) {
                mDelegate.onLocationLoaded(location, this);
            } else if (this.mPromotionPageRecievedResponse.contains(location)){
                Boolean useFallback = mPromotionPageStatus.get(location);
                if ((useFallback == null) || useFallback == Boolean.TRUE) {
                    mDelegate.onLocationLoaded(location, this);
                }
            }
        }
    }

    /**
     * Failures reported by Chartboost are forwarded only when there is no promotion page.
     */
    public void onLocationFailed(String location, PublishingSDKErrors error, Object caller) {
        if (mPromotionPage == null) {
            mDelegate.onLocationFailed(location, error, caller);
        } else if (mPromotionPage == caller) {
            // The first failure marks the location as answered. A repeated failure with a
            // status-change error removes the mark, so fallback waits for the next promotion page
            // answer.
            if (!mPromotionPageRecievedResponse.contains(location)) {
                mPromotionPageRecievedResponse.add(location);
            } else if (error == PublishingSDKErrors.PSDK_PROMOTION_PAGE_STATUS_CHANGE_ERROR) {
                mPromotionPageRecievedResponse.remove(location);
            }

            // Fall back to Chartboost for this location
            mPromotionPageStatus.put(location, Boolean.TRUE);

            // The outer delegate hears a load or a failure depending on whether Chartboost can
            // already serve this location.
            if (mChartBoost.isLocationReady(location)) {
                mDelegate.onLocationLoaded(location, this);
            } else {
                mDelegate.onLocationFailed(location, error, this);
            }
        }
    }

    public void onShown(String location, Object caller){
        // After any show, the location needs a fresh promotion page response before Chartboost
        // fallback is used again.
        mPromotionPageRecievedResponse.remove(location);
        mDelegate.onShown(location, this);

    }

    public void onShowFailed(String location, Object caller) {
        mDelegate.onShowFailed(location, this);
    }

    public void onClosed(String location, Object caller) {
        final Source source     = (caller instanceof Source) ? (Source) caller : null;

        if (source != null) {
            // A caller that is not a Source leaves the flag as show reset it, false.
            mClosedByBackButton = source.isClosedByBackButton();
        }

        mDelegate.onClosed(location, this);
    }

    public void onClicked(String location, Object caller) {
        mDelegate.onClicked(location, this);
    }

    public boolean isClosedByBackButton() {
        return mClosedByBackButton;
    }

    public void resetNotifications(){
        synchronized (this) {
            mPromotionPageRecievedResponse.clear();
        }
    }
}
