/*
 * Wraps the vivo ad SDK behind ISdk as one shared instance that shows a bottom banner, a splash ad
 * and interstitial ("spot") ads for a single Activity. init must run first, because it stores the
 * Activity, reads the vivo ID model from MySDK, registers the app id with VivoAdManager and builds
 * the layout that holds banners. Spot ads share the flags isReady and isLoadShow and the failure
 * counter between loadSpot, showSpot, the listener callbacks and the delayed spotRun retry. Each
 * ad request, ready, show, failure and click is reported through RecordAd.
 */
package com.callevex.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.callevex.entry.AdIdModel;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.callevex.util.Utils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.splash.b;
import com.vivo.mobilead.splash.d;
import com.vivo.mobilead.splash.e;

import java.util.ArrayList;
import java.util.List;

public class VivoSdk implements ISdk {
    /**
     * Created on the first getInstance call and then kept in this static field, so every caller
     * shares its state.
     */
    private static VivoSdk vivo;
    private Activity mAct;

    VivoSplashAd vivoSplashAd;

    /**
     * Re-read from the "isAdCount" config switch in init and again on each showBanner.
     */
    boolean isAdCount = true;
    private AdIdModel ai;
    /**
     * bannerLoad counts banner failures since the last showBanner, ready, close or click.
     * bannerMaxLoad is the cap read from "bMaxLaod", which defaults to 5.
     */
    int bannerLoad = 0, bannerMaxLoad = 0;
    long btimes = 0;
    private VivoBannerAd bannerAd;
    RelativeLayout bannerLayout;
    boolean close;
    private VivoInterstitialAd iad;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, and
     * spotRun runs there.
     */
    Handler handler = new Handler();
    /**
     * Delayed retry for a failed interstitial. It clears isLoadShow so the reload only caches the
     * ad and onAdReady does not show it. It returns at once if onDestory has already dropped iad.
     */
    Runnable spotRun = new Runnable() {
        @Override
        public void run() {
            if (iad == null) return;
            isLoadShow = false;
            iad.load();
            RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.req);
            log("spot fail loadAD");
        }
    };

    /**
     * Error codes that make a failed interstitial retry. showBanner replaces them with the
     * comma-separated "codes" config value only when that value splits into at least two parts.
     * For example, "1005,1013" becomes a two-element array, while a single "1005" leaves these
     * defaults in place.
     */
    String[] codes = new String[]{"1005", "1013", "1003"};

    private VivoSdk() {
    }

    public static VivoSdk getInstance() {
        if (vivo == null) {
            vivo = new VivoSdk();
        }
        return vivo;
    }

    @Override
    public void init(Activity act) {
        mAct = act;
        ai = MySDK.getIdModel(PChannel.TAG_VIVO);
        VivoAdManager.getInstance().init(act, ai.getAppid());
        isAdCount = Configure.isOpen(mAct, "isAdCount");
        // bannerLayout is built once here and reused by every showBanner and closeBanner, so those
        // calls need init to have run.
        bannerLayout = new RelativeLayout(mAct);
        bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    void log(String msg) {
        Log.d("Vivo-my", msg);
    }

    /**
     * Flattens a view tree depth-first. A view that is not a group yields a one-element list. A
     * group yields, for each child, the group itself followed by that child's flattened subtree.
     * For example, a group g with leaf children c1 and c2 yields [g, c1, g, c2], and an empty
     * group yields an empty list.
     */
    private ArrayList<View> getAllChildren(View v) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    @Override
    public void showBanner(final ViewGroup viewGroup) {
        // times records the last banner or spot show; loadSpot starts no fresh interstitial load
        // within 3000 ms of it.
        times = System.currentTimeMillis();
        isAdCount = Configure.isOpen(mAct, "isAdCount");
        String[] configCodes = Configure.getConfigParams(mAct, "codes").split(",");
        if (configCodes.length > 1) {
            codes = configCodes;
        }
        RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.req);
        // A missing or non-positive "bMaxLaod" value falls back to 5. The failure count restarts
        // because a new banner begins here.
        int mxload = Configure.getInt(mAct, "bMaxLaod");
        if (mxload <= 0) mxload = 5;
        bannerMaxLoad = mxload;
        bannerLoad = 0;
        AdIdModel ai = MySDK.getIdModel(PChannel.TAG_VIVO);

        // The previous banner is destroyed before a new one is built, so only one VivoBannerAd
        // stays alive and refreshing.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        BannerAdParams.Builder builder = new BannerAdParams.Builder(ai.getBid());
        bannerAd = new VivoBannerAd(mAct, builder.build(), new IAdListener() {
            @Override
            public void onAdShow() {
                log("banner onAdShow");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.show);
                // The ad view's tree is walked only to log whether it contains a Button.
                List<View> views = getAllChildren(bannerAd.getAdView());
                for (View view : views) {
                    if (view instanceof Button) {
                        log("banner onAdShow: button");
                    }
                }
            }

            @Override
            public void onAdReady() {
                log("banner onAdReady");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.ready);
                bannerLoad = 0;
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                log("banner onAdFailed:" + vivoAdError + "  " + bannerLoad);
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.fail);
                // Counts banner failures in a row; onAdReady, onAdClosed and onAdClick reset the
                // count to 0.
                bannerLoad++;
                if (bannerLoad > bannerMaxLoad) {
                }
            }

            @Override
            public void onAdClosed() {
                // 网盟广告被关闭
                log("banner onAdClose");
                bannerLoad = 0;
            }

            @Override
            public void onAdClick() {
                log("banner onAdClick");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.click);
                bannerLoad = 0;
            }
        });
        // The banner rotates every 15 seconds and shows its close control.
        bannerAd.setRefresh(15);
        bannerAd.setShowClose(true);
        final View adView = bannerAd.getAdView();
        log("show banner");
        // The banner is attached only when the SDK returns a view. The host's existing children
        // and any earlier banner are cleared first, so the holder becomes the host's only child.
        if (adView != null) {
            bannerLayout.removeAllViews();
            viewGroup.removeAllViews();
            try {
                // The banner fills the width and sits at the bottom. Any exception while adding
                // the views is logged, and the banner then stays unattached.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 0;
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                bannerLayout.addView(adView);
                viewGroup.addView(bannerLayout, params);
            } catch (Exception e) {
                log(e.getMessage());
            }
        }

    }

    /**
     * Posts spotRun after ms milliseconds. Only the interstitial onAdFailed calls this, and it
     * passes 1000.
     */
    private void asyncLoadSpot(long ms) {
        handler.postDelayed(spotRun, ms);
    }

    @Override
    public void closeBanner(ViewGroup viewGroup) {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        bannerLayout.removeAllViews();
        viewGroup.removeAllViews();
    }

    @Override
    public void showSplash(ViewGroup view) {
        // On API 23 and above, a missing storage-write or phone-state permission makes this method
        // only request both permissions and return. No splash is built, so the caller has to call
        // showSplash again once the permissions are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    mAct.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mAct.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
                return;
            }
        }
        // Any previous splash is torn down before a new one is built.
        destroySplash();
        AdIdModel ai = MySDK.getIdModel(PChannel.TAG_VIVO);
        String posID = ai.getSpsid();
        SplashAdParams.Builder builder = new SplashAdParams.Builder(posID);
        // The orientation value 1 is passed as is. The fetch is limited to 3000 ms, and the title
        // comes from the app's app_name string resource.
        builder.setSplashOrientation(1);
        builder.setFetchTimeout(3000);
        builder.setAppTitle(Utils.getString(mAct, Utils.getStringId(mAct, "app_name")));
        builder.setAppDesc("经典趣味休闲小游戏!");

        log("loadVideoAD splash");

        // The listener calls destroySplash on no ad, dismissal and click, so the splash views are
        // removed whichever way the splash ends. onADPresent does nothing.
        vivoSplashAd = new VivoSplashAd(mAct, new SplashAdListener() {
            @Override
            public void onADPresent() {

            }

            @Override
            public void onNoAD(AdError adError) {
                log("Vivo开屏广告伪装视频加载失败" + adError.getErrorCode() + adError.getErrorMsg());

                destroySplash();
            }

            @Override
            public void onADDismissed() {
                destroySplash();
            }

            @Override
            public void onADClicked() {
                destroySplash();
            }
        }, builder.build());
    }

    /**
     * Does nothing to the view tree when vivoSplashAd is null. Otherwise it scans the Activity's
     * decor view tree for views of the imported types e, d and b, empties each one and removes it
     * from the decor view. Any exception during the scan is swallowed, and vivoSplashAd is cleared
     * in every case.
     */
    public void destroySplash() {
        if (vivoSplashAd != null) {
            try {
                ViewGroup viewGroup = (ViewGroup) mAct.getWindow().getDecorView();
                List<View> list = getAllChildren(viewGroup);
                for (View view : list) {
                    if (view instanceof e) {
                        ((e) view).removeAllViews();
                        viewGroup.removeView(view);
                        log("删除..." + "com.vivo.mobilead.splash.e.." + view);
                    }
                    if (view instanceof d) {
                        ((d) view).removeAllViews();
                        viewGroup.removeView(view);
                        log("删除.." + "com.vivo.mobilead.splash.d..." + view);
                    }
                    if (view instanceof b) {
                        ((b) view).removeAllViews();
                        viewGroup.removeView(view);
                        log("删除.." + "com.vivo.mobilead.splash.d..." + view);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        vivoSplashAd = null;
    }

    /**
     * isReady means an interstitial is loaded and not yet shown, and isLoadShow means the next
     * onAdReady should show it at once. countLoad counts failures against spotMaxLoad, which is 10
     * until showSpot reads "sMaxLaod" (default 5). stimes spaces out retries.
     */
    boolean isReady = false, isLoadShow = false;
    int countLoad = 0;
    int spotMaxLoad = 10;
    long stimes = 0;

    long times = 0;

    @Override
    public void loadSpot() {
        countLoad = 0;
        if (iad == null) {
            InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(ai.getSpoid());
            iad = new VivoInterstitialAd(mAct, builder.build(), new IAdListener() {
                @Override
                public void onAdShow() {
                    // 广告展示
                    isReady = false;
                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.show);
                    log("spot-onAdShow");
                }

                @Override
                public void onAdReady() {
                    // onAdReady 表示广告素材已经加载完毕
                    isReady = true;
                    countLoad = 0;
                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.ready);
                    // A show request that arrived during loading is met here. Clearing the flag
                    // keeps a later preload from appearing on its own.
                    if (isLoadShow) {
                        iad.showAd();
                        isLoadShow = false;
                    }
                    log("spot-onAdReady");
                }

                @Override
                public void onAdFailed(VivoAdError adError) {
                    log("spot-onAdFailed:" + adError + "  " + countLoad);
                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.fail);

                    // With spotMaxLoad 5, the sixth failure in a row (countLoad 6) returns before
                    // any retry; earlier failures retry only for the listed codes.
                    countLoad++;
                    if (countLoad > spotMaxLoad) return;
                    // retry after a short delay only for the configured error codes
                    for (String code : codes) {
                        if (code.equals(adError.getErrorCode())) {
                            // stimes lets a retry be scheduled at most once every 800 ms. For
                            // example, failures at 0 ms and 500 ms post a single spotRun, which
                            // fires 1000 ms after the first.
                            if (System.currentTimeMillis() - stimes > 800) {
                                stimes = System.currentTimeMillis();
                                asyncLoadSpot(1000);
                            }
                            break;
                        }
                    }
                    isReady = false;
                }

                @Override
                public void onAdClosed() {
                    // VivoInterstitialAd被关闭
                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.req);
                    // After a close, the next interstitial is preloaded without being shown, so a
                    // later showSpot can show it at once.
                    isLoadShow = false;
                    iad.load();
                }

                @Override
                public void onAdClick() {
                    // 插屏点击
                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.click);
                }
            });
        }
        if (!isReady)
            if (System.currentTimeMillis() - times > 3000) {
                log("loadAd spot");
                RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.req);
                isLoadShow = false;
                iad.load();
            }

    }

    @Override
    public void showSpot(ViewGroup viewGroup) {
        times = System.currentTimeMillis();
        log("show spot isReady:" + isReady);
        RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.req);
        if (iad == null) {
            isLoadShow = true;
            // times was just set, so this loadSpot only builds iad and skips its own load; the
            // load is issued in the branch below.
            loadSpot();
        }
        if (isReady) iad.showAd();
        else {
            int mxload = Configure.getInt(mAct, "sMaxLaod");
            if (mxload <= 0) mxload = 5;
            spotMaxLoad = mxload;
            countLoad = 0;
            isLoadShow = true;
            iad.load();
        }
    }

    @Override
    public void onDestory() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
            handler.removeCallbacks(spotRun);
        }
        if (iad != null) {
            iad = null;
            // Its readiness goes with it, so the next showSpot loads a new one before showing.
            isReady = false;
        }
    }

    /**
     * Empties view at once, or 5000 ms later on a new Handler bound to the calling thread's
     * looper.
     */
    private void removeAd(final ViewGroup view, boolean isDelay) {
        log("removeAd splashad isDelay:" + isDelay);
        if (!isDelay) view.removeAllViews();
        else new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.removeAllViews();
            }
        }, 5000);
    }
}
