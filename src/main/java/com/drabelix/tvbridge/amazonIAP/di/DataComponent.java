/*
 * Declares the Singleton-scoped Dagger component that fills an AmazonIAPManager's injected members
 * from DataModule.
 */
package com.drabelix.tvbridge.amazonIAP.di;

import com.drabelix.tvbridge.amazonIAP.AmazonIAPManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {DataModule.class})
public interface DataComponent {
  void inject(AmazonIAPManager manager);
}
