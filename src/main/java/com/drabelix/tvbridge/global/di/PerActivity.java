/*
 * Scope annotation that ties bindings to one ActivityComponent instance, so each binding is cached
 * once per component.
 */
package com.drabelix.tvbridge.global.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
