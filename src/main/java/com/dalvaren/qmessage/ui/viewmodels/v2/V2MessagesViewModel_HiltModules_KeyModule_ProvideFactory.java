/*
 * Presents KeyModule.provide as a Factory of Boolean. get and the static provide both forward to
 * the module and return true, and create always returns the same instance held in a nested holder
 * class.
 */
package com.dalvaren.qmessage.ui.viewmodels.v2;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class V2MessagesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static V2MessagesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return V2MessagesViewModel_HiltModules.KeyModule.provide();
  }

  // The holder's static field is set when the JVM first initializes the class, so construction
  // happens lazily and only once.
  private static final class InstanceHolder {
    static final V2MessagesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new V2MessagesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
