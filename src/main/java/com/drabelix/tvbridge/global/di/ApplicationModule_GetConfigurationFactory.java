/*
 * Wraps ApplicationModule.configuration() in the Factory interface for the component's caching
 * provider. Each path funnels into the null check at the end.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.tvbridge.configuration.BridgeConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetConfigurationFactory implements Factory<BridgeConfig> {
  private final ApplicationModule module;

  public ApplicationModule_GetConfigurationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BridgeConfig get() {
    // Reads from the module on each call. The component's DoubleCheck wrapper makes sure the
    // module is only asked once.
    return provideInstance(module);
  }

  public static BridgeConfig provideInstance(ApplicationModule module) {
    return proxyGetConfiguration(module);
  }

  public static ApplicationModule_GetConfigurationFactory create(ApplicationModule module) {
    return new ApplicationModule_GetConfigurationFactory(module);
  }

  /**
   * A null configuration from the module fails here with NullPointerException and this message,
   * rather than reaching consumers.
   */
  public static BridgeConfig proxyGetConfiguration(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.configuration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
