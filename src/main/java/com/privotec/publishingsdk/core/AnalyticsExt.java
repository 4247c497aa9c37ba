/*
 * Holds the Flurry API key, read once from the configuration when constructed; a missing key
 * leaves it null.
 */
package com.privotec.publishingsdk.core;

import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;

public class AnalyticsExt {
    private String mFlurryAPIKey;

    public AnalyticsExt(ConfigurationFetcherHelper keys) {
        mFlurryAPIKey = keys.getString("flurryAPIKey");
    }

    public String getFlurryAPIKey() {
        return mFlurryAPIKey;
    }
}
