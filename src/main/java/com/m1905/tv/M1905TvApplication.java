/*
 * Sets up the application in onCreate: logging and crash recording first, then, only when /data
 * has at least 50 MB free, the standby page, player, account SDK, analytics and pay callback, plus
 * a background thread that fetches remote config, checks for updates and starts reporting. If the
 * device starts offline, a connectivity receiver is registered instead, and onNetChanged runs the
 * same config, update and report steps on the first connected event. Update results feed one
 * shared UpdateDialog bound to the top activity in ActivityStack. Standby-page clicks go through
 * openLayoutElement, which maps each element's resource type to an activity.
 */
package com.m1905.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.pridelix.component.log.LogUploader;
import com.pridelix.component.log.LogUtils;
import com.pridelix.component.update.UpdateCallback;
import com.pridelix.component.util.MemoryWatcher;
import com.pridelix.component.util.NetworkUtils;
import com.pridelix.component.util.SharedPrefUtils;
import com.pridelix.component.util.StorageUtils;
import com.pridelix.component.util.ToastUtil;
import com.pridelix.component.vms.VersionInfoResEntity;
import com.pridelix.wscommontv.AppPaths;
import com.pridelix.wscommontv.SilentInstaller;
import com.pridelix.wscommontv.model.account.AccountCallback;
import com.pridelix.wscommontv.model.account.AccountHelper;
import com.pridelix.wscommontv.model.account.AccountState;
import com.pridelix.wscommontv.model.account.LoginListener;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.analytics.UmengConfig;
import com.pridelix.wscommontv.model.analytics.XiaomiConfig;
import com.pridelix.wscommontv.model.callback.ResultCallback;
import com.pridelix.wscommontv.model.crash.CrashRecorder;
import com.pridelix.wscommontv.model.dialog.PendingDialogManager;
import com.pridelix.wscommontv.model.layout.AssemblyContentResEntity;
import com.pridelix.wscommontv.model.layout.ChannelContentResEntity;
import com.pridelix.wscommontv.model.layout.DramaContentResEntity;
import com.pridelix.wscommontv.model.layout.LayoutHelper;
import com.pridelix.wscommontv.model.layout.LayoutInfo;
import com.pridelix.wscommontv.model.layout.LayoutMenu;
import com.pridelix.wscommontv.model.layout.StarContentResEntity;
import com.pridelix.wscommontv.model.layout.TopicContentResEntity;
import com.pridelix.wscommontv.model.layout.VideoContentResEntity;
import com.pridelix.wscommontv.model.network.NetBroadcastReceiver;
import com.pridelix.wscommontv.model.network.NetChangeListener;
import com.pridelix.wscommontv.model.player.PlayerConfig;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.model.series.SeriesManager;
import com.pridelix.wscommontv.model.startup.StartupManager;
import com.pridelix.wscommontv.model.update.UpdateManager;
import com.pridelix.wscommontv.model.vms.ConfigInfoResEntity;
import com.pridelix.wscommontv.model.vms.VmsConfig;
import com.pridelix.wscommontv.presenter.standby.listener.OnStandbyElementClickListener;
import com.pridelix.wscommontv.ui.PresenterManager;
import com.pridelix.wscommontv.ui.base.ActivityStack;
import com.pridelix.wstv.InitParams;
import com.pridelix.wstv.WsTVCallback;
import com.pridelix.wstv.WsTVSdk;
import com.pridelix.wstv.model.account.WsTVAccountInfo;
import com.google.gson.Gson;
import com.m1905.tv.ui.LoadingScreenActivity;
import com.m1905.tv.ui.account.AccountActivity;
import com.m1905.tv.ui.account.ActivateCodeActivity;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.player.PlayerProvider;
import com.m1905.tv.ui.player.PlayerSettings;
import com.m1905.tv.ui.receiver.HomeKeyWatcherReceiver;
import com.m1905.tv.ui.search.SearchActivity;
import com.m1905.tv.ui.star.StarActivity;
import com.m1905.tv.ui.topic.TopicActivity;
import com.m1905.tv.ui.update.UpdateDialog;
import com.m1905.tv.ui.video.VideoDetailActivity;
import com.m1905.tv.ui.videolist.ChannelActivity;
import com.m1905.tv.ui.videolist.SubMenuActivity;
import com.m1905.tv.ui.watchrecord.WatchRecordActivity;

