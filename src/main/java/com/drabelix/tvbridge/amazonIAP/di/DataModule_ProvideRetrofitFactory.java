/*
 * Supplies Retrofit instances from DataModule for Dagger, built on an OkHttpClient read from the
 * injected provider. get goes through provideInstance, which resolves the client, to
 * proxyProvideRetrofit, which calls module.provideRetrofit. Nothing here caches, so repeated get
 * calls build new Retrofit objects unless the caller wraps the factory, as the component does with
 * DoubleCheck.
 */
package com.drabelix.tvbridge.amazonIAP.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DataModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final DataModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public DataModule_ProvideRetrofitFactory(DataModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, okHttpClientProvider);
  }

  public static DataModule_ProvideRetrofitFactory create(DataModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new DataModule_ProvideRetrofitFactory(module, okHttpClientProvider);
  }

  public static Retrofit provideInstance(DataModule module, Provider<OkHttpClient> okHttpClientProvider) {
    // The client is fetched on every call, so a caching provider hands back the same client each
    // time.
    return proxyProvideRetrofit(module, okHttpClientProvider.get());
  }

  public static Retrofit proxyProvideRetrofit(DataModule instance, OkHttpClient okHttpClient) {
    return Preconditions.<Retrofit>checkNotNull(
        instance.provideRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
