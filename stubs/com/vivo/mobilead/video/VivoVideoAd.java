/*
 * Stand-in for vivo's ad SDK, not vivo's code: loadAd() reports onAdLoad with a playable
 * {@link VideoAdResponse}, or onAdFailed with the error code; the bridge is the latest response.
 */
package com.vivo.mobilead.video;

import android.app.Activity;

import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoVideoAd {
    private final Activity activity;
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private VideoAdResponse response;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.post(new Runnable() {
            @Override
            public void run() {
                String code = VivoAdManager.errorCode(activity, params.posId);
                if (code != null) {
                    listener.onAdFailed(code);
                } else {
                    response = new VideoAdResponse(listener);
                    listener.onAdLoad(response);
                }
            }
        }, 0);
    }

    public ActivityBridge getActivityBridge() {
        return response;
    }
}