public class M1905TvApplication extends MultiDexApplication implements NetChangeListener {

	/**
	 * Assigned as the first step inside onCreate, so getInstance returns null before the
	 * application has been created.
	 */
	private static M1905TvApplication instance;
	/**
	 * Created only by registerNetReceiver, which runs only when the app starts without a network;
	 * it stays null otherwise.
	 */
	private NetBroadcastReceiver netReceiver;
	/**
	 * Non-null exactly while registered, which lets register and unregister be called more than
	 * once without double registration or double removal.
	 */
	private com.m1905.tv.ui.receiver.HomeKeyWatcherReceiver homeKeyReceiver;
	/**
	 * 更新提示
	 */
	private UpdateDialog updateDialog;
	/**
	 * 更新提示所依附的页面
	 */
	private Activity updateDialogActivity;

	public static M1905TvApplication getInstance() {
		return instance;
	}

	/**
	 * The ACTION_CLOSE_SYSTEM_DIALOGS broadcast is sent when system dialogs are dismissed,
	 * including on a Home key press; the null check keeps a second call from registering another
	 * receiver.
	 */
	private void registerHomeKeyReceiver(Context context) {
		if (homeKeyReceiver == null) {
			homeKeyReceiver = new com.m1905.tv.ui.receiver.HomeKeyWatcherReceiver();
			final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.registerReceiver(homeKeyReceiver, homeFilter);
		}
	}

	/**
	 * 显示更新提示窗口
	 *
	 * @param entity 版本信息
	 */
	private void showUpdateDialog(final VersionInfoResEntity entity, UpdateCallback callback) {
		// With no activity on the stack there is nothing to attach the dialog to, so the update
		// prompt is dropped.
		if (ActivityStack.getInstance().size() == 0) return;
		if (updateDialog == null || updateDialogActivity.isFinishing()) {
			// The dialog is bound to whichever activity was on top when it was created. Later
			// calls reuse it and only replace the version info, unless that activity is finishing.
			updateDialogActivity = ActivityStack.getInstance().getTopActivity();
			updateDialog = new UpdateDialog(updateDialogActivity, callback);
		}
		// Runs on both paths, so a reused dialog always shows the latest version info passed in.
		updateDialog.setVersionInfo(entity);

		// 只有一个页面时交给待显示队列处理
		if (ActivityStack.getInstance().size() == 1) {
			PendingDialogManager.getInstance().add(updateDialog);
		} else {
			updateDialog.show();
		}
	}

	/**
	 * Clearing the field after unregistering lets release be called again without unregistering
	 * twice.
	 */
	private void unregisterHomeKeyReceiver(Context context) {
		if (homeKeyReceiver != null) {
			context.unregisterReceiver(homeKeyReceiver);
			homeKeyReceiver = null;
		}
	}

	/**
	 * The log level and file logging come from VmsConfig values read at this moment; console
	 * output is always off here.
	 */
	private void initLogger() {
		LogUtils.config(getApplicationContext())
				.setConsoleEnabled(false)
				.setLogLevel(VmsConfig.getLogLevel(getApplicationContext()))
				.setShowThread(false)
				.setFileEnabled(VmsConfig.isLogFileEnabled(getApplicationContext()));
		LogUploader.init();
	}

	private void initCrashReport() {
		// Only calls LayoutHelper.preload with this class's name as the tag; it also runs again
		// from onNetChanged once a connection appears.
		LayoutHelper.preload(this, "M1905TvApplication", null);
	}

	private void initStandby() {
        // Sets up the standby layout before login handling, startup and the click listener below,
        // which rely on it.
        LayoutHelper.init(this, 2);
		AccountState.setLoginRequired(false);
		StartupManager.init(getApplicationContext());
		// Every element clicked on the standby page is sent to openLayoutElement.
		PresenterManager.getInstance(this).setOnStandbyElementClickListener(new OnStandbyElementClickListener() {
			@Override
			public void onElementClick(LayoutInfo layoutInfo, LayoutMenu.Element element) {
				openLayoutElement(layoutInfo, element);
			}
		});

		// Each registered code is an assembly type the layout layer should accept; a new assembly
		// type needs its own line here.
		LayoutHelper.registerAssemblyType("STAR");
		LayoutHelper.registerAssemblyType("CIRCLE");
		LayoutHelper.registerAssemblyType("LARGE");
		LayoutHelper.registerAssemblyType("ACTIVATECODE_EXCHANGE");
		LayoutHelper.registerAssemblyType("PICTURE");
		LayoutHelper.registerAssemblyType("QRCODE");

	}

