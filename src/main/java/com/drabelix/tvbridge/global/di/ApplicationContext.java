/*
 * Qualifier that marks a Context binding as the application, as opposed to an activity.
 */
package com.drabelix.tvbridge.global.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
