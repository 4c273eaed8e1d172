package com.dratelor.modularization;

import android.app.Application;

import com.dratelor.Jni;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.play2.modularization.AppBridgeUtil;
import com.dratelor.request.JPushCliService;
import com.dratelor.request.JacJni;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.greenrobot.eventbus.EventBus;

/**
 * What the program sets going before any screen: preferences, images, the account SDK and the
 * camera SDK. The camera SDK's callbacks come in through onJniNotify.
 */
public class MainApplicationLogic {

	private static final MainApplicationLogic INSTANCE = new MainApplicationLogic();
	private Application mApplication;

	public static MainApplicationLogic getInstance() {
		return INSTANCE;
	}

	public void onCreate(Application application) {
		mApplication = application;
		MySharedPreference.init(application);
		Fresco.initialize(application);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));
		JacJni.getInstance().updateCurrentLan();
		JacJni.getInstance().initSdk();
		new JPushCliService(application);
		EventBus.getDefault().register(new AppBridgeUtil.AlarmPopup());

		// The camera SDK starts as the settings screen restarts it: port, MTU, LAN search, helper.
		String localIp = NetWorkUtil.getLocalHostIp();
		Jni.reInit(MySharedPreference.getInt("PortRadioBtn", AppConsts.defaultPort),
				AppConsts.LOG_CLOUD_PATH, localIp, 0);
		Jni.setMTU(MySharedPreference.getInt("MtuRadioBtn", 1) == 0 ? 700 : 1400);
		Jni.startLanSearchServer(9400, 6666, localIp, 1);
		Jni.enableLog(true);
		Jni.startLinkHelper(3, 50);
	}

	public Application getApplication() {
		return mApplication;
	}

	/** Closes every screen and ends the process, so the next start reads the settings anew. */
	public void doAppExit() {
		ActivityManager.getInstance().popAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** The camera SDK's callback; it goes to the screen in front. */
	public static void onJniNotify(int what, int arg1, int arg2, Object obj) {
		BaseActivity activity = ActivityManager.getInstance().currentActivity();
		if (activity != null) {
			activity.onNotify(what, arg1, arg2, obj);
		}
	}
}
