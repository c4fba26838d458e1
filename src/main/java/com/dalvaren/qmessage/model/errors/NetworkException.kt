/*
 * Exception type whose message, unlike the other error types here, cannot be null.
 */
package com.dalvaren.qmessage.model.errors

class NetworkException(message: String) : Exception(message)
