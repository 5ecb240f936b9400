package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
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

@RunWith(RobolectricTestRunner.class)
public class VivoSdkTest {
    private final VivoSdk sdk = VivoSdk.getInstance();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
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

    static int count(Context ctx, RecordAd.Type type, RecordAd.Action action) {
        return ctx.getSharedPreferences(RecordAd.PREFS, Context.MODE_PRIVATE).getInt(type + "_" + action, 0);
    }

    private int count(RecordAd.Type type, RecordAd.Action action) {
        return count(activity, type, action);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerShowsOnceAtTheBottomIsCountedAndCloses() {
        sdk.showBanner(container);
        sdk.showBanner(container);
        idle();

        assertEquals(1, container.getChildCount());
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // the first banner was destroyed before its answer came
        assertEquals(2, count(RecordAd.Type.Banner, RecordAd.Action.req));
        assertEquals(1, count(RecordAd.Type.Banner, RecordAd.Action.ready));
        assertEquals(1, count(RecordAd.Type.Banner, RecordAd.Action.show));
        banner.getChildAt(0).performClick();
        assertEquals(1, count(RecordAd.Type.Banner, RecordAd.Action.click));

        sdk.closeBanner(container);
        assertEquals(0, container.getChildCount());
    }
}