	/**
	 * Used only when the app starts offline; the listener added on the last line makes
	 * onNetChanged run on later connectivity broadcasts.
	 */
	private void registerNetReceiver() {
		//注册手机网络变化接收广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netReceiver = new NetBroadcastReceiver();
		registerReceiver(netReceiver, filter);
		NetBroadcastReceiver.addListener(this);
	}

	private void fetchConfigInfo() {
		// Failures are ignored, so the player type and error-log upload are applied only after a
		// successful config response.
		VmsConfig.requestConfig(this, this, new ResultCallback<ConfigInfoResEntity>() {
			@Override
			public void onFail(int errCode, Exception details) {

			}

			@Override
			public void onSuccess(ConfigInfoResEntity results) {
				// Applies the player type again because the new config may change what
				// PlayerSettings returns.
				PlayerConfig.setPlayerType(PlayerSettings.getPlayerType(getApplicationContext()));
				if (VmsConfig.isErrorLogUploadEnabled(getApplicationContext())) {
					LogUploader.upload(getApplicationContext(), VmsConfig.getErrorLogUrl(getApplicationContext()), null);
				}
			}
		});
	}

	private void initStatistics() {
		CrashRecorder.getInstance().init(getApplicationContext());
	}

	private void initWsTvSdk() {
		LogUtils.d("M1905TvApplication", "initWsTvSdk");
		// The parameters are final so the failure callback can serialize the same object into its
		// error report.
		final InitParams initParams = new InitParams();
		initParams.mAppKey = "YOUR_WSTV_APP_KEY";
		initParams.mChannelId = VmsConfig.getChannelId(this);
		initParams.mIsAutoLogin = true;
		initParams.mMode = 1;
		// The init type comes from AppPaths with 1 as the default value passed in.
		initParams.mInitType = AppPaths.getInitType(this, 1);

		LogUtils.d("M1905TvApplication", "initParams.mInitType = " + initParams.mInitType);

		WsTVSdk.getInstance().init(getApplicationContext(), initParams,
				new WsTVCallback<Void>() {

					@Override
					public void onSuccess(Void data) {
						LogUtils.d("M1905TvApplication", "WsTVSdk init onSuccess");
						// After a successful init, a logged-in user has their account refreshed;
						// otherwise listeners are told the state is logged out with no account.
						if (WsTVSdk.getInstance().isLogin(M1905TvApplication.this)) {
							AccountHelper.refreshAccount(M1905TvApplication.this);
						} else {
							AccountState.notifyLoginChanged(false, null);
						}
					}

					@Override
					public void onFail(int code, String desc) {
						// Only codes 1, -1 and -2 are reported, as FATAL and with the
						// JSON-serialized init parameters; any other failure code is silently
						// ignored.
						if (code == 1
								|| code == -1
								|| code == -2) {
							String param = new Gson().toJson(initParams);
							VmsConfig.reportError(getApplicationContext(), "大屏SDK_init", "请求参数:" + param + "\n错误原因:" + desc + "\ncode:" + code, "FATAL");
						}
					}

				});

		// 监听使用自动登录
		AccountHelper.addLoginListener(new LoginListener() {
			@Override
			public void onLogout() {
			}

			@Override
			public void onLoginSuccess(WsTVAccountInfo accountInfo) {
			}

			@Override
			public void onAutoLogin(WsTVAccountInfo accountInfo) {
				// 且为自动登录回调
				if (SharedPrefUtils.getBoolean(getApplicationContext(), "isFirstAutoLogin", true) &&
						"login_type_device".equals(accountInfo.getLoginType())) {
                    ToastUtil.show(getApplicationContext(), "已使用设备智能卡号自动登录~");
					SharedPrefUtils.putBoolean(getApplicationContext(), "isFirstAutoLogin", false);
					Analytics.setAccount(accountInfo);
				}
			}

			@Override
			public void onLoginFail(int code, String errMsg) {
			}
		});
	}

