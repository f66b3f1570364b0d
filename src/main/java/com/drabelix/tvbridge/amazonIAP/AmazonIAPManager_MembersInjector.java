/*
 * Injects the Cleng access-status service into an AmazonIAPManager by writing its package-private
 * field, taking a fresh value from the provider on each injectMembers call.
 */
package com.drabelix.tvbridge.amazonIAP;

import com.drabelix.tvbridge.cleeng.CleengAPIService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmazonIAPManager_MembersInjector implements MembersInjector<AmazonIAPManager> {
  private final Provider<CleengAPIService> serviceGetStatusProvider;

  public AmazonIAPManager_MembersInjector(Provider<CleengAPIService> serviceGetStatusProvider) {
    this.serviceGetStatusProvider = serviceGetStatusProvider;
  }

  public static MembersInjector<AmazonIAPManager> create(
      Provider<CleengAPIService> serviceGetStatusProvider) {
    return new AmazonIAPManager_MembersInjector(serviceGetStatusProvider);
  }

  @Override
  public void injectMembers(AmazonIAPManager instance) {
    injectServiceGetStatus(instance, serviceGetStatusProvider.get());
  }

  public static void injectServiceGetStatus(
      AmazonIAPManager instance, CleengAPIService serviceGetStatus) {
    // This replaces whatever service the instance held before.
    instance.serviceGetStatus = serviceGetStatus;
  }
}
