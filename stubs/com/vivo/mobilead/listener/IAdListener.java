/* Stand-in for vivo's ad SDK, not vivo's code: what a banner or an interstitial reports. */
package com.vivo.mobilead.listener;

import com.vivo.mobilead.model.VivoAdError;

public interface IAdListener {
    void onAdShow();

    void onAdReady();

    void onAdFailed(VivoAdError vivoAdError);

    void onAdClosed();

    void onAdClick();
}
