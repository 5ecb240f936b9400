/*
 * Implements ISdk over the vivo SDK as one shared instance whose "spot" is a video ad built from
 * the Awardid position. Banners work as in VivoSdk, and the splash is handed to the VivoSplash
 * activity. init must run first to store the Activity, register the app id with VivoAdManager and
 * build the banner holder. loadSpot builds one VivoVideoAd on first use, and its onAdLoad keeps
 * the response. showSpot plays a cached response, or else loads with isLoadShow set so that
 * onAdLoad plays it.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.callevex.entry.AdIdModel;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class VivoSdkVideo implements ISdk {
    /**
     * Created on the first getInstance call and then kept here, so every caller shares the same
     * ads and flags.
     */
    private static VivoSdkVideo vivo;
    private Activity mAct;

    private AdIdModel ai;
    private VivoBannerAd bannerAd;
    private VivoVideoAd vivoVideoAd;
    boolean close;
    RelativeLayout bannerLayout;

    /**
     * Last banner or spot show time; loadSpot starts no load within 3000 ms of it.
     */
    long times = 0;

    private VivoSdkVideo() {
    }

    public static VivoSdkVideo getInstance() {
        if (vivo == null) {
            vivo = new VivoSdkVideo();
        }
        return vivo;
    }

    @Override
    public void init(Activity act) {
        mAct = act;
        ai = MySDK.getIdModel(PChannel.TAG_VIVO);
        VivoAdManager.getInstance().init(act, ai.getAppid());
        bannerLayout = new RelativeLayout(mAct);
        bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    void log(String msg) {
        Log.d("Vivo-my", msg);
    }

    /**
     * bannerLoad counts banner failures since the last reset. bannerMaxLoad is read from
     * "bMaxLaod" on each showBanner and defaults to 5.
     */
    int bannerLoad = 0, bannerMaxLoad = 0;
    long btimes = 0;

    @Override
    public void showBanner(final ViewGroup viewGroup) {
        times = System.currentTimeMillis();
        RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.req);
        int mxload = Configure.getInt(mAct, "bMaxLaod");
        if (mxload <= 0) mxload = 5;
        bannerMaxLoad = mxload;
        bannerLoad = 0;
        AdIdModel ai = MySDK.getIdModel(PChannel.TAG_VIVO);

        // The previous banner is destroyed first, so only one banner object stays alive.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        BannerAdParams.Builder builder = new BannerAdParams.Builder(ai.getBid());
        // The 15-second refresh is set here on the builder and again through setRefresh after
        // construction.
        builder.setRefreshIntervalSeconds(15);
        bannerAd = new VivoBannerAd(mAct, builder.build(), new IAdListener() {
            @Override
            public void onAdShow() {
                log("banner onAdShow");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.show);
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
                // Counts banner failures in a row; ready, close and click reset the count to 0.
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
        bannerAd.setRefresh(15);
        bannerAd.setShowClose(true);
        final View adView = bannerAd.getAdView();
        log("show banner");
        // The banner is attached only when the SDK returns a view. It replaces all of the host's
        // children and sits full-width at the bottom; an exception while adding it is logged.
        if (adView != null) {
            bannerLayout.removeAllViews();
            viewGroup.removeAllViews();
            try {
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
        // The splash lives in the separate VivoSplash activity, started from the stored Activity.
        mAct.startActivity(new Intent(mAct, VivoSplash.class));
    }


    /**
     * isReady is true from onAdLoad until a play. videoAdResponse holds the last loaded response
     * and stays set after playing, so showSpot also checks isReady.
     */
    boolean isReady = false, isLoadShow = false;
    int countLoad = 0;
    int spotMaxLoad = 10;
    long stimes = 0;
    private VideoAdResponse videoAdResponse;

    @Override
    public void loadSpot() {
        countLoad = 0;
        if (vivoVideoAd == null) {
            AdIdModel adIdModel = MySDK.getIdModel(PChannel.TAG_VIVO);
            String posID = adIdModel.getAwardid();
            VideoAdParams.Builder builder = new VideoAdParams.Builder(posID);
            vivoVideoAd = new VivoVideoAd(mAct, builder.build(), new VideoAdListener() {
                @Override
                public void onAdLoad(VideoAdResponse response) {
                    // The response is kept so that showSpot can play it later.
                    videoAdResponse = response;
                    isReady = true;
                    RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.ready);
                    // A show request that arrived during loading is met here, so nothing is left
                    // cached.
                    if (isLoadShow) {
                        RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.show);
                        response.playVideoAD(mAct);
                        isReady = false;
                        isLoadShow = false;
                    }
                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoCompletion() {

                }

                @Override
                public void onVideoError(String reason) {

                }

                @Override
                public void onVideoClose(int playTime) {

                }

                @Override
                public void onVideoCloseAfterComplete() {
                }

                @Override
                public void onAdFailed(String reason) {
                    RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.fail);
                    isReady = false;
                }

                @Override
                public void onRequestLimit() {

                }

                @Override
                public void onFrequency() {

                }

                @Override
                public void onNetError(String s) {

                }
            });
        }
        if (!isReady)
            if (System.currentTimeMillis() - times > 3000) {
                log("loadAd spot");
                RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.req);
                isLoadShow = false;
                vivoVideoAd.loadAd();
            }
    }

    @Override
    public void showSpot(ViewGroup viewGroup) {
        times = System.currentTimeMillis();
        log("show spot isReady:" + isReady);
        // A cached response plays once; isReady is cleared so the same response is not played
        // again.
        if (videoAdResponse != null && isReady) {
            isReady = false;
            RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.show);
            videoAdResponse.playVideoAD(mAct);
        } else {
            loadSpot();
            // loadSpot skips its load within 3000 ms of times, just set, so the load is issued here.
            RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.req);
            vivoVideoAd.loadAd();
            // The next onAdLoad then plays the ad.
            isLoadShow = true;
        }
    }

    @Override
    public void onDestory() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (vivoVideoAd != null) {
            vivoVideoAd = null;
        }
    }

}
