/* Stand-in for the platform SDK, which can't be had here: only what the adapter uses. */
package com.flamingo.sdk.access;

import android.app.Activity;

public final class GPApiFactory {
    /** Set only by the tests, to choose the platform's answers; otherwise the stand-in API. */
    static IGPApi apiForTests;

    private GPApiFactory() {
    }

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(apiForTests != null ? apiForTests : new StandInGPApi());
    }
}
