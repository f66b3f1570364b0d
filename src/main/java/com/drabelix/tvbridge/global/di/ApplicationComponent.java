/*
 * Declares the singleton application graph built from ApplicationModule. Its getters are the only
 * application objects that a dependent graph such as ActivityComponent can reach, including
 * configuration and LocalStorage.
 */
package com.drabelix.tvbridge.global.di;

import android.content.Context;

import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.BaseApplication;
import com.drabelix.tvbridge.global.utils.LocalStorage;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    public void inject(BaseApplication baseApplication);

    public BaseApplication getApplication();
    @ApplicationContext
    public Context getApplicationContext();
    public BridgeConfig getConfiguration();
    public LocalStorage localStorage();
}
