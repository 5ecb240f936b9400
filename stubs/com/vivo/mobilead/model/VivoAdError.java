/* Stand-in for vivo's ad SDK, not vivo's code: why a banner or interstitial request failed. */
package com.vivo.mobilead.model;

import com.vivo.ad.model.AdError;

public class VivoAdError extends AdError {
    public VivoAdError(String errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