	private void initPayChannel() {
		String channel = AppPaths.getChannel(this);
		String appKey;
		// Lowercasing makes the match case-insensitive; for example a build type of "releaseTest"
		// contains "test" and gets the debug analytics key.
		if (BuildConfig.BUILD_TYPE.toLowerCase().contains("debug") || BuildConfig.BUILD_TYPE.toLowerCase().contains("test")) {
			LogUtils.d("M1905TvApplication", "debug key channel = " + channel);
			appKey = "YOUR_UMENG_DEBUG_KEY";
		} else {
			LogUtils.d("M1905TvApplication", "release key channel = " + channel);
			appKey = "YOUR_UMENG_RELEASE_KEY";
		}

		// 统计封装接口初始化
		UmengConfig umEntity = new UmengConfig();
		umEntity.setAppKey(appKey);
		umEntity.setChannel(channel);
		// Slot 0 is always registered with the primary analytics config; the second config below
		// is added in slot 1 only for the "XMSD" channel.
		Analytics.register(this, 0, umEntity);

		AccountState.setPayCallback(new AccountCallback<String>() {
			@Override
			public void onFail(int errCode, String errMsg) {
			}

			@Override
			public void onSuccess(String data) {
				// Every successful payment, from any screen, records the same "pay_success" event.
				Analytics.onEvent(getApplicationContext(), "pay_success");
			}
		});

		if ("XMSD".equals(channel)) {
			XiaomiConfig xmEntity = new XiaomiConfig();
			xmEntity.setAppKey("YOUR_XIAOMI_APP_KEY");
			xmEntity.setAppId("YOUR_XIAOMI_APP_ID");
			xmEntity.setChannel(channel);
			Analytics.register(this, 1, xmEntity);
		}
	}

	private void initPlayerConfig() {
		// The player config must be initialized with a provider before the type is set; debug mode
		// is then forced off.
		PlayerConfig.init(getApplicationContext(), PlayerProvider.create(this));
		PlayerSettings.setDebugMode(false);
		PlayerConfig.setPlayerType(PlayerSettings.getPlayerType(getApplicationContext()));
	}

