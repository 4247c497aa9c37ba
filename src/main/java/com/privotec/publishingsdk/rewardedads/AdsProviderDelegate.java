/*
 * Told before a provider's video shows and when it closes; FyberDelegate derives completed from
 * the activity result.
 */
package com.privotec.publishingsdk.rewardedads;

public interface AdsProviderDelegate {
    void adWillShow(String provider);

    void adDidClose(String provider, boolean completed);
}
