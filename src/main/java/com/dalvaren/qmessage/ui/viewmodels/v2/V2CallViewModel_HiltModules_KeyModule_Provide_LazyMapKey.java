/*
 * Stores the view model's fully qualified class name as a string for the lazy map key of
 * KeyModule's provide binding.
 */
package com.dalvaren.qmessage.ui.viewmodels.v2;

public final class V2CallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static V2CallViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dalvaren.qmessage.ui.viewmodels.v2.V2CallViewModel";
}
