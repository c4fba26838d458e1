/*
 * Hilt entry point that performs field injection on a V2SettingsFragment.
 */
package com.dalvaren.qmessage.ui.fragments.v2;

public interface V2SettingsFragment_GeneratedInjector {
  void injectV2SettingsFragment(V2SettingsFragment v2SettingsFragment);
}
