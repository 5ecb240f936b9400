/*
 * Loads and plays a vivo rewarded video and reports readiness and reward to a VideoADListener.
 * loadVideoAD first checks storage and phone-state permissions on Android M and later; if either
 * is missing it requests both and returns without loading, so the caller has to call it again.
 * Otherwise it takes the award position id from the vivo id model in MySDK, creates the ad with a
 * listener and starts loading. On load, the listener stores the response and the activity bridge
 * and calls onReady. On completion it calls onReward. show() and the lifecycle forwarders do
 * nothing until a load has succeeded.
 */
package com.callevex.video.vivo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.callevex.entry.AdIdModel;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.callevex.video.common.LogUtils;
import com.callevex.video.common.VideoADListener;
import com.callevex.video.common.VideoContainerImpl;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class VivoRewardVideoContainer extends VideoContainerImpl {

	/**
	 * Null until onAdLoad runs, so show() before the ready callback plays nothing.
	 */
	private VideoAdResponse videoAdResponse;
	/**
	 * Taken from the ad object on load; onResume, onPause and onBackPressed forward to it only
	 * once it is set.
	 */
	private ActivityBridge activityBridge;
	private VivoVideoAd vivoVideoAd;
	private Activity activity;

	@Override
	public void show() {
		if (videoAdResponse != null) {
			videoAdResponse.playVideoAD(activity);
		}
	}

	@Override
	public void destroy() {
	}

	@SuppressLint("NewApi")
	@Override
	public void loadVideoAD(Activity activity, VideoADListener videoADListener) {
		// Stored before the permission check, so show() uses the latest activity passed in, even
		// if that load was deferred.
		this.activity = activity;
		
		// 从 Android 6.0（API 级别 23 ）开始，动态权限适配
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
				activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
			// 请求权限
			activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);	
		}else {
			destroy();
			AdIdModel adIdModel = MySDK.getIdModel(PChannel.TAG_VIVO);
			// The award id of the vivo id model is the position id sent with the video request.
			String posID = adIdModel.getAwardid();
			VideoAdParams.Builder builder = new VideoAdParams.Builder(posID);

			/** 请求拉取视频广告 **/
			vivoVideoAd = new VivoVideoAd(activity, builder.build(), new VideoAdListener() {
				@Override
				public void onAdLoad(VideoAdResponse videoAdResponse) {
					VivoRewardVideoContainer.this.videoAdResponse=videoAdResponse;
					// The field is assigned when the ad object is constructed, before loadAd() is
					// called, so it is set by the time this callback reads it.
					activityBridge = vivoVideoAd.getActivityBridge();
					// onReady is called only after the response is stored, so a show() triggered
					// by it will find the response.
					videoADListener.onReady();
				}

				/** 视频广告加载失败 */
				@Override
				public void onAdFailed(String errorMsg) {

				}

				/** 视频广告开始播放 */
				@Override
				public void onVideoStart() {

				}

				/** 视频广告播放结束 */
				@Override
				public void onVideoCompletion() {
					// The reward is reported on playback completion, not on close, so closing
					// early gives no reward.
					videoADListener.onReward();
				}

				/** 视频广告退出 */
				@Override
				public void onVideoClose(int typeClose) {

				}

				/** 视频广告播放完成后退出 */
				@Override
				public void onVideoCloseAfterComplete() {

				}

				/** 视频广告播放出现错误 */
				@Override
				public void onVideoError(String errorMsg) {

				}

				/** 达到播放频率(次数)的限制 */
				@Override
				public void onFrequency() {

				}

				/** 网络错误 */
				@Override
				public void onNetError(String errorMsg) {

				}

				/** 达到播放请求次数的限制 */
				@Override
				public void onRequestLimit() {

				}
			});
			// Starts the request; success and every failure arrive only through the listener
			// above.
			vivoVideoAd.loadAd();
		}
	}

	// onresume
	public void onResume() {
		LogUtils.log("onresume");
		// Nothing is forwarded before a successful load, because the bridge is still null.
		if (activityBridge != null) {
			activityBridge.onResume();
		}
	}

	// onPause
	public void onPause() {
		LogUtils.log("onPause");
		if (activityBridge != null) {
			activityBridge.onPause();
		}
	}

	// onBackPressed
	public void onBackPressed() {
		LogUtils.log("onBackPressed");
		if (activityBridge != null) {
			/** 当返回true:表示传递当前返回事件给激励视频广告，执行后续流程 **/
			/** 当返回false:表示不需要执行后续流程，这里可以缓存起来，在onResume()中调用 **/
			if (activityBridge.onBackPressed()) {

			}
		}
	}
}
