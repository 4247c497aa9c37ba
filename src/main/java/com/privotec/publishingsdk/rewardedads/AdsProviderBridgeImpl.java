/*
 * Base for rewarded-video providers: init takes the listener, configuration and activity, and
 * isAdReady and showAd drive playback. Activity results pass to an optional ProviderDelegate that
 * a subclass sets.
 */
package com.privotec.publishingsdk.rewardedads;

import android.app.Activity;
import android.content.Intent;

import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;

public abstract class AdsProviderBridgeImpl {
    public interface ProviderDelegate {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    protected ProviderDelegate mProviderDelegate;

    public abstract void init(AdsProviderDelegate delegate, ConfigurationFetcherHelper keys, Activity activity);

    public abstract void onResume(AppLifeCycleResumeState state);

    public abstract void onPaused();

    public abstract boolean isAdReady();

    public abstract boolean showAd();

    public abstract String getName();

    // Called from the activity's own onActivityResult.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False when no ProviderDelegate is set, so the activity can go on handling the result
        // itself.
        return (mProviderDelegate != null) && mProviderDelegate.onActivityResult(requestCode, resultCode, data);
    }
}
