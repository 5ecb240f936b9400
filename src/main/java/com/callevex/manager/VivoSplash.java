/*
 * Shows a vivo splash ad in a full-screen activity and then closes itself. onCreate reads the
 * splash position id from the "vivo" id model in MySDK. On Android M and later it first makes sure
 * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted, and loads the ad only once they are;
 * otherwise it sends the user to the app's settings page and finishes. fetchSplashAD builds the ad
 * parameters and also schedules a 7-second fallback that finishes the activity. The SDK callbacks
 * record request, show, click and failure through RecordAd, and finish on dismissal or when no ad
 * is returned.
 */
package com.callevex.manager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.callevex.sdk.MySDK;
import com.callevex.util.Utils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.ArrayList;
import java.util.List;

public class VivoSplash extends Activity implements SplashAdListener {
	private static final String TAG = "vivo-my-splash";
	// 开屏广告加载超时时间
	private static final int FETCH_TIME_OUT = 3000;
	/**
	 * Static defaults that fetchSplashAD overwrites before each load, so every instance of this
	 * activity shares the last values written.
	 */
	private static String APP_TITLE = "Vivo广告联盟";
	private static String APP_DESC = "让天下没有难做的广告";
	/**
	 * Cleared in onPause and set at the end of each onResume; next() finishes only when the flag
	 * is already true.
	 */
	public boolean canJump = false;
	private String VIVO_SPLASH_ID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both load paths below pass this id, so it must be read before the version branch.
		VIVO_SPLASH_ID = MySDK.getIdModel("vivo").getSpsid();

		// Below Android M, permissions are granted at install time, so the ad is loaded directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermission();
		} else {
			fetchSplashAD(VivoSplash.this, VIVO_SPLASH_ID, VivoSplash.this);
		}
		log("onCreate");
		// Recorded as a request on every create, even when the load later waits on permissions or
		// is abandoned for the settings page.
		RecordAd.record(this, RecordAd.Type.Splash, RecordAd.Action.req);
	}

	static void log(String msg) {
		Log.d(TAG, msg);
	}
	/**
     * 检查是否已经授予必要的权限，没有的话主动请求用户授权
     * <p>
     * 暂时只适配Android M及以上系统
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects only the permissions still missing, so the system prompt asks for just those.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // An empty list means both permissions are already granted.
        if (lackedPermission.size() == 0) {
            // 权限都已经有了，可以继续
            fetchSplashAD(VivoSplash.this, VIVO_SPLASH_ID, VivoSplash.this);
        } else {
            // 请求权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code 1024 must match the check in onRequestPermissionsResult, or the
            // result goes to the settings branch.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false on the first denial; an empty results array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * requestPermissions的回调,如果有的权限没有允许，需要brower到设置里面允许
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any single denial, falls through to the settings branch.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            // 如果所需的权限都允许了
            fetchSplashAD(VivoSplash.this, VIVO_SPLASH_ID, VivoSplash.this);
        } else {
            // 缺少权限处理
            Toast.makeText(VivoSplash.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            // The "package:" URI opens this app's own details page, and finish() then closes the
            // splash so it is not left on screen.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

	private void fetchSplashAD(Activity activity, String posId, SplashAdListener listener) {
		// The title is looked up from the "app_name" string resource by name.
		APP_TITLE = Utils.getString(activity, Utils.getStringId(activity, "app_name"));
		APP_DESC = "经典趣味休闲小游戏!";
		try {
			SplashAdParams.Builder builder = new SplashAdParams.Builder(posId);
			builder.setSplashOrientation(1);
			builder.setFetchTimeout(FETCH_TIME_OUT);
			builder.setAppTitle(APP_TITLE);
			builder.setAppDesc(APP_DESC);
			log("fetchSplashAD");
			// Nothing else is called on the created ad object; outcomes arrive through the
			// listener callbacks.
			new VivoSplashAd(activity, listener, builder.build());
		} catch (Exception e) {
			log("error:" + e);
			e.printStackTrace();
			// On a construction failure the activity finishes at once, but the delayed runnable
			// below is still posted.
			toNextActivity();
		}

		// The fallback finishes the activity after 7000 ms even if no SDK callback ever arrives.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toNextActivity();
			}
		}, 7000);
	}

	/**
	 * 广告展示消失时调用
	 */
	@Override
	public void onADDismissed() {
		log("onADDismissed");
		toNextActivity();
	}

	/**
	 * 拉取广告错误时调用
	 */
	@Override
	public void onNoAD(AdError error) {
		log("onNoAD:" + error.getErrorMsg());
		RecordAd.record(this, RecordAd.Type.Splash, RecordAd.Action.fail);
		toNextActivity();
	}

	/**
	 * 广告成功展示时调用
	 */
	@Override
	public void onADPresent() {
		log("onADPresent");
		RecordAd.record(this, RecordAd.Type.Splash, RecordAd.Action.show);
	}

	/**
	 * 广告点击时调用
	 */
	@Override
	public void onADClicked() {
		log("onADClicked");
		RecordAd.record(this, RecordAd.Type.Splash, RecordAd.Action.click);
	}

	/**
	 * The first call only arms the flag; a second call while it is still set finishes the
	 * activity.
	 */
	private void next() {
		if (canJump) {
			toNextActivity();
		} else {
			canJump = true;
		}
	}

	private void toNextActivity() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resetting here means a pause followed by a resume never reaches next().
		canJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: after create canJump is false, so the first resume skips this and sets it true;
		// after a pause it is false again. Only two resumes with no pause between them reach
		// next(), which then finishes.
		if (canJump) {
			next();
		}
		canJump = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
