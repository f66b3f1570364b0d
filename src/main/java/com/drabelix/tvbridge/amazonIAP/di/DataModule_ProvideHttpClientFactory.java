/*
 * Supplies OkHttpClient instances from DataModule for Dagger. get, provideInstance and
 * proxyProvideHttpClient chain down to module.provideHttpClient and cache nothing, so any sharing
 * comes from the DoubleCheck wrapper in the component.
 */
package com.drabelix.tvbridge.amazonIAP.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class DataModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final DataModule module;

  public DataModule_ProvideHttpClientFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module);
  }

  public static DataModule_ProvideHttpClientFactory create(DataModule module) {
    return new DataModule_ProvideHttpClientFactory(module);
  }

  public static OkHttpClient provideInstance(DataModule module) {
    return proxyProvideHttpClient(module);
  }

  /**
   * A null client from the module becomes a NullPointerException here instead of reaching
   * Retrofit.
   */
  public static OkHttpClient proxyProvideHttpClient(DataModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
