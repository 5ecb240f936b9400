/*
 * Stand-in for vivo's ad SDK, not vivo's code: load() reports onAdReady or onAdFailed; showAd()
 * shows the loaded ad, a plain green view, in a Dialog and reports onAdShow (with nothing loaded
 * it shows nothing); a click on it reports onAdClick, the dialog dismissed onAdClosed.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstitialAd {
    private final Activity activity;
    private final InterstitialAdParams params;
    private final IAdListener listener;
    private boolean loaded;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        VivoAdManager.post(new Runnable() {
            @Override
            public void run() {
                String code = VivoAdManager.errorCode(activity, params.posId);
                if (code != null) listener.onAdFailed(new VivoAdError(code, "no interstitial"));
                else {
                    loaded = true;
                    listener.onAdReady();
                }
            }
        }, 0);
    }

    public void showAd() {
        if (!loaded) return;
        loaded = false;
        TextView ad = new TextView(activity);
        ad.setText("vivo ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF2E7D32);
        ad.setGravity(Gravity.CENTER);
        ad.setMinHeight(600);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdClosed();
            }
        });
        dialog.show();
        VivoAdManager.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, 0);
    }
}
