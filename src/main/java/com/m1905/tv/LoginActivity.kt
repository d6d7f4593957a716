/*
 * Runs the TV login screen, offering a WeChat QR login beside a phone-and-code login, and moves
 * between panels by sliding one out and the next in. onCreate requests the WeChat config and wires
 * every click and focus listener, each listener taking an integer key that picks its branch. The
 * phone flow runs in order: open the account panel, validate the number and request a code, then
 * send number and code to log in. pollHandler loops every two seconds and sends one WeChat result
 * check once wechatConfig holds a code. onKeyUp and the companion's swapPanels share the same
 * slide animations and hide listeners.
 */
package com.m1905.tv

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import app.ui.AnimationHideListener
import app.ui.LoginResultSubscriber
import app.ui.LoginSuccessSubscriber
import app.ui.PhoneVcodeSubscriber
import app.ui.ViewHideAnimationListener
import app.ui.ViewIds
import app.ui.WechatQrCodeSubscriber
import app.api.ApiManager
import app.splash.SplashManager
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.UserInfoBean
import com.m1905.tv.bean.WechatLoginConfigBean

/**
 * Workflow:
 * 1. press back key, check account frame
 * 2. check login type
 * 3. login by account, get vcode
 * 4. input vcode, check and login
 */
class LoginActivity : BaseActivity() {
    /**
     * Read by the poll loop. The loop does nothing until this and its code are non-null.
     */
    var wechatConfig: WechatLoginConfigBean? = null
    /**
     * Makes sure the WeChat result check is posted at most once per activity instance, even though
     * the loop keeps running afterwards.
     */
    var loginRequested = false

    /**
     * Message code for the poll loop. Both the handler and onDestroy use this single value to find
     * and cancel pending polls.
     */
    val pollWhat = 1
    /**
     * Example: with 2000 ms, a code that arrives right after a tick is picked up about two seconds
     * later, on the next tick.
     */
    val pollDelayMillis = 2000L
    @SuppressLint("HandlerLeak")
    val pollHandler = object : Handler() {
        // manage the poll logic
        override fun handleMessage(msg: Message) {
            // Each poll message does two things: it may post one check request, and it always
            // schedules the next message. This keeps the loop alive for the life of the activity.
            super.handleMessage(msg)
            if (msg.what == pollWhat) {
                // send request once the config's code is available
                if (!loginRequested) {
                    // While the config or its code is still null, this tick sends nothing and just
                    // waits for the next one.
                    wechatConfig?.code?.let {
                        // Set before posting, so a later tick cannot send a second request while
                        // the first is still in flight.
                        loginRequested = true
                        val params: HashMap<String, String> = HashMap()
                        params["code"] = it
                        // The answer goes to LoginSuccessSubscriber, which receives this activity.
                        ApiManager.singleInstance
                            .post(
                                "account/checkWechatLoginResult_v3",
                                null,
                                params,
                                false,
                                UserInfoBean::class.java
                            )
                            .subscribe(LoginSuccessSubscriber(this@LoginActivity))
                    }
                }
                // poll again after the delay
                removeMessages(pollWhat)
                // Removing first leaves at most one poll message queued, even if a message was
                // posted from elsewhere in the meantime.
                sendEmptyMessageDelayed(pollWhat, pollDelayMillis)
            }
        }
    }


