/*
 * Bundles the host activity with the configuration helper, so a source reads its keys and shows
 * its UI through one object. Both are kept exactly as given, with no null checks.
 */
package com.privotec.publishingsdk.core;

import android.app.Activity;

import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;

public class PublishingSDKAppInfo {
    private Activity                    mActivity;
    private ConfigurationFetcherHelper  mKeys;

    public PublishingSDKAppInfo(Activity activity, ConfigurationFetcherHelper keys) {
        mActivity   = activity;
        mKeys       = keys;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ConfigurationFetcherHelper getKeys() {
        return mKeys;
    }
}
