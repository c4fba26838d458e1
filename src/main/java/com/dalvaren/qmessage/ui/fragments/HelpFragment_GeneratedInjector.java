/*
 * Hilt entry point that performs field injection on a HelpFragment.
 */
package com.dalvaren.qmessage.ui.fragments;

public interface HelpFragment_GeneratedInjector {
  void injectHelpFragment(HelpFragment helpFragment);
}