    /**
     * Sets the layout before any findViewById. Then fires the WeChat config request and attaches
     * the listeners for the three phone-flow steps and the two input highlights.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        // Posts an empty parameter map. The result is handed to WechatQrCodeSubscriber together
        // with this activity.
        ApiManager.singleInstance
            .post(
                "account/getWechatLoginConfig_v3",
                null,
                HashMap(),
                false,
                WechatLoginConfigBean::class.java
            )
            .subscribe(WechatQrCodeSubscriber(this))

        findViewById<RelativeLayout>(ViewIds.login_type_phone)
            .setOnClickListener(LoginClickListener(LOGIN_ENTER_PHONE_TOUCH_RESPONSE, this))

        findViewById<EditText>(ViewIds.login_by_account_username_input_text).onFocusChangeListener =
            FocusHighlightListener(LOGIN_USERNAME_FOCUS, this)
        findViewById<EditText>(ViewIds.login_by_account_password_input_text).onFocusChangeListener =
            FocusHighlightListener(LOGIN_PASSWORD_FOCUS, this)

        findViewById<FrameLayout>(ViewIds.login_by_account_enter)
            .setOnClickListener(LoginClickListener(LOGIN_ENTER_VCODE_TOUCH_RESPONSE, this))

        findViewById<FrameLayout>(ViewIds.login_by_account_vcode_enter)
            .setOnClickListener(LoginClickListener(LOGIN_CONFIRM_TOUCH_RESPONSE, this))

        // The logo is loaded from the splash manager's URL, not from a local resource.
        findViewById<SimpleDraweeView>(ViewIds.login_app_logo)
            .setImageURI(SplashManager.singleInstance.splashUrl)
    }

    /**
     * Each handled poll message queues the next one. Removing the pending ones here is what ends
     * the loop once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        pollHandler.removeMessages(pollWhat)
    }

    /**
     * Back and Escape act as "step back" only while the account panel is showing. In any other
     * state the key goes to the base class.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_ESCAPE -> {
                // slide the account input out and the main frame back in
                val typeSelectFrame: View =
                    findViewById<LinearLayout>(ViewIds.login_input_account_frame)
                // typeSelectFrame and accountInputFrame below both look up the same account panel
                // view.
                if (typeSelectFrame.visibility == View.VISIBLE) {
                    val loginMainFrame: View = findViewById<FrameLayout>(ViewIds.login_main_frame)
                    val accountInputFrame: View =
                        findViewById<LinearLayout>(ViewIds.login_input_account_frame)
                    loginMainFrame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_left_in))
                    loginMainFrame.visibility = View.VISIBLE
                    accountInputFrame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_right_out))
                    // startAnimation has just set the view's animation, so this attaches the hide
                    // listener to the slide-out that is now running.
                    accountInputFrame.animation.setAnimationListener(
                        ViewHideAnimationListener(this, accountInputFrame)
                    )
                    // Returning true consumes the key, so the base class never sees it in this
                    // state.
                    return true
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * One listener class serves three buttons. responseKey picks the step, and context must be a
     * LoginActivity, because every branch casts it.
     */
    class LoginClickListener(private val responseKey: Int, private val context: Any) :
        View.OnClickListener {

        override fun onClick(view: View?) {
            when (responseKey) {
                LOGIN_ENTER_PHONE_TOUCH_RESPONSE -> {
                    // hide qr code scan and show type select
                    val activity = context as LoginActivity
                    val loginMainFrame: View = activity.findViewById<FrameLayout>(ViewIds.login_main_frame)
                    val accountInputFrame: View =
                        activity.findViewById<LinearLayout>(ViewIds.login_input_account_frame)
                    // Slides the main panel out and the account panel in.
                    swapPanels(activity, loginMainFrame, accountInputFrame)
                }
                LOGIN_ENTER_VCODE_TOUCH_RESPONSE -> {
                    val checkResponse = context as LoginActivity
                    // username cannot be empty
                    val usernameInput =
                        checkResponse.findViewById<EditText>(ViewIds.login_by_account_username_input_text)
                    val username: String = usernameInput.text.toString()
                    // An empty field shows a tip and stops here, so no code request is sent.
                    if (username.isEmpty()) {
                        Toast.makeText(
                            context,
                            R.string.login_by_account_input_username_empty_tips,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    }
                    // verify phone number: eleven digits
                    if (username.length != 11 || !username.all { Character.isDigit(it) }) {
                        Toast.makeText(
                            context,
                            R.string.login_by_account_input_username_error_tips,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    // request vcode
                    val params: HashMap<String, String> = HashMap()
                    params["tel"] = username
                    // The code is requested, and the panel switches to code entry at once, without
                    // waiting for the reply. PhoneVcodeSubscriber handles the reply.
                    ApiManager.singleInstance
                        .post("account/sendVCode", null, params, false, ApiResult::class.java)
                        .subscribe(PhoneVcodeSubscriber(checkResponse))

                    val accountThirdFrame: View =
                        checkResponse.findViewById<LinearLayout>(ViewIds.login_input_account_frame)
                    val accountFourthFrame: View =
                        checkResponse.findViewById<LinearLayout>(ViewIds.login_input_account_vcode_frame)
                    swapPanels(checkResponse, accountThirdFrame, accountFourthFrame)
                }
                // Only checks that the fields are not empty. The 11-digit rule was applied in the
                // previous step, before the code was requested.
                LOGIN_CONFIRM_TOUCH_RESPONSE -> {
                    val checkResponse = context as LoginActivity
                    // username cannot be empty
                    val usernameInput =
                        checkResponse.findViewById<EditText>(ViewIds.login_by_account_username_input_text)
                    if (usernameInput.text.isNullOrEmpty()) {
                        Toast.makeText(
                            context,
                            R.string.login_by_account_input_username_empty_tips,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    }

                    // password cannot be empty
                    val passwordInput =
                        checkResponse.findViewById<EditText>(ViewIds.login_by_account_password_input_text)
                    if (passwordInput.text.isNullOrEmpty()) {
                        Toast.makeText(
                            context, R.string.login_by_account_input_password_empty_tips,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    val request = context as LoginActivity
                    val usernameInputTwo =
                        request.findViewById<EditText>(ViewIds.login_by_account_username_input_text)
                    val usernameTwo: String = usernameInputTwo.text.toString()
                    val passwordInputTwo =
                        request.findViewById<EditText>(ViewIds.login_by_account_password_input_text)
                    val passwordTwo = passwordInputTwo.text.toString()
                    val params: HashMap<String, String> = HashMap()
                    params["tel"] = usernameTwo
                    // The second input's text is sent under the "vcode" key, alongside the number
                    // under "tel".
                    params["vcode"] = passwordTwo
                    ApiManager.singleInstance
                        .post("account/loginByVCode", null, params, false, UserInfoBean::class.java)
                        .subscribe(LoginResultSubscriber(request))
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Toggles the selected state of the row around a focused input, so a selector background can
     * highlight it. The key picks the row, and context must be a LoginActivity.
     */
    class FocusHighlightListener(private val responseKey: Int, private val context: Any) :
        View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            when (responseKey) {
                LOGIN_USERNAME_FOCUS -> {
                    val activity = context as LoginActivity
                    val usernameFrame: LinearLayout =
                        activity.findViewById(ViewIds.login_input_account_username_linear)
                    usernameFrame.isSelected = hasFocus
                }
                LOGIN_PASSWORD_FOCUS -> {
                    val activity = context as LoginActivity
                    val passwordFrame: LinearLayout =
                        activity.findViewById(ViewIds.login_by_account_password_linear)
                    passwordFrame.isSelected = hasFocus
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Stubs out start and repeat, so subclasses only need to provide onAnimationEnd.
     */
    abstract class EmptyAnimationListener(val activity: LoginActivity) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
    }

    companion object {
        /**
         * The click keys 0–2 and the focus keys 0–1 overlap in value. They never clash, because
         * each set is read only by its own listener class.
         */
        private const val LOGIN_ENTER_PHONE_TOUCH_RESPONSE = 0
        private const val LOGIN_ENTER_VCODE_TOUCH_RESPONSE = 1
        private const val LOGIN_CONFIRM_TOUCH_RESPONSE = 2

        private const val LOGIN_USERNAME_FOCUS = 0
        private const val LOGIN_PASSWORD_FOCUS = 1

        // slides the first panel out and the second one in
        private fun swapPanels(activity: LoginActivity, first: View, second: View) {
            first.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.login_left_out))
            first.animation.setAnimationListener(AnimationHideListener(activity, first))
            second.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.login_right_in))
            second.visibility = View.VISIBLE
        }

    }
}
