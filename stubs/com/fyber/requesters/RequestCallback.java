// Stand-in for the Fyber SDK, which no registry serves.
package com.fyber.requesters;

import android.content.Intent;

public interface RequestCallback {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable();
}
