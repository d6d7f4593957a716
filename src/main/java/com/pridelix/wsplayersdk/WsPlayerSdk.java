/*
 * Holds the process-wide SDK entry point: a lazily created singleton that sets up player, account,
 * log and AppSpeed components and makes player creation wait for a finished init. init checks its
 * parameters, then fetches VMS config. The white list is fetched next when the config fetch
 * succeeds, or when it fails but an earlier run stored VMS data. A successful white-list fetch
 * runs success(), which sets mIsInited, mAppKey and mChannelId. Both white-list outcomes, and the
 * config failure with no stored data, end in setOtherData. login, logout, release,
 * createMediaPlayer and getSdkInfo need a finished init and hand the shared key, channel and
 * account fields to AccountManager.
 */
package com.pridelix.wsplayersdk;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.appspeed.core.AppSpeed;
import com.pridelix.appspeed.core.InitParams;
import com.pridelix.appspeed.core.WsException;
import com.pridelix.wsplayer.IMediaPlayer;
import com.pridelix.wsplayer.PlayerFactory;
import com.pridelix.wsplayer.PlayerInfoProxy;
import com.pridelix.wsplayer.pragma.Version;
import com.pridelix.wsplayersdk.account.AccountManager;
import com.pridelix.wsplayersdk.account.WsPlayerAccountInfo;
import com.pridelix.wsplayersdk.log.LogCache;
import com.pridelix.wsplayersdk.log.Logger;
import com.pridelix.wsplayersdk.util.ExceptionFormatter;
import com.pridelix.wsplayersdk.util.PreferenceStore;
import com.pridelix.wsplayersdk.util.StringCipher;
import com.pridelix.wsplayersdk.player.IWsMediaPlayer;
import com.pridelix.wsplayersdk.player.PlayerManager;
import com.pridelix.wsplayersdk.vms.ConfigInfoResEntity;
import com.pridelix.wsplayersdk.vms.VersionInfoResEntity;
import com.pridelix.wsplayersdk.vms.VmsClient;
import com.pridelix.wsplayersdk.volley.ResponseCallback;

import java.lang.reflect.Method;

public class WsPlayerSdk {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * object.
     */
    private static volatile WsPlayerSdk sInstance;

    /**
     * Set true only in success(); the release and VMS failure paths leave or set it false. While
     * it is false, init runs its setup again, and login, logout, release, createMediaPlayer and
     * getSdkInfo throw.
     */
    private volatile boolean mIsInited = false;

    private static final String TAG = "WsPlayerSdk";

    /**
     * Filled from the Paramer in success() and cleared in release; passed to AccountManager and
     * added to every log report.
     */
    private String mAppKey = null;
    private String mChannelId = null;
    /**
     * Account from the latest non-empty login call; realLogin sends it and account failure reports
     * include it.
     */
    private String mChannelAccount = null;

    /**
     * Only the first login call that finds a stored session checks it remotely; nothing in this
     * class sets the flag back to true.
     */
    private volatile boolean mFirstLogin = true;

    private WsPlayerSdk() {

    }

    /**
     * Calls AccountManager.checkLogin only when a local session exists; with no session the
     * callback is not invoked.
     */
    private void checkLoginStatus(final Context context, final WsPlayerSdkCallback<Boolean> callback) {
        if (AccountManager.isLoggedIn(context)) {
            AccountManager.checkLogin(context, mAppKey, callback);
        }
    }

    private static void clearAccountInfo(Context context) {
        AccountManager.clearAccountCache(context);
        if (AccountManager.isLoggedIn(context)) {
            AccountManager.clearSession(context);
        }
    }

    private static void compatible(Context context) {
        AccountManager.migrate(context);
    }

    /**
     * Decrypts the stored "appspeed" value and treats only "1" as enabled; TextUtils.isEmpty also
     * covers null, so a null result reads as disabled instead of reaching equals.
     */
    private boolean getAppSpeed(Context context) {
        String result = StringCipher.decrypt("CONFIG_DECRYPT_KEY", SdkConfig.getValue("appspeed", context, "0"));
        return TextUtils.isEmpty(result) ? false : result.equals("1");
    }

