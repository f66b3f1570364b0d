/*
 * Empty class with no members or behaviour.
 */
package com.drabelix.tvbridge;

public class DataBindingInfo {}
