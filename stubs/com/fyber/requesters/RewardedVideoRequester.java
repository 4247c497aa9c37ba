// Stand-in for the Fyber SDK, which no registry serves: a request answers at once
// with a video intent carrying the started app id, or with no ad when Fyber has no app id.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;

public class RewardedVideoRequester {
    private RequestCallback mCallback;

    public static RewardedVideoRequester create(RequestCallback callback) {
        RewardedVideoRequester requester = new RewardedVideoRequester();
        requester.mCallback = callback;
        return requester;
    }

    public RewardedVideoRequester notifyUserOnCompletion(boolean notify) {
        return this;
    }

    /**
     * Answers synchronously; the Fyber SDK answers after an asynchronous network request.
     */
    public void request(Context context) {
        String appId = Fyber.startedAppId();
        if ((appId == null) || appId.isEmpty()) {
            mCallback.onAdNotAvailable();
        } else {
            mCallback.onAdAvailable(new Intent("com.fyber.REWARDED_VIDEO").putExtra("appId", appId));
        }
    }
}
