/*
 * Reads string values from a JSON configuration; the null fallback of optString makes an absent
 * key give null instead of throwing.
 */
package com.privotec.publishingsdk.core.utils;

import org.json.JSONObject;

public class ConfigurationFetcherHelper {
    private JSONObject mConfig;

    public ConfigurationFetcherHelper(JSONObject config) {
        mConfig = config;
    }

    public String getString(String key) {
        return mConfig.optString(key, null);
    }
}
