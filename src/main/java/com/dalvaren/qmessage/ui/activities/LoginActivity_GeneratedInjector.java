/*
 * Hilt entry point that performs field injection on a LoginActivity.
 */
package com.dalvaren.qmessage.ui.activities;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
