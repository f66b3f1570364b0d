/*
 * Wraps ActivityModule.activity() in the Factory interface for the component's caching provider.
 * Each call path funnels into the null-checking static method at the end.
 */
package com.drabelix.tvbridge.global.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_GetActivityFactory implements Factory<Activity> {
  private final ActivityModule module;

  public ActivityModule_GetActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    // Asks the module on every call. The component's DoubleCheck wrapper is what limits this to
    // one call.
    return provideInstance(module);
  }

  public static Activity provideInstance(ActivityModule module) {
    return proxyGetActivity(module);
  }

  public static ActivityModule_GetActivityFactory create(ActivityModule module) {
    return new ActivityModule_GetActivityFactory(module);
  }

  public static Activity proxyGetActivity(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
