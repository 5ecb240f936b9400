/*
 * Stand-in for vivo's ad SDK, not vivo's code: the constructor fetches. Filled, a plain purple
 * view {@link e} with the app's title goes straight onto the activity's decor view and
 * onADPresent is reported; a click on it reports onADClicked; after a 5000 ms countdown it is
 * removed and onADDismissed is reported. Failed, onNoAD is reported.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoSplashAd {
    private static final long COUNTDOWN = 5000;

    public VivoSplashAd(final Activity activity, final SplashAdListener listener, final SplashAdParams params) {
        VivoAdManager.post(new Runnable() {
            @Override
            public void run() {
                String code = VivoAdManager.errorCode(activity, params.posId);
                if (code != null) {
                    listener.onNoAD(new AdError(code, "no splash"));
                    return;
                }
                final e splash = new e(activity);
                splash.setBackgroundColor(0xFF6A1B9A);
                TextView title = new TextView(activity);
                title.setText(params.appTitle + "\n" + params.appDesc);
                title.setTextColor(Color.WHITE);
                title.setGravity(Gravity.CENTER);
                splash.addView(title);
                splash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                VivoAdManager.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(splash);
                        listener.onADDismissed();
                    }
                }, COUNTDOWN);
            }
        }, 0);
    }
}
