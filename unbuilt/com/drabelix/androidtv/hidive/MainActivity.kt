/*
 * Hosts the React Native component named "App" as the app's activity. On creation it registers
 * itself with the in-app purchase activity listener and enables right-to-left layouts without
 * mirroring left and right, and it keeps the latest launch intent available to later readers.
 */
package com.drabelix.androidtv.hidive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dooboolab.RNIap.RNIapActivityListener
import com.facebook.react.ReactActivity
import com.facebook.react.modules.i18nmanager.I18nUtil

class MainActivity : ReactActivity() {
    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String? {
        return "App"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of the saved bundle means the framework restores no saved view or
        // fragment state, so a recreated activity always starts fresh.
        super.onCreate(null)

        RNIapActivityListener.registerActivity(this)
        I18nUtil.getInstance().allowRTL(this, true)
        I18nUtil.getInstance().swapLeftAndRightInRTL(this, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onNewIntent(intent: Intent) {
        // Replacing the stored intent before calling super makes getIntent return this newer
        // intent rather than the one that first launched the activity.
        setIntent(intent)
        super.onNewIntent(intent)
    }
}
