// Stand-in for the Fyber SDK, which no registry serves: it only keeps the app id
// that it was started with.
package com.fyber;

import android.app.Activity;

public class Fyber {
    public static class Settings {
    }

    private static String sAppId;

    private String mAppId;

    public static Fyber with(String appId, Activity activity) {
        Fyber fyber = new Fyber();
        fyber.mAppId = appId;
        return fyber;
    }

    /**
     * Ignores the token, which the Fyber SDK applies when starting.
     */
    public Fyber withSecurityToken(String token) {
        return this;
    }

    public Settings start() {
        sAppId = mAppId;
        return new Settings();
    }

    public static String startedAppId() {
        return sAppId;
    }
}
