/*
 * Keeps the view model's fully qualified class name as a string, the key name for the BindsModule
 * lazy map entry.
 */
package com.dalvaren.qmessage.ui.viewmodels.v2;

public final class V2MessagesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static V2MessagesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dalvaren.qmessage.ui.viewmodels.v2.V2MessagesViewModel";
}
