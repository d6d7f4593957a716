/*
 * Collects an activation key from an on-screen editor and posts it to the server. onCreate
 * inflates the layout, shows the splash logo and wires the confirm view to submitActiveCode, which
 * checks the input and hands the server reply to ActiveCodeObserver.
 */
package com.m1905.tv

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.ui.ActiveCodeObserver
import app.ui.ViewIds.active_code_app_logo
import app.ui.ViewIds.active_code_confirm
import app.ui.ViewIds.active_code_editor
import app.api.ApiManager
import app.splash.SplashManager
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.api.ApiResult

class ActiveCodeActivity: BaseActivity() {
    companion object {
        fun submitActiveCode(activity: ActiveCodeActivity) {
            with(activity) {
                val input = findViewById<EditText>(active_code_editor).text?.toString()
                // Null text reads as empty. Whitespace is not trimmed, so a key made only of
                // spaces is still posted.
                if(input.orEmpty().isEmpty()) {
                    Toast.makeText(this, R.string.active_code_empty_input, Toast.LENGTH_SHORT).show()
                } else {
                    // The key is sent as the single form field "key".
                    ApiManager.singleInstance.post("goods/useActivationKey", null, HashMap<String, String>().apply {
                        put("key", input.orEmpty())
                    }, true, ApiResult::class.java).subscribe(ActiveCodeObserver(this))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_code)

        findViewById<TextView>(active_code_confirm).setOnClickListener { submitActiveCode(this) }
        findViewById<SimpleDraweeView>(active_code_app_logo).setImageURI(SplashManager.singleInstance.splashUrl)
    }
}
