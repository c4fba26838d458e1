package com.dalvaren.qmessage.ui.viewmodels;

/**
 * Holds the name of the class used as lazy map key.
 */
public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HomeViewModel keepFieldType;

  /**
   * Must stay equal to HomeViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.dalvaren.qmessage.ui.viewmodels.HomeViewModel";
}
