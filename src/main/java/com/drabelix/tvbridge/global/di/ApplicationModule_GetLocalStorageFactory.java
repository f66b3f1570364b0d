/*
 * Wraps ApplicationModule.localStorage() in the Factory interface so the component can cache it.
 * All paths end in the null-checking static method.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.tvbridge.global.utils.LocalStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetLocalStorageFactory implements Factory<LocalStorage> {
  private final ApplicationModule module;

  public ApplicationModule_GetLocalStorageFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public LocalStorage get() {
    // Each call reaches the module, which builds a new LocalStorage each time. Only the
    // component's DoubleCheck wrapper keeps one instance.
    return provideInstance(module);
  }

  public static LocalStorage provideInstance(ApplicationModule module) {
    return proxyGetLocalStorage(module);
  }

  public static ApplicationModule_GetLocalStorageFactory create(ApplicationModule module) {
    return new ApplicationModule_GetLocalStorageFactory(module);
  }

  public static LocalStorage proxyGetLocalStorage(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.localStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
