package com.callevex.manager;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The ad manager a game picks and calls: {@link VivoSdk} or {@link VivoSdkVideo}.
 */
public interface ISdk {
    void init(Activity act);

    void showBanner(ViewGroup viewGroup);

    void closeBanner(ViewGroup viewGroup);

    void showSplash(ViewGroup view);

    void loadSpot();

    void showSpot(ViewGroup viewGroup);

    void onDestory();
}
