/*
 * Tells a provider's onResume whether the app started fresh or returned from the background.
 */
package com.privotec.publishingsdk.core;

public enum AppLifeCycleResumeState {
    FRESH_START,
    FROM_BACKGROUND
}