    /**
     * A null or empty result becomes "0", the mode in which initAppSpeed calls reflectAppSpeedInfo
     * before starting.
     */
    private String getAppSpeedWorkMode(Context context) {
        String result = StringCipher.decrypt("CONFIG_DECRYPT_KEY", SdkConfig.getValue("appspeed_work_mode", context, "0"));
        return TextUtils.isEmpty(result) ? "0" : result;
    }

    /**
     * Only a null decryption result falls back to "P720"; any other result, an empty string
     * included, is returned as is.
     */
    private String getDefaultBitStream(Context context) {
        String result = StringCipher.decrypt("CONFIG_DECRYPT_KEY", SdkConfig.getValue("bit_stream", context, ""));
        if (result == null) {
            result = "P720";
        }
        return result;
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static WsPlayerSdk getInstance() {
        if (sInstance == null) {
            synchronized (WsPlayerSdk.class) {
                if (sInstance == null) {
                    sInstance = new WsPlayerSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * Context block appended to log reports; after release both fields are null and appear as the
     * text "null".
     */
    private String getOthersInfo() {
        return "appKey:" + this.mAppKey + "\nchannel:" + this.mChannelId + "\n";
    }

    /**
     * A nonzero init code is reported and returns early, so AppSpeed.start is reached only after a
     * zero code; a WsException from any step is reported as FATAL instead of thrown.
     */
    private void initAppSpeed(Context context, String appKey, String channelId) {
        try {
            InitParams.Builder buider = new InitParams.Builder();
            buider.setAppKey(appKey);
            buider.setChannelId(channelId);
            int code = AppSpeed.init(context, buider.build());
            if (code != 0) {
                setAppSpeedLogUpload(context, "AppSpeed 初始化失败", "返回码：" + code);
                return;
            }
            String workMode = getAppSpeedWorkMode(context);
            Logger.info(TAG, "initAppSpeed workMode: " + workMode);
            if (workMode.equals("0")) {
                reflectAppSpeedInfo(context);
            }
            AppSpeed.start();
        } catch (WsException e) {
            e.printStackTrace();
            setAppSpeedLogUpload(context, "程序异常:", ExceptionFormatter.format(e));
        }
    }

    /**
     * Reads and uploads the cached logs on a new thread, so the caller does not wait for the
     * network. The cache is cleared only on a successful upload, so logs from a failed upload stay
     * for the next call.
     */
    private void logUpload(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] logPaths = LogCache.getInstance().getLogs();
                // A null or empty list skips the network call entirely.
                if (logPaths != null && logPaths.length > 0) {
                    VmsClient.uploadLogs(context, TAG, logPaths, new ResponseCallback<String>() {
                        @Override
                        public void onFail(int errorCode, Exception e) {
                        }

                        @Override
                        public void onSuccess(String data) {
                            LogCache.getInstance().clear();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * isCleared is true from the public logout, which also tells the server; login passes false,
     * so only local state is cleared. The account cache is cleared even when no session exists.
     */
    private void logout(Context context, boolean isCleared) {
        if (!mIsInited) {
            throw new IllegalStateException("must init WsPlayerSdk");
        }
        AccountManager.clearAccountCache(context);
        if (AccountManager.isLoggedIn(context)) {
            if (isCleared) {
                AccountManager.logoutRemote(context, mAppKey, null);
            }
            AccountManager.clearSession(context);
        }
        if (getAppSpeed(context)) {
            setAppSpeedUserID(context, "");
        }
    }

    /**
     * success() runs before callback.onSuccess, so the caller's callback already sees mIsInited
     * true and can create players. Both outcomes end in setOtherData, so the version check and log
     * upload run even when the white list fails.
     */
    private void queryPlayerWhiteList(final Context context, final Paramer paramer, final WsPlayerSdkCallback<Void> callback) {
        VmsClient.fetchWhiteList(context, TAG, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                success(context, paramer);
                callback.onSuccess(null);
                setOtherData(context);
            }

            @Override
            public void onFail(int errorCode, Exception e) {
                // Keeping the flag false lets a later init call run its setup again.
                mIsInited = false;
                callback.onFail(errorCode, e.getMessage());
                String str = String.valueOf(e);
                VmsClient.reportLog(
                        context,
                        TAG,
                        "sdk",
                        "ERROR",
                        "获取 播放器 VMS 配置失败",
                        "错误码：" + errorCode + "\ndescription:" + str + "\n",
                        getOthersInfo()
                );
                setOtherData(context);
            }
        });
    }

    /**
     * Adds the channel account to the shared context so a failed login can be matched to the
     * account used.
     */
    private void setAccountLogUpload(Context context, int errorCode, String description) {
        String str = getOthersInfo() + "account:" + this.mChannelAccount + "\n";
        VmsClient.reportLog(
                context,
                TAG,
                "sdk",
                "ERROR",
                "账号登录失败",
                "错误码：" + errorCode + "\ndescription:" + description + "\n",
                str
        );
    }

    /**
     * Drops only reports titled exactly "程序异常" whose message mentions AppSpeed not being
     * initialized; every other AppSpeed report goes out as FATAL.
     */
    private void setAppSpeedLogUpload(Context context, String title, String message) {
        if (title.equals("程序异常") && message.contains("AppSpeed is not initialized")) {
            return;
        }
        VmsClient.reportLog(context, TAG, "sdk", "FATAL", title, message, getOthersInfo());
    }

    private void setAppSpeedUserID(Context context, String userID) {
        try {
            AppSpeed.setUserId(userID);
        } catch (WsException e) {
            e.printStackTrace();
            setAppSpeedLogUpload(context, "程序异常", ExceptionFormatter.format(e));
        }
    }

    /**
     * Fetches version info only when the stored code differs from BuildInfo.VERSION, and stores
     * the code only on success. On a first run the stored "" differs, so it fetches; once that
     * succeeds, later inits of the same build skip it, while a failed fetch is retried next time.
     * Log upload runs either way.
     */
    private void setOtherData(final Context context) {
        String lastReportAppVersionCode = PreferenceStore.get(context, "common", "appversion_code", "");
        if (TextUtils.isEmpty(lastReportAppVersionCode) || !lastReportAppVersionCode.equals(BuildInfo.VERSION)) {
            VmsClient.fetchVersionInfo(context, this, new ResponseCallback<VersionInfoResEntity>() {
                @Override
                public void onFail(int i, Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(VersionInfoResEntity versionInfoResEntity) {
                    PreferenceStore.put(context, "common", "appversion_code", BuildInfo.VERSION);
                }
            });
        }
        logUpload(context);
    }

    /**
     * initAppSpeed takes the key and channel from params because mAppKey and mChannelId are
     * assigned only afterwards. The AppSpeed user ID becomes the stored uid, or "" with no
     * session. The persisted is_vms_get_data flag lets a later init proceed even if its config
     * fetch fails.
     */
    private void success(Context context, Paramer params) {
        this.mIsInited = true;
        if (getAppSpeed(context)) {
            initAppSpeed(context, params.getAppKey(), params.getChannelId());
            if (AccountManager.isLoggedIn(context)) {
                String uid = AccountManager.getUid(context);
                setAppSpeedUserID(context, uid);
            } else {
                setAppSpeedUserID(context, "");
            }
        }
        this.mAppKey = params.getAppKey();
        this.mChannelId = params.getChannelId();
        PreferenceStore.put(context, "common", "is_vms_get_data", true);
    }

    // Calls AppSpeed's private static method "w" via reflection and returns its result as text.
    private String reflectAppSpeedInfo(Context context) {
        // Stays "unknown" when the reflective call throws or returns null.
        String str = "unknown";
        Object result = null;
        try {
            Method method = AppSpeed.class.getDeclaredMethod("w");
            method.setAccessible(true);
            result = method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            setAppSpeedLogUpload(context, "程序异常", ExceptionFormatter.format(e));
        }
        if (result != null) {
            str = result.toString();
        }
        System.out.println("HookBtnEventHandler return:" + str);
        return str;
    }

    /**
     * Synchronized on the singleton, so concurrent callers create players one at a time.
     */
    public synchronized IWsMediaPlayer createMediaPlayer(Context context) {
        if (!mIsInited) {
            throw new IllegalStateException("must init WsPlayerSdk");
        }
        return PlayerManager.createPlayer(context);
    }

    /**
     * When PlayerManager has no bit stream, falls back to the decrypted stored default. A player
     * from PlayerFactory.creator(1) is built only to ask PlayerInfoProxy about HEVC and Dolby
     * support.
     */
    public WsPlayerSdkInfo getSdkInfo(Context context) {
        if (!mIsInited) {
            throw new IllegalStateException("must init WsPlayerSdk");
        }
        String version = Version.getVersionCode();
        String bitStream = PlayerManager.getPlayerBitStream(context);
        if (TextUtils.isEmpty(bitStream)) {
            bitStream = getDefaultBitStream(context);
        }
        IMediaPlayer player = PlayerFactory.creator(1);
        boolean isSupportHevc = PlayerInfoProxy.isSupportHevc(player);
        boolean isSupportDolby = PlayerInfoProxy.isSupportDolby(player);
        return new WsPlayerSdkInfo("1.4.1", version, bitStream, isSupportHevc, isSupportDolby);
    }

    /**
     * Returns a fixed string; the context is not read.
     */
    public String getVersion(Context context) {
        return "1.4.1_15";
    }

    /**
     * Parameter checks throw before the init-state check, so bad arguments fail even after a
     * finished init. A call made while mIsInited is true does nothing and never invokes the
     * callback.
     */
    public void init(final Context context, final Paramer paramer, final WsPlayerSdkCallback<Void> callback) {
        if (paramer == null) {
            throw new WsPlayerParamsException("paramer can not be null");
        }
        if (TextUtils.isEmpty(paramer.getAppKey())) {
            throw new WsPlayerParamsException("AppKey can not be null or empty");
        }
        if (TextUtils.isEmpty(paramer.getChannelId())) {
            throw new WsPlayerParamsException("ChannelId can not be null or empty");
        }
        if (callback == null) {
            throw new WsPlayerParamsException("callback can not be null");
        }
        if (!this.mIsInited) {
            Logger.debug(TAG, "VersionCode:" + Version.getVersionCode());
            compatible(context);
            PlayerManager.init(context);
            AccountManager.updateChannel(context, paramer.getChannelId());
            PreferenceStore.put(context, "common", "app_key", paramer.getAppKey());
            // Gives the log cache the application context rather than the caller's context.
            LogCache.getInstance().init(context.getApplicationContext());
            VmsClient.fetchConfig(context, this, new ResponseCallback<ConfigInfoResEntity>() {
                @Override
                public void onFail(int errorCode, Exception e) {
                    // A true flag means an earlier run's success() stored VMS data, so a config
                    // failure still continues to the white list instead of failing init.
                    boolean ready = PreferenceStore.get(context, "common", "is_vms_get_data", false);
                    if (ready) {
                        queryPlayerWhiteList(context, paramer, callback);
                        return;
                    }
                    mIsInited = false;
                    callback.onFail(errorCode, e.getMessage());
                    String str = String.valueOf(e);
                    VmsClient.reportLog(
                            context,
                            TAG,
                            "sdk",
                            "ERROR",
                            "获取 VMS 配置失败",
                            "错误码：" + errorCode + "\ndescription:" + str + "\n",
                            getOthersInfo()
                    );
                    setOtherData(context);
                }

                @Override
                public void onSuccess(ConfigInfoResEntity data) {
                    queryPlayerWhiteList(context, paramer, callback);
                }
            });
        }
    }

    /**
     * An empty account only clears local account state and never invokes the callback. A stored
     * session for a different account is cleared first, so the later isLoggedIn check is true only
     * for the same account. For the same account, only the first such call checks the session
     * remotely; with no session, realLogin runs.
     */
    public void login(final Context context, String account, final WsPlayerSdkCallback<Void> callback) {
        if (!this.mIsInited) {
            throw new WsPlayerParamsException("must init WsPlayerSdk");
        } else if (!TextUtils.isEmpty(account) && callback == null) {
            throw new WsPlayerParamsException("wsTVAccountInfoCallBack can not be null");
        } else if (TextUtils.isEmpty(account)) {
            logout(context, false);
        } else {
            if (AccountManager.isLoggedIn(context)) {
                if (!AccountManager.getAccount(context).equals(account)) {
                    logout(context, false);
                }
            }
            mChannelAccount = account;
            if (AccountManager.isLoggedIn(context)) {
                if (mFirstLogin) {
                    mFirstLogin = false;
                    checkLoginStatus(context, new WsPlayerSdkCallback<Boolean>() {

                        // A failed status check still reports success and keeps the local session,
                        // giving AppSpeed the stored uid.
                        @Override
                        public void onFail(int code, String description) {
                            if (getAppSpeed(context)) {
                                String uid = AccountManager.getUid(context);
                                setAppSpeedUserID(context, uid);
                            }
                            callback.onSuccess(null);
                        }

                        @Override
                        public void onSuccess(Boolean data) {
                            // A false result means the stored session is no longer valid, so a
                            // full login follows.
                            if (data) {
                                Logger.info(TAG, "login:checkLoginStatus onSuccess data= " + data);
                                if (getAppSpeed(context)) {
                                    String uid = AccountManager.getUid(context);
                                    setAppSpeedUserID(context, uid);
                                }
                                callback.onSuccess(null);
                            } else {
                                realLogin(context, callback);
                            }
                        }
                    });
                }
            } else {
                realLogin(context, callback);
            }
        }
    }

    public void logout(Context context) {
        logout(context, true);
    }

    /**
     * Uses the key and channel set by success() and the account stored by login; on failure the
     * caller is told before the report is sent.
     */
    public void realLogin(final Context context, final WsPlayerSdkCallback<Void> callback) {
        AccountManager.login(context, this.mAppKey, this.mChannelId, mChannelAccount, new WsPlayerSdkCallback<WsPlayerAccountInfo>() {
            @Override
            public void onFail(int errorCode, String description) {
                Logger.info(TAG, "realLogin onFail code= " + errorCode + " description= " + description);
                callback.onFail(errorCode, description);
                setAccountLogUpload(context, errorCode, description);
            }

            @Override
            public void onSuccess(WsPlayerAccountInfo data) {
                Logger.info(TAG, "realLogin onSuccess data= " + data);
                if (getAppSpeed(context)) {
                    setAppSpeedUserID(context, data.getUid());
                }
                callback.onSuccess(null);
            }
        });
    }

    /**
     * mIsInited is cleared first, so later calls to the guarded methods throw. mChannelId is
     * nulled before updateChannel, so AccountManager receives null; mAppKey is cleared last.
     */
    public void release(Context context) {
        if (!this.mIsInited) {
            throw new IllegalStateException("must init WsPlayerSdk");
        }
        this.mIsInited = false;
        this.mChannelId = null;
        if (getAppSpeed(context)) {
            try {
                AppSpeed.stop();
            } catch (WsException e) {
                e.printStackTrace();
                setAppSpeedLogUpload(context, "程序异常", ExceptionFormatter.format(e));
            }
        }
        AccountManager.updateChannel(context, this.mChannelId);
        this.mAppKey = null;
    }
}
