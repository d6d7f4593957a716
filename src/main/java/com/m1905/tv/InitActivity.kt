/*
 * Shows a launch image, optionally follows it with a cached image or video ad, and then opens the
 * next screen. onCreate picks a stored splash image that is active now and already on disk. It
 * also starts a background config request and, when both consent flags are stored, an ad request
 * that downloads the ad's media file. onResume waits 500 ms and then either leaves at once or
 * shows the ad with a per-second countdown driven by handler messages. goToNextScreen releases the
 * player and routes to the home or privacy screen, running at most once because of the finished
 * flag.
 */
package com.m1905.tv

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.InitVideoCompletionListener
import app.ui.SplashListType
import app.ui.ViewIds
import app.ad.AdManager
import app.api.ApiCallback
import app.api.ApiGson
import app.api.ApiManager
import app.device.FileDownloader
import app.splash.ConfigSubscriber
import app.splash.SplashManager
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.ad.AdBean
import com.m1905.tv.ad.AdPlayerItem
import com.m1905.tv.bean.ConfigBean
import com.m1905.tv.bean.SplashBean
import io.reactivex.schedulers.Schedulers
import common.util.hasImage
import common.util.fileNameOf
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.math.max

class InitActivity : BaseActivity() {

    /**
     * First stored splash image that is active now and exists on disk; null means the bundled
     * launch image is shown.
     */
    private var splashFile: File? = null
    /**
     * adFile and adBean are set from the ad callback and only read by onResume's delayed check, so
     * an ad whose data or file is not there by then is skipped.
     */
    private var adFile: File? = null
    private var adBean: AdBean? = null
    private var adPlaying = false
    /**
     * True only for image ads, which any non-confirm key can skip; video ads cannot be skipped
     * this way.
     */
    private var adSkippable = false
    /**
     * Seconds shown on the skip tip, decremented once per handler tick and never below 0.
     */
    private var skipCountdown = 0
    private val countdownMessage = 1
    private val handler = CountdownHandler(this)
    private var uri: String? = null
    /**
     * Set by goToNextScreen; it blocks a second navigation and tells onDestroy the player is
     * already released.
     */
    private var finished = false
    /**
     * When true, onResume's check leaves without showing any ad.
     */
    var ready = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_init)

        // Passed on to the next screen as the "URI" extra, unless an ad redirect replaces it.
        uri = intent.extras?.getString("URI")

        // Initialize splash image
        val sp = getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
        // Stored JSON list of splash entries; a missing or empty value keeps the bundled image.
        val json = sp.getString("Splashs", null)
        if (!json.isNullOrEmpty()) {
            try {
                val type = SplashListType().type
                val services = ApiGson.singleInstance.gson.fromJson<ArrayList<SplashBean>>(json, type)
                for (bean in services) {
                    // Epoch seconds compared with an inclusive range, so with startTime 100 and
                    // endTime 200 a value of 200 still counts.
                    val now = Date().time / 1000
                    if (bean.isShown == 1 && now in bean.startTime..bean.endTime && bean.imgUrl.hasImage()) {
                        // The file name comes from the image URL; the first entry whose file
                        // exists wins and stops the loop.
                        val file = File(BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DCIM), "/splash/${bean.imgUrl!!.url!!.fileNameOf()}")
                        if (file.exists()) {
                            splashFile = file
                            break
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        splashFile?.let {
            if (it.exists()) {
                findViewById<SimpleDraweeView>(ViewIds.splash_image).setImageURI(Uri.fromFile(it), null)
            } else {
                findViewById<SimpleDraweeView>(ViewIds.splash_image).setActualImageResource(R.drawable.launch_image)
            }
        } ?: run {
            findViewById<SimpleDraweeView>(ViewIds.splash_image).setActualImageResource(R.drawable.launch_image)
        }

        // Request configuration
        val sp_ = SplashManager.singleInstance
        // Fire-and-forget request whose result goes to ConfigSubscriber with the splash manager,
        // subscribed and observed on the io scheduler.
        ApiManager.singleInstance.get("config", null, false, ConfigBean::class.java).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(ConfigSubscriber(sp_))

        // Initialize advertisements
        if (getSharedPreferences("settings.xml", Context.MODE_PRIVATE).getBoolean("UserAgree", false) && getSharedPreferences("settings.xml", Context.MODE_PRIVATE).getBoolean("PrivacyAgree", false)) {
            AdManager.singleInstance.getAd(1).observeOn(Schedulers.io()).subscribe(object : ApiCallback<AdBean>() {
                override fun onError(error: Throwable) {
                    super.onError(error)
                }

                override fun onNext(data: AdBean) {
                    adBean = data
                    // Media is downloaded only when the local file is missing; an existing file is
                    // reused.
                    if (data.mediaUrl != null) {
                        adFile = File(BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DCIM), "/ad/${data.mediaUrl?.fileNameOf()}")
                        adFile?.let {
                            if (!it.exists()) {
                                FileDownloader().downloadFile(data.mediaUrl!!, it)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (adPlaying) {
            // For a skippable ad, any key except enter, center, back, escape and home skips it;
            // for example DPAD_LEFT during an image ad leaves at once.
            if (adSkippable && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE && keyCode != KeyEvent.KEYCODE_HOME) {
                goToNextScreen()
                return true
            }
            // Confirm keys during any playing ad, video included, take the ad's redirect data as
            // the URI to pass on.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (adBean != null) {
                    uri = adBean!!.redirectAttachData
                    goToNextScreen()
                    return true
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The 500 ms delay keeps the splash visible at least that long before the ad check runs.
        handler.postDelayed({
            if (findViewById<SimpleDraweeView>(ViewIds.splash_image) != null) {
                val adBean = adBean
                // Without an ad, a local file, or with ready set, the app leaves straight away.
                if (ready || adBean == null || adFile == null || !adFile!!.exists()) {
                    goToNextScreen()
                    return@postDelayed
                }
                when (adBean.adType) {
                    1 -> {
                        // Show image ad and start countdown
                        adPlaying = true
                        adSkippable = true
                        findViewById<SimpleDraweeView>(ViewIds.splash_image).startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_out))
                        findViewById<SimpleDraweeView>(ViewIds.ad_image).startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in))
                        findViewById<ImageView>(ViewIds.ad_image).visibility = View.VISIBLE
                        findViewById<SimpleDraweeView>(ViewIds.ad_image).setImageURI(Uri.fromFile(adFile), null)
                        // Image ads last at least 2 s, so a duration of 0 gives a 2 s countdown.
                        skipCountdown = max(adBean.durationSeconds, 2)
                        showCountdown(skipCountdown)
                        findViewById<FrameLayout>(ViewIds.ad_skip_tips_frame).visibility = View.VISIBLE
                        // Leave once the ad time is over
                        handler.postDelayed({ goToNextScreen() }, skipCountdown * 1000L)
                    }

                    2 -> {
                        // Show video ad and start countdown
                        adPlaying = true
                        adSkippable = false
                        findViewById<SimpleDraweeView>(ViewIds.splash_image).startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_out))
                        findViewById<AdPlayerItem>(ViewIds.ad_movie).startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in))
                        findViewById<AdPlayerItem>(ViewIds.ad_movie).visibility = View.VISIBLE
                        findViewById<AdPlayerItem>(ViewIds.ad_movie).setVideo(Uri.fromFile(adFile))
                        findViewById<AdPlayerItem>(ViewIds.ad_movie).mediaPlayer
                                ?.setOnCompletionListener(InitVideoCompletionListener(this@InitActivity))
                        // Video ads last at least 5 s.
                        skipCountdown = max(adBean.durationSeconds, 5)
                        showCountdown(skipCountdown)
                        findViewById<FrameLayout>(ViewIds.ad_skip_tips_frame).visibility = View.VISIBLE
                        // Leave once the ad time is over
                        handler.postDelayed({ goToNextScreen() }, skipCountdown * 1000L)
                    }

                    else -> {
                        goToNextScreen()
                    }
                }
            }
        }, 500)
    }

    override fun onDestroy() {
        // Drops pending ticks and timers so none run after destruction.
        handler.removeCallbacksAndMessages(null)
        // The player is released here only if goToNextScreen has not already released it.
        if (!finished) {
            findViewById<AdPlayerItem>(ViewIds.ad_movie)?.mediaPlayer?.release()
        }
        super.onDestroy()
    }

    fun goToNextScreen() {
        if (finished) return
        // Stops the countdown chain before leaving.
        handler.removeMessages(countdownMessage)
        val ad = findViewById<AdPlayerItem>(ViewIds.ad_movie)
        ad.mediaPlayer?.pause()
        ad.mediaPlayer?.stop()
        ad.mediaPlayer?.release()
        finished = true
        val sp = getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
        // The destination depends on both consent flags: home when both are true, otherwise the
        // privacy screen.
        val intent = Intent(
                this,
                if (sp.getBoolean("UserAgree", false) && sp.getBoolean("PrivacyAgree", false)) HomeActivity::class.java else PrivacyNewActivity::class.java
        )
        intent.putExtra("URI", uri)
        startActivity(intent)
        finish()
    }

    fun showCountdown(secondsLeft: Int) {
        // Requires adBean to be set; other ad types show no text but still schedule the next tick.
        when (adBean!!.adType) {
            1 -> {
                findViewById<TextView>(ViewIds.ad_skip_tips).text = resources.getString(R.string.ad_image_skip_tips, secondsLeft.toString())
            }

            2 -> {
                findViewById<TextView>(ViewIds.ad_skip_tips).text = resources.getString(R.string.ad_video_unskip_tips, secondsLeft.toString())
            }
        }
        // Removing before sending keeps at most one pending tick, so repeated calls don't speed up
        // the countdown.
        handler.removeMessages(countdownMessage)
        handler.sendEmptyMessageDelayed(countdownMessage, 1000)
    }

    /**
     * Each tick lowers the count and calls showCountdown, which schedules the next tick, so 3
     * shows 2, 1, 0, 0 and so on until the messages are removed.
     */
    private inner class CountdownHandler(activity: InitActivity) : Handler() {
        private val activityRef: WeakReference<InitActivity> = WeakReference(activity)
        private val activity = activity

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Ignores the tick if the weakly held activity is gone.
            val activity = activityRef.get() ?: return

            when (msg.what) {
                countdownMessage -> {
                    skipCountdown = max(skipCountdown - 1, 0)
                    activity.showCountdown(skipCountdown)
                }
            }
        }
    }
}
