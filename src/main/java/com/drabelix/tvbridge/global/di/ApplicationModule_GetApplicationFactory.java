/*
 * Wraps ApplicationModule.application() in the Factory interface so the component can cache it.
 * Every access path ends in the null-checking static method.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.tvbridge.global.BaseApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetApplicationFactory implements Factory<BaseApplication> {
  private final ApplicationModule module;

  public ApplicationModule_GetApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BaseApplication get() {
    // Calls the module each time. Keeping a single instance is the job of the component's
    // DoubleCheck wrapper.
    return provideInstance(module);
  }

  public static BaseApplication provideInstance(ApplicationModule module) {
    return proxyGetApplication(module);
  }

  public static ApplicationModule_GetApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_GetApplicationFactory(module);
  }

  public static BaseApplication proxyGetApplication(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.application(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
