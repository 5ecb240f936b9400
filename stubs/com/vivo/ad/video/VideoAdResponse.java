/*
 * Stand-in for vivo's ad SDK, not vivo's code: a loaded reward video and its player. The video
 * lasts 15000 ms on the main looper's clock: playVideoAD reports onVideoStart, and at the end
 * onVideoCompletion then onVideoCloseAfterComplete. As the bridge, a pause holds the video, a
 * resume goes on with it, and a back press closes it early (onVideoClose, in whole seconds played).
 */
package com.vivo.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class VideoAdResponse implements ActivityBridge {
    private static final long LENGTH = 15000;
    private final VideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Time still to play; 0 when no video is under way. */
    private long left;
    /** When playing last went on; -1 while paused. */
    private long playingSince = -1;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            left = 0;
            playingSince = -1;
            listener.onVideoCompletion();
            listener.onVideoCloseAfterComplete();
        }
    };

    public VideoAdResponse(VideoAdListener listener) {
        this.listener = listener;
    }

    public void playVideoAD(Activity activity) {
        handler.removeCallbacks(end);
        left = LENGTH;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoStart();
            }
        });
        onResume();
    }

    @Override
    public void onPause() {
        if (playingSince < 0) return;
        handler.removeCallbacks(end);
        left -= SystemClock.uptimeMillis() - playingSince;
        playingSince = -1;
    }

    @Override
    public void onResume() {
        if (left <= 0 || playingSince >= 0) return;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(end, left);
    }

    @Override
    public boolean onBackPressed() {
        if (left > 0) {
            onPause();
            final int played = (int) ((LENGTH - left) / 1000);
            left = 0;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoClose(played);
                }
            });
        }
        return true;
    }
}
