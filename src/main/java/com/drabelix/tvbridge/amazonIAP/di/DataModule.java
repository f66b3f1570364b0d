/*
 * Dagger module that builds the HTTP stack for the receipt service. It makes one logging
 * OkHttpClient and one Retrofit bound to the base URL given at construction, both singletons
 * within the component. Each CleengAPIService injection gets a proxy made from that shared
 * Retrofit.
 */
package com.drabelix.tvbridge.amazonIAP.di;

import com.drabelix.tvbridge.cleeng.CleengAPIService;

import javax.inject.Singleton;

import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class DataModule {

    private final String baseUrl;

    public DataModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Provides
    @Singleton
    OkHttpClient provideHttpClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and bodies of every request and response.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * This provider is unscoped, so each injection creates a new proxy, though all proxies share
     * one client.
     */
    @Provides
    CleengAPIService provideSinclairService(Retrofit retrofit) {
        return retrofit.create(CleengAPIService.class);
    }
}
