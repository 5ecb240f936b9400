/*
 * Robolectric tests of VivoSdkVideo, whose spot is a reward video and whose splash runs in its own
 * VivoSplash activity. The tests reuse VivoSdkTest's counters and looper helpers. setUp hands in
 * ids through handIn before init, and a test that needs other splash or award ids calls handIn
 * again before the code that reads them. A video played by VideoAdResponse ends 15000 ms of looper
 * time after it starts, which is why tests step the clock by that much.
 */
package com.callevex.manager;

import static com.callevex.manager.VivoSdkTest.count;
import static com.callevex.manager.VivoSdkTest.idle;
import static com.callevex.manager.VivoSdkTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callevex.entry.AdIdModel;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VivoSdkVideoTest {
    /**
     * The two permissions that the splash screen needs, granted together in the tests that must
     * get past its permission request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final VivoSdkVideo sdk = VivoSdkVideo.getInstance();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        handIn("splash", "award");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        sdk.init(activity);
    }

    @After
    public void tearDown() {
        sdk.onDestory();
    }

    /**
     * Only the splash and award ids vary between these tests; the banner and spot ids stay
     * non-empty.
     */
    private static void handIn(String splashId, String awardId) {
        MySDK.setIdModel(PChannel.TAG_VIVO, new AdIdModel("app", "banner", splashId, "spot", awardId));
    }

    private int count(RecordAd.Type type, RecordAd.Action action) {
        return VivoSdkTest.count(activity, type, action);
    }

    @Test
    public void bannerShowsOnceThenCloses() {
        // As with VivoSdk, two calls before idle leave one wrapper holding one ad view, with one
        // show counted.
        sdk.showBanner(container);
        sdk.showBanner(container);
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());
        assertEquals(1, count(RecordAd.Type.Banner, RecordAd.Action.show));

        sdk.closeBanner(container);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void spotPlaysTheLoadedVideoElseTheNextToArriveOnce() throws InterruptedException {
        Thread.sleep(3001); // loadSpot waits out 3000 ms of wall time after showBanner or showSpot
        // loadSpot fetches a video and counts ready, but does not play it.
        sdk.loadSpot();
        idle();
        assertEquals(1, count(RecordAd.Type.SpotVideo, RecordAd.Action.ready));
        assertEquals(0, count(RecordAd.Type.SpotVideo, RecordAd.Action.show));
        // With a video ready, showSpot plays it within the call, so the show count rises before
        // any idle.
        sdk.showSpot(container);
        assertEquals(1, count(RecordAd.Type.SpotVideo, RecordAd.Action.show));
        // These 15000 ms let the first video end.
        idleFor(15000);

        sdk.showSpot(container); // nothing ready or under way, and within 3000 ms of the last showSpot
        // Nothing plays within the call. The video requested arrives on idle and is shown when it
        // arrives, so ready and show both reach 2.
        assertEquals(1, count(RecordAd.Type.SpotVideo, RecordAd.Action.show));
        idle();
        assertEquals(2, count(RecordAd.Type.SpotVideo, RecordAd.Action.ready));
        assertEquals(2, count(RecordAd.Type.SpotVideo, RecordAd.Action.show));
        // Another 15000 ms adds no show, so the video that arrived is played once and not again
        // after it ends.
        idleFor(15000);
        assertEquals(2, count(RecordAd.Type.SpotVideo, RecordAd.Action.show));
    }

    @Test
    public void onDestoryStopsTheBannerAndTheNextLoadSpotBuildsANewVideo() throws InterruptedException {
        // The banner is shown, then loadSpot starts a video request whose answer is still queued
        // when onDestory runs.
        sdk.showBanner(container);
        idle();
        Thread.sleep(3001);
        sdk.loadSpot();

        // After onDestory a click on the banner's ad view is no longer counted.
        sdk.onDestory();
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        handIn("splash", "");
        sdk.loadSpot(); // built with the empty award id handed in since
        idle();
        assertEquals(0, count(RecordAd.Type.Banner, RecordAd.Action.click));
        // Exactly one fail, from the empty award id; the request queued before onDestory used a
        // non-empty id, so it could not fail.
        assertEquals(1, count(RecordAd.Type.SpotVideo, RecordAd.Action.fail));
    }

    @Test
    public void showSplashStartsTheSplashScreen() {
        // showSplash starts a separate VivoSplash activity instead of adding a view to container.
        sdk.showSplash(container);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VivoSplash.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void splashScreenShowsTheAdUntilDismissed() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Building the activity with both permissions granted requests the splash and shows it:
        // one req and one show.
        VivoSplash splash = Robolectric.buildActivity(VivoSplash.class).setup().get();
        idle();
        assertEquals(1, count(RecordAd.Type.Splash, RecordAd.Action.req));
        assertEquals(1, count(RecordAd.Type.Splash, RecordAd.Action.show));
        idleFor(4900); // the ad came while setup() ran the looper, a few ms on
        assertFalse(splash.isFinishing());
        // These 100 ms reach 5000 ms after the ad arrived, and the screen finishes itself.
        idleFor(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashScreenAsksForPermissionsAndOnRefusalOpensSettings() {
        // With no permissions granted, VivoSplash asks for both with request code 1024.
        VivoSplash splash = Robolectric.buildActivity(VivoSplash.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        // A result granting both goes on to the splash: one show, and the screen stays open.
        splash.onRequestPermissionsResult(1024, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, count(RecordAd.Type.Splash, RecordAd.Action.show));
        assertFalse(splash.isFinishing());

        // A fresh screen given one refusal opens the app's details page in Settings for its
        // package and finishes.
        splash = Robolectric.buildActivity(VivoSplash.class).setup().get();
        splash.onRequestPermissionsResult(1024, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.callevex", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashScreenFinishesAtOnceWithoutAnAd() {
        // An empty splash id makes VivoAdManager answer "1001", so the fail is counted and the
        // screen finishes without waiting out a countdown.
        handIn("", "award");
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        VivoSplash splash = Robolectric.buildActivity(VivoSplash.class).setup().get();
        idle();
        assertEquals(1, count(RecordAd.Type.Splash, RecordAd.Action.fail));
        assertTrue(splash.isFinishing());
    }
}
