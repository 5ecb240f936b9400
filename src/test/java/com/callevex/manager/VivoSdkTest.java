/*
 * Robolectric tests of VivoSdk's banner, splash and interstitial spot, checked through the
 * RecordAd counters it leaves in SharedPreferences. Robolectric gives each test a fresh
 * application, so every counter starts at 0. VivoAdManager decides each request: "1001" for an
 * empty position id, "1005" with no active network, otherwise filled. Its answers are posted to
 * the main looper, so a test calls idle or idleFor before reading what they caused.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VivoSdkTest {
    /**
     * tearDown calls onDestory on this instance after each test; the last test checks what that
     * call does to the banner and the spot.
     */
    private final VivoSdk sdk = VivoSdk.getInstance();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // All position ids are non-empty, so VivoAdManager.errorCode fills each request for as
        // long as a network is active.
        MySDK.setIdModel(PChannel.TAG_VIVO, new AdIdModel("app", "banner", "splash", "spot", "award"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        sdk.init(activity);
    }

    @After
    public void tearDown() {
        sdk.onDestory();
    }

    /**
     * Reads a counter under the same key that RecordAd.record writes, "type_action" in PREFS, and
     * gives 0 for an event never recorded. It is static so that VivoSdkVideoTest can share it.
     */
    static int count(Context ctx, RecordAd.Type type, RecordAd.Action action) {
        return ctx.getSharedPreferences(RecordAd.PREFS, Context.MODE_PRIVATE).getInt(type + "_" + action, 0);
    }

    private int count(RecordAd.Type type, RecordAd.Action action) {
        return count(activity, type, action);
    }

    /**
     * Runs every task already due on the main looper without moving its clock, which delivers the
     * answers VivoAdManager posts with delay 0.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock ahead by ms and runs the tasks that fall due on the way, such
     * as countdowns and delayed retries.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The splash view on the decor view, or null. */
    private View splash() {
        // The splash is searched for among the decor view's direct children, not in container.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof com.vivo.mobilead.splash.e) return decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void bannerShowsOnceAtTheBottomIsCountedAndCloses() {
        // Both calls come before any answer: the second must replace the first, so container ends
        // with one banner wrapper.
        sdk.showBanner(container);
        sdk.showBanner(container);
        idle();

        assertEquals(1, container.getChildCount());
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        // The wrapper is pinned to the bottom centre of the FrameLayout.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // the first banner was destroyed before its answer came
        assertEquals(2, count(RecordAd.Type.Banner, RecordAd.Action.req));
        assertEquals(1, count(RecordAd.Type.Banner, RecordAd.Action.ready));
        assertEquals(1, count(RecordAd.Type.Banner, RecordAd.Action.show));
        // Child 0 of the wrapper is the ad view whose click listener reports onAdClick, counted
        // once here.
        banner.getChildAt(0).performClick();
        assertEquals(1, count(RecordAd.Type.Banner, RecordAd.Action.click));

        // closeBanner removes the wrapper from the container it is given.
        sdk.closeBanner(container);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashNeedsPermissionsAndLeavesTheWindowWhenClickedOrDismissed() {
        // The two permissions are not granted yet, so showSplash asks for them with request code 0
        // and puts no splash on the window.
        sdk.showSplash(container);
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(request.requestedPermissions));
        assertNull(splash());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // With both permissions granted, the same call now shows the splash.
        sdk.showSplash(container);
        idle();
        // A click takes the splash off the decor view at once, before any timeout.
        splash().performClick();
        assertNull(splash());
        idleFor(5000); // the clicked splash's countdown runs out

        // An unclicked splash is still there after 4999 ms and gone at 5000 ms; checking on both
        // sides of that edge pins the timeout.
        sdk.showSplash(container);
        idle();
        idleFor(4999);
        assertNotNull(splash());
        idleFor(1);
        assertNull(splash());
    }

    @Test
    public void spotShowsWhenReadyAndAClosePreloadsTheNext() throws InterruptedException {
        Thread.sleep(3001); // loadSpot waits out 3000 ms of wall time after showBanner or showSpot
        // With nothing loaded, loadSpot requests a spot, which is filled on the next idle.
        sdk.loadSpot();
        idle();
        assertEquals(1, count(RecordAd.Type.Spot, RecordAd.Action.ready));
        // With a spot ready, showSpot shows it in a Dialog. onAdShow is posted, so idle comes
        // before the show count is read.
        sdk.showSpot(container);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, count(RecordAd.Type.Spot, RecordAd.Action.show));

        // Dismissing the dialog reports onAdClosed, and the next ready only arrives on idle.
        dialog.dismiss();
        idle();
        // loadSpot, showSpot and the preload after the close
        assertEquals(3, count(RecordAd.Type.Spot, RecordAd.Action.req));
        assertEquals(2, count(RecordAd.Type.Spot, RecordAd.Action.ready));
        assertEquals(1, count(RecordAd.Type.Spot, RecordAd.Action.show));
    }

    @Test
    public void spotRetriesListedFailuresOneSecondLaterUpToTheLimit() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every spot request fails with "1005".
        shadowOf(cm).setActiveNetworkInfo(null);
        Thread.sleep(801); // retries are throttled to one per 800 ms of wall time
        sdk.showSpot(container);
        idle();
        assertEquals(1, count(RecordAd.Type.Spot, RecordAd.Action.fail)); // "1005"
        // The sleep clears the 800 ms throttle. The retry comes 1000 ms after the failure: at 999
        // ms the count is still 1, and at 1000 ms it is 2.
        Thread.sleep(801);
        idleFor(999);
        assertEquals(1, count(RecordAd.Type.Spot, RecordAd.Action.fail));
        idleFor(1);
        assertEquals(2, count(RecordAd.Type.Spot, RecordAd.Action.fail));
        // Five rounds give room for five more retries, yet the count only climbs from 2 to 6, so
        // the fifth round shows that the limit holds.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(801);
            idleFor(1000);
        }
        // the first failure and five retries: the limit is 5 when no sMaxLaod is set
        assertEquals(6, count(RecordAd.Type.Spot, RecordAd.Action.fail));
        // Each failure came from its own request: six requests and six failures.
        assertEquals(6, count(RecordAd.Type.Spot, RecordAd.Action.req));

        // "1001" is not a listed code
        sdk.onDestory();
        // After a fresh init with an empty spot id, the request fails with "1001".
        MySDK.setIdModel(PChannel.TAG_VIVO, new AdIdModel("app", "banner", "splash", "", "award"));
        sdk.init(activity);
        sdk.showSpot(container);
        idle();
        // A full retry interval later the count has risen only by that one failure, from 6 to 7,
        // so the failure was not retried.
        Thread.sleep(801);
        idleFor(1000);
        assertEquals(7, count(RecordAd.Type.Spot, RecordAd.Action.fail));
    }

    @Test
    public void onDestoryStopsTheBannerAndTheNextShowSpotBuildsANewSpot() {
        // A banner, and a spot shown and then closed, so a preloaded spot is waiting when
        // onDestory runs.
        sdk.showBanner(container);
        sdk.showSpot(container);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle(); // the close preloads the next spot

        // After onDestory the banner's view stays in container, but a click on it is no longer
        // counted.
        sdk.onDestory();
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, count(RecordAd.Type.Banner, RecordAd.Action.click));
        // the new spot is not ready: showSpot loads it and shows it on arrival
        sdk.showSpot(container);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Two shows in all: the first spot and the one loaded after onDestory.
        assertEquals(2, count(RecordAd.Type.Spot, RecordAd.Action.show));
    }
}
