/*
 * Hilt entry point that performs field injection on a SplashActivity.
 */
package com.dalvaren.qmessage.ui.activities;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
