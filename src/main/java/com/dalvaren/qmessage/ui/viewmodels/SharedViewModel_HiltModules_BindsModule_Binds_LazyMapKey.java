package com.dalvaren.qmessage.ui.viewmodels;

/**
 * Holds the name of the class used as lazy map key.
 */
public final class SharedViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SharedViewModel keepFieldType;

  /**
   * Must stay equal to SharedViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.dalvaren.qmessage.ui.viewmodels.SharedViewModel";
}
