/*
 * Adapts the Fyber rewarded-video SDK to AdsProviderBridgeImpl. init reads the app id, security
 * token and optional request code from the configuration and starts Fyber. It then creates a
 * FyberDelegate that receives request results and schedules the first ad request. Keys for other
 * ad networks, read during init, are kept in static fields and handed out as maps by the static
 * returnConfigs methods. showAd launches the intent held by the delegate on the UI thread, and
 * requestAd uses mRequestInProgress to keep requests from overlapping.
 */
package com.privotec.publishingsdk.rewardedads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;
import com.privotec.publishingsdk.core.AnalyticsExt;
import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FyberBridge extends AdsProviderBridgeImpl {
    /**
     * Activity request code used when the configuration gives no non-empty requestCode.
     */
    private static final int DEFAULT_REQUEST_CODE = 1000;

    /**
     * Static, so these values are shared by all instances and outlive a single init; the
     * returnConfigs methods read them.
     */
    private static String mAdColonyAppId;
    private static String mAdColonyZoneId;
    private static String mUnityAdsGameId;
    private static String mUnityAdsZoneId;
    private static String mVungleApplicationId;
    private static String mFlurryAPIKey;
    private static String mFlurryVideoSpace;
    private static String mInMobiRewardedVideoPropertyId;

    private Activity mActivity;

    private FyberDelegate mFyberDelegate;
    private Fyber.Settings mFyberService;
    private int mRequestCode;
    private Boolean mRequestInProgress;
    private AdsProviderDelegate mAdsProviderDelegate;

    public static Map<String, Object> returnConfigsAdColony() {
        HashMap<String, Object> ret = new HashMap <>(2);

        // Both ids are needed; if either is missing the map is empty rather than partial.
        if ((mAdColonyAppId != null) && (mAdColonyZoneId != null)) {
            ret.put("app.id", mAdColonyAppId);
            ret.put("zone.ids.rewarded.video", mAdColonyZoneId);
        }

        return ret;
    }

    public static Map<String, Object> returnConfigsUnityAds() {
        HashMap<String, Object> ret = new HashMap <>(2);

        if ((mUnityAdsZoneId != null) && (mUnityAdsGameId != null)) {
            ret.put("game.id.key", mUnityAdsGameId);
            ret.put("zone.id.rewarded.video", mUnityAdsZoneId);
        }

        return ret;
    }

    public static Map<String, Object> returnConfigsVungle() {
        HashMap<String, Object> ret = new HashMap <>(1);

        if (mVungleApplicationId != null) {
            ret.put("app.id", mVungleApplicationId);
        }

        return ret;
    }

    public static Map<String, Object> returnConfigsFlurry() {
        HashMap<String, Object> ret = new HashMap <>(2);

        // The API key comes from the analytics extension, not the configuration keys.
        if ((mFlurryAPIKey != null) && (mFlurryVideoSpace != null)) {
            ret.put("api.key", mFlurryAPIKey);
            ret.put("ad.name.space", mFlurryVideoSpace);
        }

        return ret;
    }

    public static Map<String, Object> returnConfigsInMobi() {
        HashMap<String, Object> ret = new HashMap <>(1);

        if (mInMobiRewardedVideoPropertyId !=  null) {
            ret.put("propertyId-rv", mInMobiRewardedVideoPropertyId);
        }

        return ret;
    }

    @Override
    public void init(AdsProviderDelegate delegate, ConfigurationFetcherHelper keys, Activity activity) {
        mRequestInProgress      = false;

        String fyberAppId       = keys.getString("fyberAppId");
        final String fyberToken = keys.getString("fyberClientSecurityToken");
        mActivity               = activity;

        FyberLogger.enableLogging(true);

        // Update configurations if needed
        if ((fyberToken != null) && (!fyberToken.isEmpty())) {
            // Reached when a non-empty token is given. An absent or empty token, passed to Fyber as
            // null, leaves the previous network values in place.
            updateLocalFyberConfig(keys);
        }

        // Create the Fyber facade object
        mFyberService = Fyber.with(fyberAppId, mActivity)
                .withSecurityToken((fyberToken == null) || fyberToken.isEmpty() ? null : fyberToken)
                .start();


        mRequestCode = DEFAULT_REQUEST_CODE;

        String requestCode = keys.getString("requestCode");

        if ((requestCode != null) && (!requestCode.isEmpty())) {
            // A non-numeric value makes parseInt throw NumberFormatException, which ends init
            // before the delegate is created or any ad is requested.
            mRequestCode = Integer.parseInt(requestCode);
        }

        // Let's create the delegate
        mAdsProviderDelegate    = delegate;
        mFyberDelegate          = new FyberDelegate(delegate, mRequestCode, this);
        // The first ad request, made right after this, is delayed 10000 ms on a Timer thread.
        mProviderDelegate       = mFyberDelegate;

        // Let's request the first ad
        requestAd(10000);
    }

    private void updateLocalFyberConfig(ConfigurationFetcherHelper keys) {
        // Every key is reassigned on each call. Only the Flurry key keeps its earlier value, and
        // that happens when no analytics extension exists.
        mAdColonyAppId              = keys.getString("adColonyApplicationId");
        mAdColonyZoneId             = keys.getString("adColonyZoneId");
        mUnityAdsGameId             = keys.getString("unityAdsGameId");
        mUnityAdsZoneId             = keys.getString("unityAdsZoneId");
        mVungleApplicationId        = keys.getString("vungleApplicationId");

        AnalyticsExt analytics      = ServiceManager.instance().getAnalyticsExt();
        if (analytics != null) {
            mFlurryAPIKey           = analytics.getFlurryAPIKey();
        }
        mFlurryVideoSpace           = keys.getString("flurryVideoSpace");
        mInMobiRewardedVideoPropertyId  = keys.getString("inMobiRewardedVideoPropertyId");
    }

    @Override
    public void onResume(AppLifeCycleResumeState state) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public boolean isAdReady() {
        // Readiness is decided wholly by the delegate; before init mFyberDelegate is null and this
        // throws.
        return mFyberDelegate.isReady();
    }

    @Override
    public boolean showAd() {
        final Intent fyberIntent = mFyberDelegate.getAndResetIntent();

        // No held intent means nothing is loaded, so false is returned without posting anything to
        // the UI thread.
        if (fyberIntent == null) {
            return false;
        }

        // The launch is only posted, so true means it was scheduled, not that the activity
        // started.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                System.out.println("fyber, showAd");
                // adWillShow is sent before the launch, so the delegate hears it even when
                // ActivityNotFoundException follows and is merely printed.
                mAdsProviderDelegate.adWillShow(getName());

                try {
                    mActivity.startActivityForResult(fyberIntent, mRequestCode);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    @Override
    public String getName() {
        return "Fyber";
    }

    public void requestAd(int timeout) {
        // A timeout of 0 requests on the calling thread. Any other value waits that many
        // milliseconds on a new Timer thread, which ends once the request is made.
        if (timeout == 0) {
            requestAd();
        } else {
            final Timer timer = new Timer();
            timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        requestAd();
                    }
                },
                timeout
            );
        }
    }

    private void requestAd() {
        // The test outside the lock skips locking in the common case. The test inside it lets only
        // one of several racing callers set the flag.
        if (!mRequestInProgress) {
            synchronized (this) {
                if (mRequestInProgress) {
                    return;
                }

                mRequestInProgress = true;
            }

            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("fyber, request ad");
                    RewardedVideoRequester.create(mFyberDelegate)
                            .notifyUserOnCompletion(false)
                            .request(mActivity);
                    System.out.println("fyber, request ad done");
                    // Cleared on the UI thread as soon as request returns, so a new request may
                    // start right after this call whatever its outcome.
                    mRequestInProgress = false;
                }
            });
        }
    }

    /**
     * Public alias for isAdReady, with the same requirement that init has run.
     */
    public boolean internalIsAdReady() {
        return isAdReady();
    }
}
