/*
 * Hilt entry point that performs field injection on a HomeFragment.
 */
package com.dalvaren.qmessage.ui.fragments;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
