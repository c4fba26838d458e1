/*
 * Hilt entry point that performs field injection on the messaging service.
 */
package com.dalvaren.qmessage.services;

public interface MyFirebaseMessagingService_GeneratedInjector {
  void injectMyFirebaseMessagingService(MyFirebaseMessagingService myFirebaseMessagingService);
}
