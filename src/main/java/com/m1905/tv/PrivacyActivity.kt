/*
 * Shows the privacy policy, or the user agreement when the "UserAgreement" extra is true, with a
 * button that just finishes the screen. Unless the "FromInit" extra is true, it also shows the
 * splash logo and the two channel texts from the splash config.
 */
package com.m1905.tv

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.ViewIds
import app.factory.PrivacyManager
import app.splash.SplashManager
import com.facebook.drawee.view.SimpleDraweeView

class PrivacyActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        val intent: Intent = intent
        // A missing extra or missing extras bundle counts as false, so the logo and channel texts
        // are shown.
        val fromInit: Boolean = intent.extras?.getBoolean("FromInit") ?: false

        val confirmContinue: TextView = findViewById(ViewIds.privacy_confirm)
        confirmContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        if (!fromInit) {
            val appLogo: SimpleDraweeView = findViewById(ViewIds.privacy_app_logo)
            appLogo.setImageURI(SplashManager.singleInstance.splashUrl)

            val tipsBrokers: TextView = findViewById(ViewIds.privacy_neirongpaizhao)
            val textZfpz: String? = SplashManager.singleInstance.config?.channel?.textZfpz
            val textPz: String? = SplashManager.singleInstance.config?.channel?.textPz
            // Missing texts become empty around a single space. For example, "A" and null give "A
            // ", and two nulls give " ".
            tipsBrokers.setText((textZfpz ?: "").toString() + " " + (textPz ?: ""))
        }

        val privacyTitleText: TextView = findViewById(ViewIds.privacy_title)
        privacyTitleText.setText(getString(R.string.privacy_title))
        val privacyText: TextView = findViewById(ViewIds.privacy_text)
        // The user centre's agreement button asks for the user agreement instead of the policy.
        val userAgreement: Boolean = intent.extras?.getBoolean("UserAgreement") ?: false
        // A new PrivacyManager is created only for the text that is chosen.
        privacyText.setText(if (userAgreement) PrivacyManager().userAgreementText else PrivacyManager().privacyPolicyText)
    }
}
