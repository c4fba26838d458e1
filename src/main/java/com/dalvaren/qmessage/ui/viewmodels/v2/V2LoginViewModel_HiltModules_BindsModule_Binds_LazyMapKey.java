/*
 * Holds the view model's fully qualified class name as text for the BindsModule lazy map key.
 */
package com.dalvaren.qmessage.ui.viewmodels.v2;

public final class V2LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static V2LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dalvaren.qmessage.ui.viewmodels.v2.V2LoginViewModel";
}
