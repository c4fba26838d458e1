/*
 * Dagger factory that builds a new DateTimeTypeAdapter on every get call, while the factory itself
 * is a single shared instance.
 */
package com.dalvaren.qmessage.network.adapters;

import dagger.internal.Factory;

public final class DateTimeTypeAdapter_Factory implements Factory<DateTimeTypeAdapter> {
  @Override
  public DateTimeTypeAdapter get() {
    return newInstance();
  }

  public static DateTimeTypeAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DateTimeTypeAdapter newInstance() {
    return new DateTimeTypeAdapter();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE on the first call to create, once and thread-safely.
   */
  private static final class InstanceHolder {
    static final DateTimeTypeAdapter_Factory INSTANCE = new DateTimeTypeAdapter_Factory();
  }
}
