/*
 * Implements ApplicationComponent from a single ApplicationModule. Each module factory is wrapped
 * in a DoubleCheck provider, so every binding is created at most once for the component's
 * lifetime. The Builder must receive the module before build(), and each getter simply reads its
 * cached provider. DaggerActivityComponent delegates its application-level lookups to an instance
 * of this class.
 */
package com.drabelix.tvbridge.global.di;

import android.content.Context;

import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.BaseApplication;
import com.drabelix.tvbridge.global.utils.LocalStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<BaseApplication> getApplicationProvider;

  private Provider<Context> getApplicationContextProvider;

  private Provider<BridgeConfig> getConfigurationProvider;

  private Provider<LocalStorage> getLocalStorageProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.getApplicationProvider =
        DoubleCheck.provider(ApplicationModule_GetApplicationFactory.create(builder.applicationModule));
    // LocalStorage is the only binding here that constructs a new object. DoubleCheck makes that
    // happen on the first localStorage() call and reuses the result afterwards.
    this.getLocalStorageProvider =
        DoubleCheck.provider(ApplicationModule_GetLocalStorageFactory.create(builder.applicationModule));
    this.getConfigurationProvider =
        DoubleCheck.provider(
            ApplicationModule_GetConfigurationFactory.create(builder.applicationModule));
    this.getApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_GetApplicationContextFactory.create(builder.applicationModule));
  }

  @Override
  public void inject(BaseApplication baseApplication) {}

  @Override
  public BaseApplication getApplication() {
    // Always the same application object that was passed to ApplicationModule, wrapped in a
    // one-time cached lookup.
    return getApplicationProvider.get();
  }

  @Override
  public Context getApplicationContext() {
    return getApplicationContextProvider.get();
  }

  @Override
  public BridgeConfig getConfiguration() {
    return getConfigurationProvider.get();
  }

  @Override
  public LocalStorage localStorage() {
    return getLocalStorageProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects null at once with NullPointerException. Never calling this setter is instead
      // caught by build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Without a module none of the providers could be built, so construction stops here with
      // IllegalStateException.
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }
  }
}
