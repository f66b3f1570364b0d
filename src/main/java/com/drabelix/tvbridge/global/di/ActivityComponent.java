/*
 * Declares the per-activity injection graph. It takes the application graph as a dependency for
 * shared objects, adds activity-scoped bindings from ActivityModule, and injects WebViewActivity.
 */
package com.drabelix.tvbridge.global.di;

import android.app.Activity;
import android.content.Context;

import com.drabelix.tvbridge.bridge.JavaScriptBridge;
import com.drabelix.tvbridge.webview.view.WebViewActivity;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent extends ApplicationComponent {

    public void inject(WebViewActivity webViewActivity);
    public JavaScriptBridge getJsBridge();

    /**
     * This and the qualified Context below both resolve to the same Activity object held by
     * ActivityModule.
     */
    public Activity getActivity();
    @ActivityContext
    public Context getActivityContext();
}
