/*
 * Sets up the React Native host for the Android TV app and changes the screen density the app
 * sees. Android calls attachBaseContext before onCreate, so the halved-density context becomes the
 * base context before any other setup runs. onCreate then initialises SoLoader for native library
 * loading. The host held in the field is what getReactNativeHost hands to the React activity, and
 * it supplies a fixed list of native packages and a bundled JavaScript file, with developer
 * support turned off.
 */
package com.drabelix.androidtv.hidive

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.BV.LinearGradient.LinearGradientPackage
import com.airbnb.android.react.lottie.LottiePackage
import com.brentvatne.react.ReactVideoPackage
import com.corbt.keepawake.KCKeepAwakePackage
import com.dooboolab.RNIap.RNIapPackage
import com.dylanvann.fastimage.FastImageViewPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader
import com.horcrux.svg.SvgPackage
import com.learnium.RNDeviceInfo.RNDeviceInfo
import com.oblador.vectoricons.VectorIconsPackage
import com.onetrust.OTPublishersNativeSDKPackage
import com.reactcommunity.rnlocalize.RNLocalizePackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.blurview.BlurViewPackage
import com.reactnativecommunity.netinfo.NetInfoPackage
import com.reactnativerestart.RestartPackage
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import com.zoontek.rnpermissions.RNPermissionsPackage

import io.sentry.react.RNSentryPackage

import org.reactnative.maskedview.RNCMaskedViewPackage

class MainApplication : Application(), ReactApplication {

    /**
     * The host is created along with the application object and keeps a reference to it; the React
     * instance itself is built later, when the activity first asks the host for it.
     */
    private val mReactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        // With developer support off there is no dev menu and no packager connection, so
        // JavaScript comes only from getJSBundleFile.
        override fun getUseDeveloperSupport(): Boolean {
            return false
        }

        override fun getPackages(): List<ReactPackage> {
            // Each package adds its native modules and view managers to the React instance;
            // MainReactPackage supplies the core ones the others build on.
            return listOf(
                    MainReactPackage(),
                    RNIapPackage(),
                    RNCMaskedViewPackage(),
                    RNGestureHandlerPackage(),
                    ReanimatedPackage(),
                    SafeAreaContextPackage(),
                    RestartPackage(),
                    RNScreensPackage(),
                    VectorIconsPackage(),
                    AsyncStoragePackage(),
                    NetInfoPackage(),
                    RNSentryPackage(),
                    LottiePackage(),
                    RNDeviceInfo(),
                    BlurViewPackage(),
                    RNLocalizePackage(),
                    LinearGradientPackage(),
                    ReactVideoPackage(),
                    SvgPackage(),
                    OTPublishersNativeSDKPackage(),
                    FastImageViewPackage(),
                    KCKeepAwakePackage(),
                    RNPermissionsPackage()
            )
        }

        override fun getJSMainModuleName(): String {
            return "index.androidtv"
        }

        override fun getJSBundleFile(): String? {
            return "assets://index.androidtv.bundle"
        }
    }

    override fun getReactNativeHost(): ReactNativeHost {
        return mReactNativeHost
    }

    override fun onCreate() {
        super.onCreate()
        // False means native libraries are loaded normally rather than through exopackage.
        SoLoader.init(this,  /* native exopackage */false)
    }

    override fun attachBaseContext(base: Context) {
        // The configuration is copied so the base context's own configuration object is left
        // unchanged.
        val configuration = Configuration(base.resources.configuration)
        // Halve the screen density so the layout renders at TV scale
        configuration.densityDpi /= 2
        // With integer division, a 320 dpi screen becomes 160 dpi, so one dp maps to one pixel
        // instead of two and layouts draw at half their usual pixel size; an odd value is rounded
        // down.
        val configurationContext = base.createConfigurationContext(configuration)
        super.attachBaseContext(configurationContext)
    }
}
