/*
 * Assembles the DataComponent object graph with Dagger. Builder collects a required DataModule,
 * and initialize wraps the HTTP-client and Retrofit factories in DoubleCheck so each is built once
 * per component, with the Retrofit one pulling the cached client. Each inject call then builds a
 * fresh service from that shared Retrofit and sets it on the AmazonIAPManager.
 */
package com.drabelix.tvbridge.amazonIAP.di;

import com.drabelix.tvbridge.amazonIAP.AmazonIAPManager;
import com.drabelix.tvbridge.amazonIAP.AmazonIAPManager_MembersInjector;
import com.drabelix.tvbridge.cleeng.CleengAPIService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerDataComponent implements DataComponent {
  private Provider<OkHttpClient> provideHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private DataModule dataModule;

  private DaggerDataComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * This is not cached: each call asks the module for a new service, while the Retrofit behind it
   * is shared.
   */
  private CleengAPIService getCleengAPIService() {
    return DataModule_ProvideSinclairServiceFactory.proxyProvideSinclairService(
        dataModule, provideRetrofitProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.dataModule = builder.dataModule;
    this.provideHttpClientProvider =
        DoubleCheck.provider(
            DataModule_ProvideHttpClientFactory.create(builder.dataModule));
    // This must run after the client provider is assigned, because the Retrofit factory captures
    // that provider field when it is created.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            DataModule_ProvideRetrofitFactory.create(builder.dataModule, provideHttpClientProvider));
  }

  private AmazonIAPManager injectAmazonIAPManager(AmazonIAPManager instance) {
    AmazonIAPManager_MembersInjector.injectServiceGetStatus(instance, getCleengAPIService());
    return instance;
  }

  @Override
  public void inject(AmazonIAPManager manager) {
    injectAmazonIAPManager(manager);
  }

  public static final class Builder {
    private DataModule dataModule;

    private Builder() {}

    /**
     * Fails fast when dataModule was never given; passing null to dataModule already throws inside
     * checkNotNull.
     */
    public DataComponent build() {
      if (dataModule == null) {
        throw new IllegalStateException(DataModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerDataComponent(this);
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
  }
}
