/*
 * Hilt entry point that performs field injection on a V2MessagesFragment.
 */
package com.dalvaren.qmessage.ui.fragments.v2;

public interface V2MessagesFragment_GeneratedInjector {
  void injectV2MessagesFragment(V2MessagesFragment v2MessagesFragment);
}
