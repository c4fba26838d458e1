/*
 * Hilt entry point that performs field injection on a MainActivity.
 */
package com.dalvaren.qmessage.ui.activities;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
