/*
 * Supplies CleengAPIService instances for Dagger by passing a Retrofit from the provider to
 * module.provideSinclairService. The component calls the static proxy directly with its cached
 * Retrofit instead of creating this factory, so each injection gets a new service object.
 */
package com.drabelix.tvbridge.amazonIAP.di;

import com.drabelix.tvbridge.cleeng.CleengAPIService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_ProvideSinclairServiceFactory implements Factory<CleengAPIService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_ProvideSinclairServiceFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CleengAPIService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static DataModule_ProvideSinclairServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_ProvideSinclairServiceFactory(module, retrofitProvider);
  }

  public static CleengAPIService provideInstance(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return proxyProvideSinclairService(module, retrofitProvider.get());
  }

  public static CleengAPIService proxyProvideSinclairService(DataModule instance,
      Retrofit retrofit) {
    // A null service from the module is rejected here with a NullPointerException, so injected
    // managers never receive null from this path.
    return Preconditions.<CleengAPIService>checkNotNull(
        instance.provideSinclairService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
