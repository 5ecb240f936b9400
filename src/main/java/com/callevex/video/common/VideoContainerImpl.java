package com.callevex.video.common;

import android.app.Activity;

/**
 * A reward-video loader: load, then show once the listener has heard onReady.
 */
public abstract class VideoContainerImpl {
    public abstract void show();

    public abstract void destroy();

    public abstract void loadVideoAD(Activity activity, VideoADListener videoADListener);
}
