/*
 * Hilt entry point that performs field injection on a V2HomeFragment.
 */
package com.dalvaren.qmessage.ui.fragments.v2;

public interface V2HomeFragment_GeneratedInjector {
  void injectV2HomeFragment(V2HomeFragment v2HomeFragment);
}
