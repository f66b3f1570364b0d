/*
 * Holds the application and configuration objects passed in at construction and exposes them as
 * singleton bindings. It also builds a LocalStorage from the application's context. A component
 * caches each binding, so these methods run at most once per component.
 */
package com.drabelix.tvbridge.global.di;

import android.content.Context;

import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.BaseApplication;
import com.drabelix.tvbridge.global.utils.LocalStorage;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {

    private final BaseApplication application;
    private final BridgeConfig config;

    public ApplicationModule (BaseApplication application, BridgeConfig config) {
        this.application = application;
        this.config = config;
    }

    @Provides
    @Singleton
    BaseApplication application() {
        return application;
    }

    @ApplicationContext
    @Provides
    @Singleton
    Context applicationContext() {
        // Returns the same object as application(), only under the @ApplicationContext qualifier
        // so Context consumers can ask for it.
        return application;
    }

    @Provides
    @Singleton
    BridgeConfig configuration() {
        return config;
    }

    @Provides
    @Singleton
    LocalStorage localStorage() {
        // Builds a new LocalStorage on each call, passing the application's context. The
        // @Singleton scope makes the component keep the first one.
        return new LocalStorage(application.getApplicationContext());
    }

}
