// Stand-in for the Daum Ad@m SDK's banner view: there is no ad server here, so once attached to a
// window, and until destroy(), its ad fails and the failed listener is told so.
package net.daum.adam.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {
    public interface OnAdClickedListener { void OnAdClicked(); }
    public interface OnAdFailedListener { void OnAdFailed(AdError error, String message); }
    public interface OnAdLoadedListener { void OnAdLoaded(); }
    public interface OnAdWillLoadListener { void OnAdWillLoad(String url); }
    public interface OnAdClosedListener { void OnAdClosed(); }

    private OnAdFailedListener failedListener;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdClickedListener(OnAdClickedListener listener) {
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        failedListener = listener;
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
    }

    public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
    }

    public void setOnAdClosedListener(OnAdClosedListener listener) {
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            public void run() {
                if (!destroyed && failedListener != null) {
                    failedListener.OnAdFailed(AdError.NO_AD_SERVER, "no ad server");
                }
            }
        });
    }
}
