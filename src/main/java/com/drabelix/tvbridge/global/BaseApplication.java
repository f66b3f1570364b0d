/*
 * Application entry point that starts Crashlytics, makes each activity full screen with its action
 * bar hidden as it is created, and loads the bundled configuration. The dependency graph is built
 * from whichever BridgeConfig is held when getComponent is first called. It is then cached, so a
 * later change to bridgeConfig does not reach it.
 */
package com.drabelix.tvbridge.global;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.configuration.ConfigCallback;
import com.drabelix.tvbridge.configuration.ConfigProvider;
import com.drabelix.tvbridge.global.di.ApplicationComponent;
import com.drabelix.tvbridge.global.di.ApplicationModule;
import com.drabelix.tvbridge.global.di.DaggerApplicationComponent;
import com.drabelix.tvbridge.global.utils.SimpleActivityLifecycleCallback;

import io.fabric.sdk.android.Fabric;

public class BaseApplication extends Application {

    /**
     * Starts as an empty BridgeConfig whose getters fall back to defaults, so a failed load still
     * leaves a usable config.
     */
    private BridgeConfig bridgeConfig = new BridgeConfig();

    private ApplicationComponent component;

    private void hideSystemUI(View view) {
        // The LAYOUT flags let content draw behind the hidden bars, and LAYOUT_STABLE keeps insets
        // fixed as the bars come and go. IMMERSIVE keeps the navigation bar hidden during
        // interaction instead of revealing it on the first touch.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public ApplicationComponent getComponent() {
        if (component == null) {
            component = DaggerApplicationComponent
                    .builder()
                    .applicationModule(new ApplicationModule(this, bridgeConfig))
                    .build();
        }
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallback() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                View rootView = activity.getWindow().getDecorView();
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                hideSystemUI(rootView);
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        });

        // load runs synchronously, so on success bridgeConfig is replaced before onCreate returns;
        // on error the default instance is kept and only a log line is written.
        ConfigProvider.load(this, new ConfigCallback() {

            @Override
            public void onConfigLoaded(BridgeConfig config) {
                bridgeConfig = config;
            }

            @Override
            public void onConfigError(String message) {
                Log.e("BaseApplication", message);
            }
        });
    }
}
