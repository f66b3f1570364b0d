/*
 * Wraps ActivityModule.activityContext() in the Factory interface so the component can put it
 * behind a caching provider. Every path, whether instance get() or the static helpers, ends in the
 * null-checking method below.
 */
package com.drabelix.tvbridge.global.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_GetActivityContextFactory implements Factory<Context> {
  private final ActivityModule module;

  public ActivityModule_GetActivityContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Calls the module on every invocation. Caching to a single instance is done by the
    // component's DoubleCheck wrapper, not here.
    return provideInstance(module);
  }

  public static Context provideInstance(ActivityModule module) {
    return proxyGetActivityContext(module);
  }

  public static ActivityModule_GetActivityContextFactory create(ActivityModule module) {
    return new ActivityModule_GetActivityContextFactory(module);
  }

  public static Context proxyGetActivityContext(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.activityContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
