/*
 * Base for the app's activities. While an activity is in the foreground it keeps the screen on and
 * holds a shared wake lock. It also reports resume and pause to the analytics SDK and checks the
 * login token on each resume.
 */
package com.m1905.tv

import android.content.ComponentCallbacks2
import android.os.PowerManager.WakeLock
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import app.ui.TokenExpiredObserver
import app.api.ApiManager
import app.device.ScreenManager
import com.m1905.tv.account.AccountManager
import com.m1905.tv.api.ApiResult
import com.umeng.analytics.MobclickAgent
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * 基类
 */
open class BaseActivity: FragmentActivity() {
    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        try {
            //释放 wakeLock
            val wakeLock = ScreenManager.singleInstance.wakeLock
            // The isHeld check keeps release paired with acquire. Releasing a lock that is not
            // held throws, and the catch would only log it.
            if (wakeLock != null && wakeLock.isHeld) {
                wakeLock.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        try {
            //获取 wakeLock
            val wakeLock: WakeLock? = ScreenManager.singleInstance.wakeLock
            if (wakeLock != null && !wakeLock.isHeld) {
                wakeLock.acquire()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        MobclickAgent.onResume(this)
        // The token check runs only for a logged-in account, and TokenExpiredObserver handles the
        // reply.
        if(AccountManager.singleInstance.isLoggedIn) {
            ApiManager.singleInstance.get("user/checkToken_v3", null, true, ApiResult::class.java)
                .subscribe(TokenExpiredObserver(this))
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Higher trim levels have larger values, so this also fires for the background levels, not
        // just RUNNING_CRITICAL.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            // 清空 Fresco 内存缓存
            Fresco.getImagePipeline().clearMemoryCaches()
        }
    }
}
