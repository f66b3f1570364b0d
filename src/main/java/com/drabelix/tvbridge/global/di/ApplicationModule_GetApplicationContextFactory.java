/*
 * Wraps ApplicationModule.applicationContext() in the Factory interface for the component's
 * caching provider. Instance and static paths all end in the null check below.
 */
package com.drabelix.tvbridge.global.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetApplicationContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_GetApplicationContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Reaches the module on every call. The DoubleCheck wrapper in the component is what reduces
    // this to a single call.
    return provideInstance(module);
  }

  public static Context provideInstance(ApplicationModule module) {
    return proxyGetApplicationContext(module);
  }

  public static ApplicationModule_GetApplicationContextFactory create(ApplicationModule module) {
    return new ApplicationModule_GetApplicationContextFactory(module);
  }

  public static Context proxyGetApplicationContext(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.applicationContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
