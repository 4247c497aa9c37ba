/*
 * Receives Fyber's request answers and the shown video's activity result for a FyberBridge. An
 * available video's intent is held until getAndResetIntent takes it, so each intent is handed out
 * once. No ad leads to requestAd(30000) on the bridge. A result with this delegate's request code
 * reports the close and calls requestAd(0).
 */
package com.privotec.publishingsdk.rewardedads;

import android.app.Activity;
import android.content.Intent;

import com.fyber.requesters.RequestCallback;

public class FyberDelegate implements RequestCallback, AdsProviderBridgeImpl.ProviderDelegate {
    private AdsProviderDelegate mDelegate;
    private int                 mRequestCode;
    private FyberBridge         mBridge;
    private Intent              mIntent;

    public FyberDelegate(AdsProviderDelegate delegate, int requestCode, FyberBridge bridge) {
        mDelegate       = delegate;
        mRequestCode    = requestCode;
        mBridge         = bridge;
    }

    /**
     * The intent is guarded by this object's lock, so an arriving intent cannot interleave with
     * isReady or getAndResetIntent.
     */
    public synchronized void onAdAvailable(Intent intent) {
        mIntent = intent;
    }

    public void onAdNotAvailable() {
        mBridge.requestAd(30000);
    }

    public synchronized boolean isReady() {
        return mIntent != null;
    }

    public synchronized Intent getAndResetIntent() {
        Intent ret = mIntent;
        mIntent = null;
        return ret;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }

        // Only RESULT_OK counts as completed; a cancel or any other code reports false.
        mDelegate.adDidClose(mBridge.getName(), resultCode == Activity.RESULT_OK);
        mBridge.requestAd(0);
        return true;
    }
}
