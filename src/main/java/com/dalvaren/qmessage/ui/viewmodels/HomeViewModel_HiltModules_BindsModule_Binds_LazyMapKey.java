package com.dalvaren.qmessage.ui.viewmodels;

/**
 * Holds the name of the class used as lazy map key.
 */
public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must stay equal to HomeViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.dalvaren.qmessage.ui.viewmodels.HomeViewModel";

  static HomeViewModel keepFieldType;
}