	private void checkUpdate() {
		// Final because the silent download in onNewVersion reads it from inside the callback.
		final String channel = AppPaths.getUpdateChannel(this);

		// 检查版本更新
		UpdateManager.checkUpdate(this, channel, new UpdateCallback() {
			@Override
			public void onLatest() {

			}

			@Override
			public void onProgress(int progress) {
				// Progress updates are dropped until showUpdateDialog has created the dialog.
				if (updateDialog != null) {
					updateDialog.setProgress(progress);
				}
			}

			@Override
			public void onDownloadFail(int errCode, String msg, VersionInfoResEntity entity) {
                if (updateDialog != null) {
					String message = null;
                    // Code 0 maps to the insufficient-memory text and 1 to the download-failed
                    // text; any other code leaves message null before it is passed to
                    // setErrorMessage.
                    switch (errCode) {
                        case 0:
                            message = getResources().getString(R.string.toast_account_check_update_insufficient_memory);
                            break;
                        case 1:
                            message = getResources().getString(R.string.update_dialog_download_fail);
                            break;
                    }
					updateDialog.setErrorMessage(message);
				}
				// Runs whether or not a dialog exists, so failure handling does not depend on the
				// UI.
				UpdateManager.handleDownloadFail(instance, msg, entity);
			}

			@Override
			public void onCheckFail(int errCode, Exception details) {

			}

			@Override
			public void onDownloadStart(VersionInfoResEntity entity) {
				if (updateDialog != null) {
					updateDialog.setProgress(0);
				}
			}

			@Override
			public void onNewVersion(final VersionInfoResEntity entity) {
				// Update type "0" prompts the user with a dialog; any other type downloads the
				// package in the background and then calls the silent installer.
				if (entity.getUpdateType().equalsIgnoreCase("0")) {
					// 当前为加载页时延迟显示
					boolean delay = ActivityStack.getInstance().getTopActivity() instanceof LoadingScreenActivity;
					if (delay) {
						int delaytime = VmsConfig.getLoadingDelay(instance);
						LogUtils.d("M1905TvApplication", "delayTime=" + delaytime);

						new Handler(

						).postDelayed(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog(entity, null);
							}
						}, (5 + delaytime) * 1000);
					} else {
						showUpdateDialog(entity, this);
					}


				} else {
					UpdateManager.downloadSilently(instance, channel,
							getApplicationInfo().packageName + ".apk");
					SilentInstaller.install(instance);
				}
			}

			@Override
			public void onDownloadSuccess(VersionInfoResEntity entity) {
				//   1=弹窗更新；
				if (entity.getUpdateType().equalsIgnoreCase("1")) {
					showUpdateDialog(entity, this);
				}
			}
		});
	}

	/**
	 * 初始化默认日志打点数据
	 */
	private void initReports() {
        // Reports first send any errors queued earlier, such as those stored when onCreate failed,
        // then the startup event.
        VmsConfig.reportPendingErrors(getApplicationContext());
        VmsConfig.reportStartup(getApplicationContext());
		// 设置打点开启
		ReportPath.enabled = true;
		ReportPath.addPath(VideoDetailActivity.class.getSimpleName());
		ReportPath.addPath(PackageActivity.class.getSimpleName());
		ReportPath.addPath(TopicActivity.class.getSimpleName());
		ReportPath.init(getApplicationContext());
        VmsConfig.reportDeviceInfo(getApplicationContext());
	}

	/**
	 * Entities are looked up by the element id as a string, and activities are started from the
	 * top activity rather than the application context, so at least one activity must be on the
	 * stack.
	 */
	public void openLayoutElement(LayoutInfo layoutInfo, LayoutMenu.Element element) {
		Intent intent = new Intent();
		// Every launched screen receives this flag, whatever the resource type.
		intent.putExtra("finish_need_restore_path", true);
		switch (element.getResType()) {
			case "VIDEO":
				VideoContentResEntity videoEntity = layoutInfo.getVideoContentEntity(element.getId() + "");
				intent.setClass(this, VideoDetailActivity.class);
				intent.putExtra("videoId", videoEntity.getVideoId());
				ActivityStack.getInstance().getTopActivity().startActivity(intent);
				break;
			case "CLASSIFY":
				intent.setClass(this, SubMenuActivity.class);

				intent.putExtra("classifyId", String.valueOf(element.getId()));
				ActivityStack.getInstance().getTopActivity().startActivity(intent);
				break;
			case "STAR":
				StarContentResEntity starEntity = layoutInfo.getStarContentEntity(element.getId() + "");
				intent.setClass(this, StarActivity.class);
				intent.putExtra("starId", String.valueOf(starEntity.getStarId()));
				ActivityStack.getInstance().getTopActivity().startActivity(intent);
				break;
			case "ASSEMBLY":
				AssemblyContentResEntity assemblyEntity = layoutInfo.getAssemblyContentEntity(element.getId() + "");
				// An assembly code not listed here launches nothing, though the click event below
				// is still recorded.
				switch (assemblyEntity.getCode()) {
					case "RECENT_WATCH":
						intent.setClass(this, WatchRecordActivity.class);
						ActivityStack.getInstance().getTopActivity().startActivity(intent);
						break;
					case "SEARCH":
						intent.setClass(this, SearchActivity.class);
						ActivityStack.getInstance().getTopActivity().startActivity(intent);
						break;
					case "MINE":
						intent.setClass(this, AccountActivity.class);
						ActivityStack.getInstance().getTopActivity().startActivity(intent);
						break;
					case "ORDER_PACKAGE":
						intent.setClass(this, PackageActivity.class);
						intent.putExtra("packageId", assemblyEntity.getOrderPackageId());
						intent.putExtra("chargeId", AccountState.getChargeId(this, assemblyEntity));
						ActivityStack.getInstance().getTopActivity().startActivity(intent);
						break;
					case "ACTIVATECODE_EXCHANGE":
						intent.setClass(this, ActivateCodeActivity.class);
						ActivityStack.getInstance().getTopActivity().startActivity(intent);
						break;
				}
				break;
			case "TOPIC":
				TopicContentResEntity topicEntity = layoutInfo.getTopicContentEntity(element.getId() + "");
				intent.setClass(this, TopicActivity.class);
				intent.putExtra("topicId", topicEntity.getTopicId() + "");
				intent.putExtra("topicName", topicEntity.getName());
				ActivityStack.getInstance().getTopActivity().startActivity(intent);

				break;
			case "CHANNEL":
				ChannelContentResEntity channelEntity = layoutInfo.getChannelContentEntity(element.getId() + "");
				intent.setClass(this, ChannelActivity.class);
				intent.putExtra("channelId", channelEntity.getChannelId() + "");
				intent.putExtra("channelName", channelEntity.getName());

				ActivityStack.getInstance().getTopActivity().startActivity(intent);

				break;
			case "DRAMA":
				DramaContentResEntity dramaEntity = layoutInfo.getDramaContentEntity(element.getId() + "");
				intent.setClass(this, VideoDetailActivity.class);
				intent.putExtra("videoId", dramaEntity.getVideoId());
				// The drama id is stored globally before the detail screen opens, so that screen
				// can treat the video as part of a series.
				SeriesManager.setDramaId(dramaEntity.getDramaId());
				ActivityStack.getInstance().getTopActivity().startActivity(intent);

				break;
			default:
				break;
		}
		// Recorded after the switch, so it counts every click, including unknown resource types.
		Analytics.onEvent(this, "standby_pic_click");
	}

	public void unregisterNetReceiver() {
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
			netReceiver = null;
		}
	}

	/**
	 * Both unregister calls check for null first, so release can be called repeatedly or when a
	 * receiver was never registered.
	 */
	public void release() {
		unregisterNetReceiver();
		unregisterHomeKeyReceiver(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Set before any other step so callbacks and the catch block below can use the
			// instance.
			instance = this;

			// 初始化日志
			initLogger();

			LogUtils.d("M1905TvApplication", "application onCreate");

			initStatistics();

			MemoryWatcher.init(getApplicationContext());

			// 判断剩余存储空间是否大于50M
			if (StorageUtils.getAvailableSize("/data") >= 50 * 1024 * 1024) {
				// 初始化待机页
				initStandby();

				// 初始化播放器全局配置
				initPlayerConfig();

				// 初始化WsTV SDK
				initWsTvSdk();

				// 初始化支付渠道
				initPayChannel();

				// Network work is moved off the main thread; config, update check and reports run
				// in this order inside it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						//检查版本更新，初始化全局配置
						fetchConfigInfo();

						checkUpdate();

						// 检查是否有网络，如果有初始化打点功能
						if (!NetworkUtils.isConnected(getApplicationContext())) {
							// 初始化网络广播监听，当首次启动应用时没有网络时会在网络连接上时初始化
							registerNetReceiver();
						} else {
							// 初始化默认打点数据
							initReports();
						}
					}
				}).start();

				// 注册Home键监听广播
				registerHomeKeyReceiver(this);

				// 初始化错误上报
				initCrashReport();
			}
		} catch (Exception e) {
			// Any exception stops the rest of setup but is caught, so the app keeps running; the
			// error is recorded and queued errors are sent.
			LogUtils.e("M1905TvApplication", "application init Exception,e=" + e);

			// 记录错误日志
			CrashRecorder.getInstance().record(instance, e);
			VmsConfig.reportPendingErrors(getApplicationContext());
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtils.w("M1905TvApplication", "onLowMemory ");

		MemoryWatcher.onLowMemory();
	}

	@Override
	public void onNetChanged(boolean isNet) {
		// Only the connected case acts; a lost connection is ignored.
		if (isNet) {
			//检查版本更新，初始化全局配置
			fetchConfigInfo();
			checkUpdate();

			initCrashReport();

			// 网络连接上，移除网络监听回调接口
			NetBroadcastReceiver.removeListener(this);

			//初始化网络打点
			initReports();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		LogUtils.w("M1905TvApplication", "onTrimMemory level = " + level);

		// Passes the trim level on unchanged after logging it.
		MemoryWatcher.onTrimMemory(level);
	}
}
