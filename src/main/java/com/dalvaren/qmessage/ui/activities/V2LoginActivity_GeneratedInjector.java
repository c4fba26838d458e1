/*
 * Hilt entry point that performs field injection on a V2LoginActivity.
 */
package com.dalvaren.qmessage.ui.activities;

public interface V2LoginActivity_GeneratedInjector {
  void injectV2LoginActivity(V2LoginActivity v2LoginActivity);
}
