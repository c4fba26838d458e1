package com.dalvaren.qmessage.ui.viewmodels;

/**
 * Holds the name of the class used as lazy map key.
 */
public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  /**
   * Must stay equal to LoginViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.dalvaren.qmessage.ui.viewmodels.LoginViewModel";
}
