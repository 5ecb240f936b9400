/*
 * Stand-in for vivo's ad SDK, not vivo's code: a banner is a plain blue view. Filled, it reports
 * onAdReady then onAdShow; a click on it reports onAdClick, its close button onAdClosed. Once
 * destroyed it reports nothing.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {
    private final IAdListener listener;
    private final FrameLayout adView;
    private boolean destroyed;

    public VivoBannerAd(final Activity activity, final BannerAdParams params, final IAdListener listener) {
        this.listener = listener;
        TextView ad = new TextView(activity);
        ad.setText("vivo ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF1565C0);
        ad.setGravity(Gravity.CENTER);
        adView = new FrameLayout(activity);
        adView.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) listener.onAdClick();
            }
        });
        VivoAdManager.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                String code = VivoAdManager.errorCode(activity, params.posId);
                if (code != null) {
                    listener.onAdFailed(new VivoAdError(code, "no banner"));
                } else {
                    listener.onAdReady();
                    listener.onAdShow();
                }
            }
        }, 0);
    }

    /** The stand-in shows one ad and does not refresh it. */
    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean showClose) {
        if (!showClose) return;
        Button close = new Button(adView.getContext());
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) listener.onAdClosed();
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        destroyed = true;
    }
}
