/*
 * Error codes sent with onLocationFailed; ChartboostImpl and PromotionPageImpl choose among them.
 */
package com.privotec.publishingsdk.core;

public enum PublishingSDKErrors {
    PSDK_PROMOTION_PAGE_LOAD_ERROR,
    PSDK_PROMOTION_PAGE_STATUS_CHANGE_ERROR,
    PSDK_CHARTBOOST_LOAD_ERROR
}
