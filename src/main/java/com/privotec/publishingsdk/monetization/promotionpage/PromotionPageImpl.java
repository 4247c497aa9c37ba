/*
 * Shows HTML promotion pages as interstitials. Each location's page is fetched on a background
 * thread from promotionPageUrl plus location plus ".html". The result is cached in mPages on the
 * UI thread and shown in a WebView inside a Dialog. Fetch results, display, link clicks and
 * dismissal go to the location delegate with this object as caller. A location is ready only while
 * this source is enabled and its page is cached, and a failed refetch drops the page that was
 * cached before.
 */
package com.privotec.publishingsdk.monetization.promotionpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.utils.LocationInternalDelegate;
import com.privotec.publishingsdk.monetization.Source;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class PromotionPageImpl extends Source {
    private Set<String>         mLocations = new HashSet<>();
    /**
     * Page HTML by location; load writes it only through runOnUiThread.
     */
    private Map<String,String>  mPages = new HashMap<>();
    private boolean             mEnabled = true;
    /**
     * True once the dialog was cancelled rather than dismissed. cancel() still dismisses, so
     * onClosed fires in both cases.
     */
    private boolean             mClosedByBackButton = false;
    private Dialog              mDialog;

    public PromotionPageImpl(PublishingSDKAppInfo appInfo, LocationInternalDelegate delegate) {
        super(appInfo);
        setAltDelegate(delegate);
    }

    public Set<String> getLocations() {
        return mLocations;
    }

    public void setLocations(final Set<String> locations) {
        // The set is stored as given, not copied. Pages of locations left out of a later set stay
        // in mPages.
        mLocations = locations;

        // Android forbids network reads on the UI thread, so the fetch runs on a new thread.
        // Locations load one after another, and each result is posted back on its own.
        new Thread(new Runnable() {
            public void run() {
                for (String location : locations) {
                    load(location);
                }
            }
        }).start();
    }

    private String pageUrl(String location) {
        // Base and location are joined with no separator. Example: base "pages/" and location
        // "menu" give "pages/menu.html"; a missing key gives "nullmenu.html".
        return mAppInfo.getKeys().getString("promotionPageUrl") + location + ".html";
    }

    private void load(final String location) {
        String page;

        try (Scanner in = new Scanner(new URL(pageUrl(location)).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty page makes next() throw, which counts as a failure.
            page = in.useDelimiter("\\A").next();
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O error, counts as a failed load.
            page = null;
        }

        final String read = page;
        // Posting to the UI thread keeps every mPages change and every delegate callback on one
        // thread.
        mAppInfo.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (read != null) {
                    mPages.put(location, read);
                    mLocationDelegate.onLocationLoaded(location, PromotionPageImpl.this);
                } else {
                    // A page that was cached before but cannot be fetched now is removed and
                    // reported as a status change; one that never loaded is a load error. Example:
                    // menu loads once, then its file is deleted and setLocations runs again,
                    // giving PSDK_PROMOTION_PAGE_STATUS_CHANGE_ERROR.
                    mLocationDelegate.onLocationFailed(location, (mPages.remove(location) != null)
                            ? PublishingSDKErrors.PSDK_PROMOTION_PAGE_STATUS_CHANGE_ERROR
                            : PublishingSDKErrors.PSDK_PROMOTION_PAGE_LOAD_ERROR, PromotionPageImpl.this);
                }
            }
        });
    }

    public boolean show(final String location) {
        // Unlike ChartboostImpl, no onShowFailed is sent; the caller only gets false.
        if (!isLocationReady(location)) {
            return false;
        }

        final Activity activity = mAppInfo.getActivity();
        WebView view = new WebView(activity);

        // Any navigation the page starts, such as a tapped link, is reported as a click, opened
        // with ACTION_VIEW and closes the dialog. Returning true stops the WebView from loading it
        // itself.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mLocationDelegate.onClicked(location, PromotionPageImpl.this);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                close();
                return true;
            }
        });
        // Using the page URL as base lets relative links and resources in the cached HTML resolve
        // against where the page was fetched from.
        view.loadDataWithBaseURL(pageUrl(location), mPages.get(location), "text/html", "UTF-8", null);

        // Reset before each new dialog, so a back-button close of an earlier show does not carry
        // over.
        mClosedByBackButton = false;
        mDialog = new Dialog(activity);
        mDialog.setContentView(view);
        // Dialog delivers a cancel before its dismiss, so the flag is already set when onDismiss
        // reports onClosed.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mClosedByBackButton = true;
            }
        });
        // close(), a link and the back button all end here, so onClosed fires once per show.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                mLocationDelegate.onClosed(location, PromotionPageImpl.this);
            }
        });
        mDialog.show();

        // Sent right after Dialog.show, not when the page has finished rendering.
        mLocationDelegate.onShown(location, this);
        return true;
    }

    public boolean isLocationReady(String location) {
        return mEnabled && mPages.containsKey(location);
    }

    public boolean close() {
        // mDialog holds the last dialog shown, so a second close returns false.
        boolean ret = (mDialog != null) && mDialog.isShowing();

        if (ret) {
            mDialog.dismiss();
        }

        return ret;
    }

    public void enable(boolean e) {
        mEnabled = e;
    }

    public boolean isClosedByBackButton() {
        return mClosedByBackButton;
    }
}
