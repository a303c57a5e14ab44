// Stand-in for the AdMob SDK's banner view: there is no ad server here, so each call is only logged
// and nothing is shown.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdMobStandIn";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd: no ad server");
    }

    public void stopLoading() {
        Log.d(TAG, "stopLoading");
    }
}
