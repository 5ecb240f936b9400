/*
 * Robolectric test of VivoRewardVideoContainer, seen through the game's VideoADListener, whose
 * calls it counts. In one run it checks three things: loading waits for permissions, a loaded
 * video is reported through onReady, and the pause, resume and back press of VideoAdResponse
 * decide whether a reward comes.
 */
package com.callevex.video.vivo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.callevex.entry.AdIdModel;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.callevex.video.common.VideoADListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VivoRewardVideoContainerTest {
    /**
     * Counts of onReady and onReward calls, read by the assertions.
     */
    private int ready, rewards;

    private final VideoADListener game = new VideoADListener() {
        @Override
        public void onReady() {
            ready++;
        }

        @Override
        public void onReward() {
            rewards++;
        }
    };

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rewardVideoNeedsPermissionsLoadsPlaysAndRewardsOnCompletion() {
        MySDK.setIdModel(PChannel.TAG_VIVO, new AdIdModel("app", "banner", "splash", "spot", "award"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoRewardVideoContainer video = new VivoRewardVideoContainer();

        // Without permissions the first load only asks for both, with request code 0, and onReady
        // does not fire.
        video.loadVideoAD(activity, game);
        idleFor(0);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(0, ready);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // The second load, with both permissions granted, reaches onReady once the posted answer
        // runs.
        video.loadVideoAD(activity, game);
        idleFor(0);
        assertEquals(1, ready);

        // a pause holds the video, a resume goes on with it
        video.show();
        // The pause comes before any time passes, so the full 15000 ms are still left at resume.
        // No reward comes while paused, and the one reward lands after the second 15000 ms.
        video.onPause();
        idleFor(15000);
        assertEquals(0, rewards);
        video.onResume();
        idleFor(15000);
        assertEquals(1, rewards);

        // a back press closes it before the end
        video.show();
        // The video closes 0 s in and rewards stays at 1, so an early close pays no reward.
        video.onBackPressed();
        idleFor(15000);
        assertEquals(1, rewards);
    }
}
