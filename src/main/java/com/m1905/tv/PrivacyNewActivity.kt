/*
 * Shows the privacy policy and user agreement texts from PrivacyManager, separated by a blank
 * line, with agree and disagree buttons; agreeing stores the consent flags and hands over to
 * HomeActivity with the incoming "URI" extra.
 */
package com.m1905.tv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.factory.PrivacyManager

/**
 * 首次启动的隐私政策与用户协议确认页
 */
class PrivacyNewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_new)

        val privacyManager = PrivacyManager()
        // orEmpty turns a missing text into an empty one, so the template never prints "null".
        findViewById<TextView>(R.id.privacy_new_text).text =
                "${privacyManager.privacyPolicyText.orEmpty()}\n\n${privacyManager.userAgreementText.orEmpty()}"

        findViewById<TextView>(R.id.privacy_new_agree).setOnClickListener {
            // Both agreements are stored together; InitActivity and BaseApplication read them on
            // the next start.
            getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("PrivacyAgree", true)
                    .putBoolean("UserAgree", true)
                    .commit()
            // commit writes synchronously, so the flags are stored before HomeActivity starts.
            val intent = Intent(this, HomeActivity::class.java)
            // Passes on the link this screen was started with; when the start intent had no
            // extras, a null extra is put.
            intent.putExtra("URI", getIntent().extras?.getString("URI"))
            startActivity(intent)
            finish()
        }
        // Without consent the app can't go on.
        findViewById<TextView>(R.id.privacy_new_disagree).setOnClickListener { finish() }
    }
}
