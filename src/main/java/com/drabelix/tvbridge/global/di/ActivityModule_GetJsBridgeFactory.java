/*
 * Wraps ActivityModule.jsBridge() in the Factory interface so the component can cache it. All
 * paths lead to the null-checking static method below.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.tvbridge.bridge.JavaScriptBridge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_GetJsBridgeFactory implements Factory<JavaScriptBridge> {
  private final ActivityModule module;

  public ActivityModule_GetJsBridgeFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public JavaScriptBridge get() {
    // Each call reaches the module, and the module builds a new bridge every time. Only the
    // component's DoubleCheck wrapper keeps a single bridge.
    return provideInstance(module);
  }

  public static JavaScriptBridge provideInstance(ActivityModule module) {
    return proxyGetJsBridge(module);
  }

  public static ActivityModule_GetJsBridgeFactory create(ActivityModule module) {
    return new ActivityModule_GetJsBridgeFactory(module);
  }

  /**
   * If the module returns null, the call throws NullPointerException with this message instead of
   * handing null to consumers.
   */
  public static JavaScriptBridge proxyGetJsBridge(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.jsBridge(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
