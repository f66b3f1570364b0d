/*
 * Supplies activity-scoped bindings from the Activity passed in at construction: the Activity
 * itself, the same object again as the qualified Context, and a JavaScriptBridge built around it.
 */
package com.drabelix.tvbridge.global.di;

import android.app.Activity;
import android.content.Context;

import com.drabelix.tvbridge.bridge.JavaScriptBridge;
import com.drabelix.tvbridge.webview.view.Mainview;

import dagger.Provides;

@dagger.Module
public class ActivityModule {
    private final Activity activity;
    private final Mainview mainview;

    public ActivityModule(Activity activity, Mainview mainview) {
        this.activity = activity;
        this.mainview = mainview;
    }

    @Provides
    @PerActivity
    Activity activity() {
        return activity;
    }

    @ActivityContext
    @Provides
    @PerActivity
    Context activityContext() {
        return activity;
    }

    @Provides
    @PerActivity
    JavaScriptBridge jsBridge() {
        // A new bridge is built on each call. The @PerActivity scope makes the component cache the
        // first one, so every consumer in that component shares it.
        return new JavaScriptBridge(activity);
    }
}
